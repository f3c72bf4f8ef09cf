/*
 * Feeds a RecyclerView with playlist rows. Each row binds a PlaylistModel through data binding,
 * tints its sms, call and alarm icons by the model's flags and shows a track count read from the
 * database. A tap stores the row's model in selectedPlaylist. It then either shows a preloaded
 * interstitial ad, whose close callback opens that playlist, or opens it at once, so both paths
 * end in PlaylistInterface.openPlaylistFragment. A long press opens a popup whose buttons hand
 * removal or renaming back to PlaylistInterface. The public add, update, remove and set methods
 * change the list and notify the adapter.
 */
package com.lorvetra.randtune.adapters;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorvetra.randtune.R;
import com.lorvetra.randtune.RandTune;
import com.lorvetra.randtune.databinding.PlaylistItemBinding;
import com.lorvetra.randtune.handlers.PlaylistHandlers;
import com.lorvetra.randtune.interfaces.PlaylistInterface;
import com.lorvetra.randtune.models.PlaylistModel;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;
import com.lorvetra.randtune.utils.DimensUtil;
import com.lorvetra.randtune.utils.alert_utils.AllertUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PlaylistsAdapter extends RecyclerView.Adapter<PlaylistsAdapter.ViewHolder> {
    private final Context context;
    ArrayList<PlaylistModel> playlistModels;
    PlaylistInterface playlistInterface;
    LayoutInflater layoutInflater;
    /**
     * One ad instance serves every row; it is reloaded after each close, and on a tap when it is
     * neither loaded nor loading.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Written on each row tap and read by openPlaylist, which may run later from the ad's close
     * callback, so it must still hold the tapped model at that point.
     */
    PlaylistModel selectedPlaylist;

    public PlaylistsAdapter(Context context, PlaylistInterface playlistInterface) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        playlistModels = new ArrayList<>();
        this.playlistInterface = playlistInterface;

        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_admob_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The next ad is requested before opening the playlist so that a later tap may
                // find one already loaded.
                requestNewInterstitial();
                openPlaylist();
            }
        });
        // Loading starts at construction so an ad may be ready by the first tap.
        requestNewInterstitial();
    }

    /**
     * Starts an asynchronous load with a fixed set of test devices; the click listener checks the
     * outcome through isLoaded and isLoading.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("F0DEF82A942EA823AD8013A95FDF3CD7")
                .addTestDevice("60BDA257FD5B098AE3F488ED6A2800D0")
                .addTestDevice("48541C4FC9305B0ADFA87B181C21B29B")
                .addTestDevice("338F62065D367ACE7848AC6E67210C2F")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    public void updateItem(PlaylistModel playlistModel) {
        // Linear search by equals, where the last matching index wins. With no match lookedPos
        // stays 0 and position 0 is replaced; on an empty list set(0) throws
        // IndexOutOfBoundsException.
        int lookedPos = 0;
        for (int i=0; i < getItemCount(); i++) {
            if (playlistModels.get(i).equals(playlistModel))
                lookedPos = i;
        }
        playlistModels.set(lookedPos, playlistModel);
        notifyItemChanged(lookedPos);
    }

    public void addItem(PlaylistModel playlistModel) {
        playlistModels.add(playlistModel);
        // Rebinds every row, not just the appended one.
        notifyDataSetChanged();
    }

    public void removePlaylist(int position) {
        // Position must lie in 0..size-1; later items shift down by one, which is what
        // notifyItemRemoved reports.
        playlistModels.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public PlaylistsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (layoutInflater == null)
            layoutInflater = LayoutInflater.from(parent.getContext());

        // attachToRoot is false because the RecyclerView attaches the row view itself.
        PlaylistItemBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.playlist_item, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(final PlaylistsAdapter.ViewHolder holder, int position) {
        // Final because the click listener below captures it.
        final PlaylistModel playlistModel = getItem(position);

        try {
            holder.binding.setPlaylistModel(playlistModel);
            // A new handlers object on each bind ties the bound actions to this position's model.
            holder.binding.setHandlers(new PlaylistHandlers(playlistModel, playlistInterface));

            // Each icon is tinted mainApp when its flag is set and darkMediumGray otherwise; both
            // branches set a filter so a recycled holder never keeps the previous row's tint.
            if (playlistModel.getIsForSms())
                holder.sms.setColorFilter(context.getResources().getColor(R.color.mainApp), PorterDuff.Mode.SRC_IN);
            else
                holder.sms.setColorFilter(context.getResources().getColor(R.color.darkMediumGray), PorterDuff.Mode.SRC_IN);

            if (playlistModel.getIsForCalls())
                holder.call.setColorFilter(context.getResources().getColor(R.color.mainApp), PorterDuff.Mode.SRC_IN);
            else
                holder.call.setColorFilter(context.getResources().getColor(R.color.darkMediumGray), PorterDuff.Mode.SRC_IN);

            if (playlistModel.getIsForAlarms())
                holder.alarm.setColorFilter(context.getResources().getColor(R.color.mainApp), PorterDuff.Mode.SRC_IN);
            else
                holder.alarm.setColorFilter(context.getResources().getColor(R.color.darkMediumGray), PorterDuff.Mode.SRC_IN);

            // A SQLException here skips only the track count and the event below; the row's
            // name, tints and click listener are this item's.
            int size = HelperFactory.getHelper().getRingtoneModelDAO().getPlaylistLen(playlistModel);
            holder.binding.setSizeText(size + " " + context.getResources().getString(R.string.tracks));

            // The cast requires the context to be an Activity whose Application is RandTune; a
            // ClassCastException here is not caught, since only SQLException is.
            RandTune application = (RandTune) ((Activity) context).getApplication();
            Tracker mTracker = application.getTracker(RandTune.TrackerName.APP_TRACKER);
            mTracker.enableAdvertisingIdCollection(true);
            // Sent on every bind, so scrolling repeats it; the size appears in both the action
            // text and the value, e.g. 3 tracks gives "Selected tracks for playlist = 3" with
            // value 3.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(context.getString(R.string.user_action))
                    .setAction("Selected tracks for playlist = " + size)
                    .setValue(size)
                    .build());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Set outside the try so a failed count still leaves the row clickable, and reset on each
        // bind so it captures the current model.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("PLAYLIST ADAP", "show playlists of " + playlistModel.toString() + " clicked");
                selectedPlaylist = playlistModel;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                else {
                    // Skips a second request while one is in flight; the playlist opens without
                    // waiting for the ad.
                    if (!mInterstitialAd.isLoading())
                        requestNewInterstitial();
                    openPlaylist();
                }
            }
        });
    }

    private void openPlaylist() {
        playlistInterface.openPlaylistFragment(selectedPlaylist);
    }

    @Override
    public int getItemCount() {
        return playlistModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        PlaylistItemBinding binding;
        ImageView call, sms, alarm;
        MaterialRippleLayout root;

        public ViewHolder(PlaylistItemBinding playlistItemBinding) {
            super(playlistItemBinding.getRoot());
            this.binding = playlistItemBinding;
            // The long-click listener sits on the binding root, while the tap listener goes on the
            // root_layout view in onBindViewHolder.
            binding.getRoot().setOnLongClickListener(this);
            call = (ImageView) binding.getRoot().findViewById(R.id.call);
            sms = (ImageView) binding.getRoot().findViewById(R.id.sms);
            alarm = (ImageView) binding.getRoot().findViewById(R.id.alarm);
            root = (MaterialRippleLayout) binding.getRoot().findViewById(R.id.root_layout);
        }

        @Override
        public boolean onLongClick(View v) {
            Log.d("PLAYLIST ADAP", "clicked long playlist");
            LayoutInflater layoutInflater
                    = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new popup is built on each long press, inflated without a parent.
            View popupView = layoutInflater.inflate(R.layout.playlist_edit_dismiss, null);
            final PopupWindow popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Setting a background drawable together with outside touchability lets a touch
            // outside the popup dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);

            TextView btnDismiss = (TextView)popupView.findViewById(R.id.dismiss);
            TextView btnEdit = (TextView)popupView.findViewById(R.id.edit);
            Log.d("PLAYLIST ADAP", "ds = " + btnDismiss.getLayoutParams().width + " ed = " + btnEdit.getLayoutParams().width);
            btnDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // The position is read when the button is tapped rather than at the long
                    // press, so it reflects any shifts in between.
                    playlistInterface.removeItem(getAdapterPosition());
                }
            });
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // Renaming requires the context to be a FragmentActivity.
                    AllertUtil.renamePlaylist((FragmentActivity) context, playlistInterface, getItem(getAdapterPosition()));
                }
            });

            // Places the popup half a screen width to the right of the row's left edge, e.g. 540
            // px on a 1080 px wide screen, and pulls it up by half the tooltip height (already in px).
            popupWindow.showAsDropDown(v, DimensUtil.getScreenWidth(context) / 2,
                    (int) -context.getResources().getDimension(R.dimen.tooltip_height) / 2);
            // Returning true consumes the long press so no tap is delivered after it.
            return true;
        }
    }

    public PlaylistModel getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return playlistModels.get(position);
    }

    public void setPlaylistmodels(List<PlaylistModel> list) {
        // The internal list's contents are replaced by the given elements, so later changes to the
        // argument list itself do not reach the adapter; the models are shared.
        playlistModels.clear();
        playlistModels.addAll(list);
        notifyDataSetChanged();
    }
}
