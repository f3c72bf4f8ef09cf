/*
 * Shows the audio tracks stored for one playlist, lets the user add a whole folder or a single
 * file, and lets them remove one track or clear the list, keeping an empty-list hint in step. The
 * playlist is passed serialized in the fragment arguments and read in onCreate; every query and
 * insert is scoped to it. New tracks are written through the DAO from HelperFactory first and only
 * then added to RingtonesAdapter. Folder scans run on a background thread and post each stored row
 * back to the UI thread. The host activity must implement RandTuneIteractionListeners, because
 * onCreateView uses it to set the title.
 */
package com.lorvetra.randtune.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.lorvetra.randtune.R;
import com.lorvetra.randtune.adapters.RingtonesAdapter;
import com.lorvetra.randtune.dividers.DividerItemDecoration;
import com.lorvetra.randtune.interfaces.FragmentStateInterface;
import com.lorvetra.randtune.interfaces.RandTuneIteractionListeners;
import com.lorvetra.randtune.interfaces.RingtoneUpdateInterface;
import com.lorvetra.randtune.interfaces.RingtonesInterface;
import com.lorvetra.randtune.models.PlaylistModel;
import com.lorvetra.randtune.models.RingtoneModel;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;
import com.lorvetra.randtune.utils.FileDialog;
import com.lorvetra.randtune.utils.MediaPlayerUtil;
import com.lorvetra.randtune.utils.SharedPrefsUtils;
import com.lorvetra.randtune.utils.alert_utils.AllertUtil;
import com.lorvetra.randtune.utils.time_utils.MinutesUtil;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class RingtonesFragment extends Fragment implements FragmentStateInterface,
        RingtoneUpdateInterface, RingtonesInterface {


    FloatingActionButton folderButton;

    FloatingActionButton fileButton;

    FloatingActionButton clearListButton;

    TextView hint;

    RecyclerView ringtonesRecycler;


    /**
     * Playlist whose tracks this screen lists; it is read from the arguments in onCreate and
     * attached to every new RingtoneModel.
     */
    private PlaylistModel playlistModel;

    /**
     * Host activity, cast and stored in onAttach.
     */
    private RandTuneIteractionListeners mListener;

    /**
     * Created in onCreate rather than onCreateView, so it keeps its items when only the view is
     * rebuilt.
     */
    RingtonesAdapter adapter;

    /**
     * Holds the rows returned by the last setItemsToAdapter call, not rows added later.
     */
    List<RingtoneModel> ringtoneModelList;

    /**
     * Kept as a field because resetItemsState walks its child views.
     */
    private LinearLayoutManager linearLayoutManager;


    /**
     * Left empty because the framework re-creates fragments through this public no-argument
     * constructor; data comes in through newInstance.
     */
    public RingtonesFragment() {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment RingtonesFragment.
     */
    public static RingtonesFragment newInstance(PlaylistModel playlistModel) {
        RingtonesFragment fragment = new RingtonesFragment();
        Bundle args = new Bundle();
        // Stored under the key "playlist", which is the key onCreate reads back.
        args.putSerializable("playlist", playlistModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            playlistModel = (PlaylistModel) getArguments().getSerializable("playlist");
            Log.i("RINGTONES", "showing playlist model === " + playlistModel);
        }

        // The fragment is passed as both callback arguments because it implements the adapter's
        // callback interfaces itself.
        adapter = new RingtonesAdapter(getActivity(), this, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_ringtones, container, false);

        // mListener is already set here because onAttach runs before onCreateView.
        mListener.setTitle(playlistModel.getName());

        hint = (TextView) rootView.findViewById(R.id.hint);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        //init fab buttons
        folderButton = (FloatingActionButton) rootView.findViewById(R.id.ringtones_add_folder);
        fileButton = (FloatingActionButton) rootView.findViewById(R.id.ringtones_add_file);
        clearListButton = (FloatingActionButton) rootView.findViewById(R.id.ringtones_clear_list);
        folderButton.setOnClickListener(fabMenuButtonsListener);
        fileButton.setOnClickListener(fabMenuButtonsListener);
        clearListButton.setOnClickListener(fabMenuButtonsListener);


        //init recycler view
        ringtonesRecycler = (RecyclerView) rootView.findViewById(R.id.ringtones);
        ringtonesRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider_light_white, false, true));
        ringtonesRecycler.setLayoutManager(linearLayoutManager);
        ringtonesRecycler.setAdapter(adapter);
        // The database is loaded only into an empty adapter. When the view is rebuilt after coming
        // back from the back stack, the adapter still holds its items, and loading again would
        // show every track twice.
        if (adapter.getItemCount() == 0)
            setItemsToAdapter();

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 112 is the request code passed to requestPermissions in fabMenuButtonsListener;
            // other codes are ignored.
            case 112:
                // An interrupted request delivers an empty result array, so the length is checked
                // before index 0 is read.
                if (grantResults.length > 0)
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getActivity(), R.string.permission_granted, Toast.LENGTH_SHORT).show();
                    }

                break;
        }
    }

    /**
     * One listener serves all three FABs and branches on the clicked view's id.
     */
    View.OnClickListener fabMenuButtonsListener = view -> {
        int buttonId = view.getId();

        // Every FAB action first needs storage permission. After a grant, onRequestPermissionsResult
        // only shows a toast, so the user must tap the button again.
        boolean hasPermission = (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            // When a rationale should be shown, an explanation dialog appears first, and only its
            // positive button asks for the permission. Cancelling the dialog requests nothing.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                alertDialogBuilder.setTitle(R.string.alert_title).
                        setMessage(R.string.permission_message).
                        setCancelable(true).
                        setPositiveButton(R.string.allow, (dialog, id) -> {
                            dialog.dismiss();
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    112);
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        112);
            }
        } else {

            switch (buttonId) {

                case R.id.ringtones_add_folder:
                    Log.i("RINGTONES", "on add folder click ");
                    File mPath = new File(Environment.getExternalStorageDirectory() + "//DIR//");
                    FileDialog fileDialog = new FileDialog(getActivity(), mPath);
                    // The chosen directory goes to addItemsToDB, which scans it off the UI thread.
                    fileDialog.addDirectoryListener(folder -> {
                        Log.d("RINGTONES", "selected dir " + folder.toString());
                        addItemsToDB(folder.getAbsolutePath());
                    });
                    fileDialog.showDialog();
                    break;

                case R.id.ringtones_add_file:
                    Log.i("RINGTONES", "on add file click");
                    File mPathFiles = new File(Environment.getExternalStorageDirectory() + "//DIR//");
                    FileDialog fileFileDialog = new FileDialog(getActivity(), mPathFiles);
                    // A single picked file is inserted right away on the UI thread by addItemToDB.
                    fileFileDialog.addFileListener(file -> {
                        Log.d("RINGTONES", "selected file " + file.toString());
                        addItemToDB(file);
                    });
                    fileFileDialog.showDialog();

                    break;

                case R.id.ringtones_clear_list:
                    Log.i("RINGTONES", "clear list click");
                    AllertUtil.clearRingtones(getActivity(), this, this);
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast if the host cannot receive the title and other interactions.
        if (context instanceof RandTuneIteractionListeners) {
            mListener = (RandTuneIteractionListeners) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    /**
     * Appends every stored row of the playlist to the adapter, then shows or hides the hint by the
     * resulting count. On SQLException the error is only logged, and the adapter and hint stay as
     * they were.
     */
    public void setItemsToAdapter() {
        try {
            Log.d("RINGTONES", "setting items to recycler view");
            ringtoneModelList = HelperFactory.getHelper().getRingtoneModelDAO().getRingtonesByPlaylist(playlistModel);

            for (RingtoneModel ringtoneModel : ringtoneModelList) {
                // Every row enters the adapter with setIsPlaying(true), the same value addItemToDB
                // and resetItemsState use.
                ringtoneModel.setIsPlaying(true);
                Log.d("RINGTONES", "added");
                adapter.addItem(ringtoneModel);
            }

            if (adapter.getItemCount() > 0)
                setState();
            else
                resetState();

        } catch (SQLException e) {
            Log.d("RINGTONES", "error while setting item === " + Log.getStackTraceString(e));
        }
    }

    /**
     * Remembers the folder under "ringtonesPath" in shared preferences, shows a progress dialog,
     * and inserts every file the scan returns, one row at a time. With 30 files that is 30 inserts
     * and 30 UI posts, so rows appear as they are stored.
     */
    public void addItemsToDB(String path) {

        Log.i("RINGTONES", "selected path === " + path);

        SharedPrefsUtils.setStringPreference(getActivity(), "ringtonesPath", path);
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "",
                getActivity().getString(R.string.loading_files), true);

        new Thread(() -> {
            List<File> files = FileDialog.getListFiles(new File(path));
            // The dialog is dismissed in both branches, so an empty folder also closes it.
            if (files.size() > 0) {
                for (File audio : files) {
                    addItemToDB(audio);
                }
                dialog.dismiss();
            } else
                dialog.dismiss();
        }).start();

    }


    /**
     * Builds a model from the file's absolute path, name, this playlist and the length from
     * MinutesUtil, and inserts it. It is called from the UI thread for a single file and from the
     * scan thread for a folder, which is why the adapter update is posted with runOnUiThread.
     */
    public void addItemToDB(File file) {
        try {
            String filePath = file.getAbsolutePath();
            Log.d("FILE", "adding ringtone with path === " + filePath);

            RingtoneModel ringtoneModel = new RingtoneModel();
            ringtoneModel.setPath(filePath);
            ringtoneModel.setFileName(file.getName());
            ringtoneModel.setPlaylistModel(playlistModel);
            ringtoneModel.setFileLength(MinutesUtil.getFileLength(filePath));
            // If create throws, the catch below skips the adapter update, so the screen never
            // shows a row that was not stored.
            HelperFactory.getHelper().getRingtoneModelDAO().create(ringtoneModel);

            // A scan can outlast the screen; the stored row then shows when the playlist opens.
            Activity activity = getActivity();
            if (activity != null) activity.runOnUiThread(() -> {
                ringtoneModel.setIsPlaying(true);
                adapter.addItem(ringtoneModel);
                if (adapter.getItemCount() > 0)
                    setState();
            });
        } catch (SQLException e) {
            Log.e("RINGTONES", "error while insert data to table === " + Log.getStackTraceString(e));
        }
    }

    /**
     * Stops playback and returns every row to its default play state.
     */
    @Override
    public void resetItemsState() {
        MediaPlayerUtil.init().stopRingtone();
        // getChildCount covers only the row views currently laid out, so only on-screen buttons
        // are repainted here. The loop below then resets the models of all items.
        for (int i = 0; i < linearLayoutManager.getChildCount(); i++) {
            View child = linearLayoutManager.getChildAt(i);
            child.findViewById(R.id.item_play_ringtone).
                    setBackgroundColor(getActivity().getResources().getColor(R.color.btn_play_active));
        }

        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.getItem(i).setIsPlaying(true);
        }
    }

    @Override
    public void resetState() {
        // Shown when the list is empty.
        hint.setVisibility(View.VISIBLE);
    }


    @Override
    public void setState() {
        // INVISIBLE rather than GONE keeps the hint's layout space.
        hint.setVisibility(View.INVISIBLE);
    }

    @Override
    public void removeItem(int position) {
        try {
            // The model is read from the adapter before it is removed, so the database delete
            // must come first.
            HelperFactory.getHelper().getRingtoneModelDAO().delete(adapter.getItem(position));
            // If the delete throws, the row stays in the adapter, but playback is still stopped
            // below.
            adapter.remove(position);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        MediaPlayerUtil.init().stopRingtone();
    }

    @Override
    public void onDestroy() {
        // Closes any popup the adapter holds before the fragment is destroyed.
        adapter.dissmissPopup();
        super.onDestroy();
    }

    @Override
    public void clearAll() {
        // The adapter is emptied before the database delete, so rows vanish from the screen even
        // if the delete fails. Every track of the playlist is deleted, also those added since the
        // screen loaded (ringtoneModelList holds only the loaded ones).
        adapter.removeAll();
        try {
            Log.d("RINGTONES", "truncating ringtones table with playlist === " + playlistModel);
            // Queries the playlist's rows again and passes that whole list to deleteRingtones.
            HelperFactory.getHelper().getRingtoneModelDAO().deleteRingtones(HelperFactory.getHelper().getRingtoneModelDAO().getRingtonesByPlaylist(playlistModel));
        } catch (SQLException e) {
            Log.e("RINGTONES", "error while clean ringtones table");
        }
    }
}
