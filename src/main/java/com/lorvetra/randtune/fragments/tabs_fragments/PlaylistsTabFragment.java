/*
 * Shows the stored playlists in a list and lets the user add, open and delete them, and links to
 * the paid app's store page. The adapter is created once in onCreate, and the views are wired in
 * onCreateView, which then starts the first load. loadPlaylists reads every playlist on a worker
 * thread and posts the result to the UI. addItemToList and removeItem keep the empty hint and the
 * purchase area in step with the adapter's item count. setState reloads the list, but only while
 * the fragment has an activity. The host activity must implement RandTuneIteractionListeners or
 * attaching fails.
 */
package com.lorvetra.randtune.fragments.tabs_fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.clans.fab.FloatingActionButton;
import com.lorvetra.randtune.R;
import com.lorvetra.randtune.adapters.PlaylistsAdapter;
import com.lorvetra.randtune.dao.RingtoneModelDAO;
import com.lorvetra.randtune.dividers.DividerItemDecoration;
import com.lorvetra.randtune.fragments.RingtonesFragment;
import com.lorvetra.randtune.interfaces.FragmentStateInterface;
import com.lorvetra.randtune.interfaces.PlaylistInterface;
import com.lorvetra.randtune.interfaces.RandTuneIteractionListeners;
import com.lorvetra.randtune.models.PlaylistModel;
import com.lorvetra.randtune.models.RingtoneModel;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;
import com.lorvetra.randtune.utils.FragmentUtils;
import com.lorvetra.randtune.utils.alert_utils.AllertUtil;

import java.sql.SQLException;
import java.util.List;

public class PlaylistsTabFragment extends Fragment implements FragmentStateInterface, PlaylistInterface {

    /**
     * Built in onCreate rather than onCreateView, so it outlives a recreated view and onResume can
     * refresh it.
     */
    PlaylistsAdapter adapter;
    RecyclerView playlistsRecycler;
    FloatingActionButton floatingActionButton;
    TextView isEmptyHint;

    @Bind(R.id.buy_area)
    LinearLayout buyLayout;
    @Bind(R.id.buy_randtune)
    TextView buyRandtune;

    private RandTuneIteractionListeners mListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        adapter = new PlaylistsAdapter(getActivity(), this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_playlist_container, container, false);
        // Must run before the buyRandtune listener is set below, since that field is only filled
        // here.
        ButterKnife.bind(this, rootView);

        floatingActionButton = (FloatingActionButton) rootView.findViewById(R.id.add_playlist_fab);
        isEmptyHint = (TextView) rootView.findViewById(R.id.tv_is_empty_hint);

        playlistsRecycler = (RecyclerView) rootView.findViewById(R.id.playlists_recycler);
        playlistsRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider, false, true));
        playlistsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        playlistsRecycler.setAdapter(adapter);
        // Runs after the adapter is attached to the recycler, so the loaded rows appear without
        // rebinding.
        loadPlaylists();

        floatingActionButton.setOnClickListener((v) -> {
            Log.i("PLAYLISTS", "on add playlist  clicked");
            // The free package may only hold fewer than two playlists
            if (adapter.getItemCount() < 2 && getContext().getPackageName().equals("com.lorvetra.randtune")) {
                AllertUtil.addNewPlaylist(getActivity(), this);
            }
        });

        buyRandtune.setOnClickListener((v) -> {
            Log.d("PLAYLISTS", "on pro version click ");

            getContext().getPackageName();

            try {
                // The market scheme is handled by an installed store app; if none can handle it,
                // ActivityNotFoundException sends the same id to the web store page instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.lorvetra.randtunepro")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.lorvetra.randtunepro")));
            }
        });

        return rootView;
    }

    private void loadPlaylists() {

        // The database read runs off the main thread, and every view change is posted back with
        // runOnUiThread, on the activity taken here: the fragment may be detached by then.
        final Activity activity = getActivity();
        new Thread(() -> {
            try {
                Log.d("PLAYLISTS", "getting all playlists");
                List<PlaylistModel> playlistModelList = HelperFactory.getHelper().getPlaylistModelDAO().getAllPlaylists();
                // An empty result leaves the adapter's data untouched and only swaps the hint and
                // the purchase area.
                if (playlistModelList.size() > 0) {
                    activity.runOnUiThread(() -> {
                        adapter.setPlaylistmodels(playlistModelList);
                        isEmptyHint.setVisibility(View.GONE);
                        buyLayout.setVisibility(View.VISIBLE);

                    });
                } else {
                    activity.runOnUiThread(() -> {
                        isEmptyHint.setVisibility(View.VISIBLE);
                        buyLayout.setVisibility(View.GONE);
                    });
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }

        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("PLAYLISTS", "super resume");
        if (adapter != null) {
            // Redraws from the adapter's current data without reading the database again.
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void addItemToList(PlaylistModel playlistModel) {
        adapter.addItem(playlistModel);
        // A freshly added item means the list is no longer empty, so the hint is hidden and the
        // purchase area shown.
        isEmptyHint.setVisibility(View.GONE);
        buyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateItemInList(PlaylistModel playlistModel) {
        adapter.updateItem(playlistModel);
    }

    @Override
    public void openPlaylistFragment(PlaylistModel playlistModel) {
        RingtonesFragment ringtonesFragment = RingtonesFragment.newInstance(playlistModel);
        FragmentUtils.openFragment(ringtonesFragment, R.id.container, "RINGTONE", getActivity(),
                true);

    }

    @Override
    public void removeItem(int position) {
        // The dialog is shown before the worker starts and dismissed at the end of it, whether or
        // not the deletes succeed.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.title_deleting_playlist), true);
        final Activity activity = getActivity();
        new Thread(() -> {

            try {
                // The ringtones of the playlist are deleted before the playlist row itself.
                PlaylistModel playlistModel = adapter.getItem(position);
                List<RingtoneModel> ringtoneModels = HelperFactory.getHelper().getRingtoneModelDAO().getRingtonesByPlaylist(playlistModel);
                RingtoneModelDAO ringtoneModelDAO = HelperFactory.getHelper().getRingtoneModelDAO();
                ringtoneModelDAO.deleteRingtones(ringtoneModels);
                HelperFactory.getHelper().getPlaylistModelDAO().delete(playlistModel);
                // The row leaves the adapter only after both deletes succeed; on SQLException the
                // list stays as it was.
                activity.runOnUiThread(() -> {
                    adapter.removePlaylist(position);
                    // The count is checked after the removal: deleting the only playlist leaves 0,
                    // so the hint shows and the purchase area hides.
                    if(adapter.getItemCount() > 0){
                        isEmptyHint.setVisibility(View.GONE);
                        buyLayout.setVisibility(View.VISIBLE);
                    }
                    else{
                        isEmptyHint.setVisibility(View.VISIBLE);
                        buyLayout.setVisibility(View.GONE);
                    }
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        }).start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("PLAYLISTS", "attached");
        // A host that does not implement the interface fails at attach time with a
        // RuntimeException.
        if (context instanceof RandTuneIteractionListeners) {
            mListener = (RandTuneIteractionListeners) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void resetState() {

    }

    @Override
    public void setState() {
        Log.i("PLAYLISTS", "resumed");
        // loadPlaylists posts its results through the activity, so nothing is loaded while the
        // fragment is detached.
        if (getActivity() != null) {

            loadPlaylists();
        }
    }
}
