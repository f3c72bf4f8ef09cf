/*
 * Builds the about screen: inflates the layout, binds views through ButterKnife, makes two texts
 * follow links, and wires two header rows that each expand or collapse their own section. A share
 * row sends a plain-text share intent through a chooser with this app's store link appended. A buy
 * row opens the store page of a separate package, first through the market scheme and, when no
 * activity handles that, through the web address.
 */
package com.lorvetra.randtune.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.lorvetra.randtune.R;

/**
 * It shows "about developer" section and "download RandTune Pro button"
 */
public class AboutDevelopersFragment extends Fragment {

    @Bind(R.id.share_txt)
    TextView shareButton;
    @Bind(R.id.about_button)
    RelativeLayout aboutDeveloperButton;
    @Bind(R.id.about_expandable)
    ExpandableRelativeLayout aboutDeveloperExpandable;
    @Bind(R.id.pro_button)
    RelativeLayout randtuneProButton;
    @Bind(R.id.pro_expandable)
    ExpandableRelativeLayout randtuneProExpandable;
    @Bind(R.id.buy_randtune)
    TextView buyRandtune;

    public AboutDevelopersFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called; that override only defers to the
        // superclass.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_dev, container, false);

        // Must run before the bound fields are used below, since they stay null until then.
        ButterKnife.bind(this, rootView);

        TextView feedback = (TextView) rootView.findViewById(R.id.tisedd_dev);
        TextView twitter = (TextView) rootView.findViewById(R.id.twitter_tisedd);

        // Makes links in these two texts respond to taps instead of showing as plain text.
        feedback.setMovementMethod(LinkMovementMethod.getInstance());
        twitter.setMovementMethod(LinkMovementMethod.getInstance());

        // Both sections start collapsed; each header click flips only its own section.
        aboutDeveloperExpandable.collapse();
        randtuneProExpandable.collapse();

        aboutDeveloperButton.setOnClickListener(view -> aboutDeveloperExpandable.toggle());

        randtuneProButton.setOnClickListener(view -> randtuneProExpandable.toggle());

        shareButton.setOnClickListener(view -> {
            try {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.share_randtune_subj));
                String sAux = getContext().getString(R.string.share_randtune_text);
                // The store link for this app is appended after the translated share text,
                // followed by blank lines.
                sAux = sAux + "https://play.google.com/store/apps/details?id=com.lorvetra.randtune \n\n";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(i, getContext().getString(R.string.randtune_share)));
            } catch (Exception e) {
            }
        });


        buyRandtune.setOnClickListener(view -> {
            Log.d("ABOUT DEVS", "on pro version click ");
            final String appPackageName = getContext().getPackageName();
            try {
                // The market scheme needs a store app to handle it; if none exists, the
                // ActivityNotFoundException leads to the same page opened by web address.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lorvetra.randtunepro")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lorvetra.randtunepro")));
            }
        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
}
