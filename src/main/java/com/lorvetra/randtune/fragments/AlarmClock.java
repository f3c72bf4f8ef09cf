/*
 * A fragment that lists alarm ringtone entries stored through HelperFactory's alarm DAO and lets
 * the user add one audio file or a whole folder from a FileDialog opened by a circular floating
 * menu. When the view is first created, the adapter is filled from the stored rows, and the hint
 * view is hidden once any entry exists. Choosing a folder saves its path in shared preferences,
 * empties the alarm table and the list, then scans the folder on a background thread and sends
 * each file through addItemToDB. After either kind of choice, RandomTrackSetter.setRandomTrack is
 * called. The host activity must implement RandTuneIteractionListeners, or attaching fails.
 */
package com.lorvetra.randtune.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.lorvetra.randtune.R;
import com.lorvetra.randtune.adapters.AlarmRingtonesAdapter;
import com.lorvetra.randtune.databinding.FragmentPhoneCallRandomizeBinding;
import com.lorvetra.randtune.handlers.CallRandomizeHandlers;
import com.lorvetra.randtune.interfaces.FragmentLifecycle;
import com.lorvetra.randtune.interfaces.FragmentStateInterface;
import com.lorvetra.randtune.interfaces.RandTuneIteractionListeners;
import com.lorvetra.randtune.interfaces.RingtonesInterface;
import com.lorvetra.randtune.models.AlarmModel;
import com.lorvetra.randtune.utils.FileDialog;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;
import com.lorvetra.randtune.utils.RandomTrackSetter;
import com.lorvetra.randtune.utils.SharedPrefsUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

import net.rdrei.android.dirchooser.DirectoryChooserConfig;

public class AlarmClock extends Fragment implements RingtonesInterface, FragmentStateInterface, FragmentLifecycle {

    RecyclerView ringtonesList;
    LinearLayoutManager linearLayoutManager;
    /**
     * Created once in onCreate, so it outlives the view and keeps its rows when onCreateView runs
     * again.
     */
    AlarmRingtonesAdapter adapter;
    /**
     * Made visible by resetState when there are no entries and made invisible by setState.
     */
    TextView hint;

    /**
     * Built in onCreateView, so showMenu and hideMenu need the view to exist before they are
     * called.
     */
    FloatingActionMenu floatingActionMenu;
    FloatingActionButton floatingActionButton;
    private static final String TAG = "ALARM TUNE";

    public static AlarmClock init() {
        AlarmClock alarmClockRandomize = new AlarmClock();
        return alarmClockRandomize;
    }

    private static final String MENU_TAG = "ALARM_RANDOMIZE_MENU";
    private RandTuneIteractionListeners mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getActivity is available here because onAttach has already run before onCreate.
        adapter = new AlarmRingtonesAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        FragmentPhoneCallRandomizeBinding binding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_phone_call_randomize, container, false);
        binding.setHandlers(new CallRandomizeHandlers(getActivity(), this));
        View rootView = binding.getRoot();

        floatingActionButton = (FloatingActionButton) rootView.findViewById(R.id.fab);
        hint = (TextView) rootView.findViewById(R.id.no_selected_path_hint);
        linearLayoutManager = new LinearLayoutManager(getActivity());

        ringtonesList = (RecyclerView) rootView.findViewById(R.id.call_ringtones_recycler_view);

        ringtonesList.setLayoutManager(linearLayoutManager);

        ringtonesList.setAdapter(adapter);

        DirectoryChooserConfig.builder()
                .newDirectoryName("RandTone folder")
                .allowNewDirectoryNameModification(true)
                .allowReadOnlyDirectory(true)
                .build();


        // setItemsToAdapter adds every stored row. Calling it on an adapter that already holds
        // rows from an earlier view would add those rows a second time.
        if (adapter.getItemCount() == 0) {
            setItemsToAdapter();
        }


        FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(getActivity());


        ImageView selectFile = new ImageView(getActivity());
        selectFile.setLayoutParams(tvParams);
        selectFile.setImageResource(R.drawable.audio_file);


        ImageView selectFolder = new ImageView(getActivity());
        selectFolder.setLayoutParams(tvParams);
        selectFolder.setImageDrawable(getResources().getDrawable(R.drawable.music_folder));

        ImageView clearAll = new ImageView(getActivity());
        clearAll.setLayoutParams(tvParams);
        clearAll.setImageResource(R.drawable.broom_blue);


        // Spreads the three sub-buttons over a half-circle from -180 to 0 degrees, placed in the
        // order they are added, with clear-all in the middle. The radius is 1.5 times
        // radius_large; for example, 100 px gives 150 px.
        floatingActionMenu = new FloatingActionMenu.Builder(getActivity())
                .setStartAngle(-180)
                .setEndAngle(0)
                .setRadius((int) (1.5 * getResources().getDimensionPixelSize(R.dimen.radius_large)))
                .addSubActionView(selectFile)
                .addSubActionView(clearAll)
                .addSubActionView(selectFolder)
                .attachTo(floatingActionButton)
                .build();


        // A single picked file is appended to the existing entries without clearing them. A random
        // track is then chosen.
        selectFile.setOnClickListener(view -> {
            Log.d(TAG, "CLICKED SELECT FILE");
            // java.io.File collapses the repeated separators, so "/storage/emulated/0" + "//DIR//"
            // becomes "/storage/emulated/0/DIR".
            File mPath = new File(Environment.getExternalStorageDirectory() + "//DIR//");
            FileDialog fileDialog = new FileDialog(getActivity(), mPath);
            fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
                @Override
                public void fileSelected(File file) {
                    Log.d(getClass().getName(), "selected file " + file.toString());
                    addItemToDB(file);
                    RandomTrackSetter.setRandomTrack(getActivity());
                }
            });
            fileDialog.showDialog();

        });

        // Unlike the single-file path, a chosen folder replaces the whole list and table.
        selectFolder.setOnClickListener(view -> {
                    File mPath = new File(Environment.getExternalStorageDirectory() + "//DIR//");
                    FileDialog fileDialog = new FileDialog(getActivity(), mPath);
                    fileDialog.addDirectoryListener(new FileDialog.DirectorySelectedListener() {
                        @Override
                        public void directorySelected(File directory) {
                            Log.d(getClass().getName(), "selected dir " + directory.toString());
                            addItemsToDB(directory.getAbsolutePath());
                            // addItemsToDB returns as soon as its worker thread starts. This call
                            // therefore sees only the rows the scan has inserted so far.
                            RandomTrackSetter.setRandomTrack(getActivity());

                        }
                    });
                    fileDialog.showDialog();

                }
        );

        clearAll.setOnClickListener(view -> {

        });

        return rootView;
    }

    /**
     * If the activity does not implement the listener interface, the cast is rethrown as a
     * ClassCastException whose message names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (RandTuneIteractionListeners) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement RandTuneIteractionListeners");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * Reads every stored row with getAllRingtones, appends each one to the adapter, then shows or
     * hides the hint by the final count. On a SQLException the error is only logged: rows added
     * before the failure stay, and the hint is left as it was.
     */
    @Override
    public void setItemsToAdapter() {


        List<AlarmModel> alarmModels;

        try {
            Log.d(TAG, "setting items to recycler view");
            alarmModels = HelperFactory.getHelper().getAlarmDAO().getAllRingtones();
            for (AlarmModel model : alarmModels) {
                Log.d(TAG, "added");
                adapter.addItem(model);
            }

            if (adapter.getItemCount() > 0) {
                setState();
            } else {
                resetState();
            }
        } catch (SQLException e) {
            Log.d(TAG, "error while setting item === " + Log.getStackTraceString(e));
        }

    }

    /**
     * Stores the path under "ringtonesPath" and shows an indeterminate progress dialog. The table
     * and list are cleared on the calling thread before the worker starts, so old entries never
     * mix with the new scan.
     */
    @Override
    public void addItemsToDB(String path) {

        Log.i(TAG, "selected path === " + path);
        SharedPrefsUtils.setStringPreference(getActivity(), "ringtonesPath", path);
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.ringtones_processing), true);
        HelperFactory.getHelper().clearAlarmTable();
        adapter.clearList();
        new Thread(() -> {
            List<File> files = FileDialog.getListFiles(new File(path));
            // With no files, the dialog is dismissed and both the table and the list stay empty.
            // Otherwise every file is inserted before the dialog is dismissed.
            if (files.size() > 0) {

                for (File file : files) {
                    addItemToDB(file);
                }

                dialog.dismiss();
            } else {
                dialog.dismiss();
            }
        }).start();
    }

    @Override
    public void addItemToDB(File file) {
        try {
            Log.d("FILE", "adding ringtone with path === " + file.getAbsolutePath());
            // Each entry stores the absolute path, the flag true and the bare file name. For
            // example, /storage/emulated/0/DIR/a.mp3 gives the name a.mp3.
            AlarmModel alarmModel = new AlarmModel(file.getAbsolutePath(), true, file.getName());

            HelperFactory.getHelper().getAlarmDAO().create(alarmModel);
            // The adapter and the hint view must be touched on the main thread, because this
            // method is also called from the worker thread in addItemsToDB. A scan can outlast
            // the screen; the stored row then shows when the list is opened again.
            Activity activity = getActivity();
            if (activity != null) activity.runOnUiThread(() -> {
                adapter.addItem(alarmModel);
                if (adapter.getItemCount() > 0) {
                    setState();
                }
            });
        } catch (SQLException e) {
            // A failed insert is only logged, and the list is not updated for that file.
            Log.e(TAG, "error while insert data to table === " + Log.getStackTraceString(e));
        }

    }

    /**
     * getChildCount counts only the row views currently laid out, not every adapter item. Rows
     * scrolled off screen are not repainted here.
     */
    @Override
    public void resetItemsState() {
        for (int i = 0; i < linearLayoutManager.getChildCount(); i++) {
            linearLayoutManager.getChildAt(i).setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_randomize, menu);
        MenuItem item = menu.findItem(R.id.enable_disable);
        // The preference is read once before either branch runs, so exactly one branch fires. The
        // default is false when the key is missing, so the first tap sets it to true and shows the
        // enabled toast.
        item.getActionView().setOnClickListener(view -> {


            boolean enabled = SharedPrefsUtils.getBooleanPreference(view.getContext(), "callRandomizeEnabled", false);
            if (enabled) {
                SharedPrefsUtils.setBooleanPreference(view.getContext(), "callRandomizeEnabled", false);
                Toast.makeText(getActivity(), R.string.call_randomize_disabled, Toast.LENGTH_SHORT).show();
            }

            if (!enabled) {
                SharedPrefsUtils.setBooleanPreference(view.getContext(), "callRandomizeEnabled", true);
                Toast.makeText(getActivity(), R.string.call_randomize_enabled, Toast.LENGTH_SHORT).show();
            }

            Log.d(TAG, "enabled === " + SharedPrefsUtils.getBooleanPreference(view.getContext(), "callRandomizeEnabled", false));
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Returns true to consume the selection. The toggle itself is done by the action
            // view's click listener set in onCreateOptionsMenu.
            case R.id.enable_disable:
                Log.i(MENU_TAG, "selected enable disable");
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void resetState() {
        hint.setVisibility(View.VISIBLE);
    }

    @Override
    public void setState() {
        hint.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showMenu() {
        // The open check keeps a second showMenu call from replaying the open animation. hideMenu
        // closes without any such check.
        if (!floatingActionMenu.isOpen()) {
            floatingActionMenu.open(true);
        }
    }

    @Override
    public void hideMenu() {
        floatingActionMenu.close(true);
    }
}
