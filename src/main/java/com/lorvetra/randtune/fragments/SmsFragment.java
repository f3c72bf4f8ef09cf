/*
 * Shows the SMS tone files stored in the database as a list and lets the user add one file,
 * replace the list with every file under a chosen folder, or clear it, through a circular floating
 * menu. A chosen file goes through addItemToDB, which writes an SmsModel row and then pushes it
 * into the adapter on the UI thread. A chosen folder goes through addItemsToDB, which clears both
 * the table and the adapter before scanning on a worker thread. The adapter is created in onCreate
 * and outlives the view, while the hint and the list exist only after onCreateView. An enable flag
 * kept in shared preferences is toggled from the options menu.
 */
package com.lorvetra.randtune.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.graphics.Color;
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
import com.lorvetra.randtune.adapters.SmsRingtonesAdapter;
import com.lorvetra.randtune.databinding.FragmentPhoneCallRandomizeBinding;
import com.lorvetra.randtune.handlers.CallRandomizeHandlers;
import com.lorvetra.randtune.interfaces.FragmentLifecycle;
import com.lorvetra.randtune.interfaces.FragmentStateInterface;
import com.lorvetra.randtune.interfaces.RandTuneIteractionListeners;
import com.lorvetra.randtune.interfaces.RingtonesInterface;
import com.lorvetra.randtune.models.SmsModel;
import com.lorvetra.randtune.utils.AllertUtil;
import com.lorvetra.randtune.utils.FileDialog;
import com.lorvetra.randtune.utils.FragmentUtils;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;
import com.lorvetra.randtune.utils.RandomTrackSetter;
import com.lorvetra.randtune.utils.SharedPrefsUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

import net.rdrei.android.dirchooser.DirectoryChooserConfig;

public class SmsFragment extends Fragment implements RingtonesInterface, FragmentStateInterface, FragmentLifecycle {
    private static final String TAG = "SMS_RANDOMIZE";
    private static final String MENU_TAG = "CALL_RANDOMIZE_MENU";
    /**
     * Holds the rows on screen and outlives view recreation, so onCreateView reloads from the
     * database only when it is empty.
     */
    SmsRingtonesAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    FloatingActionMenu floatingActionMenu;
    FloatingActionButton floatingActionButton;
    TextView hint;
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private RandTuneIteractionListeners mListener;
    RecyclerView ringtonesList;

    public SmsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The adapter is built once per fragment instance rather than per view, so its items
        // survive the view being destroyed and rebuilt.
        adapter = new SmsRingtonesAdapter(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        FragmentPhoneCallRandomizeBinding binding =
                DataBindingUtil.inflate(inflater, R.layout.fragment_phone_call_randomize, container, false);
        binding.setHandlers(
                new CallRandomizeHandlers(getActivity(), this));
        View rootView = binding.getRoot();
        floatingActionButton = (FloatingActionButton) rootView.findViewById(R.id.fab);
        hint = (TextView) rootView.findViewById(R.id.no_selected_path_hint);
        ringtonesList = (RecyclerView) rootView.findViewById(R.id.call_ringtones_recycler_view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        ringtonesList.setLayoutManager(linearLayoutManager);
        ringtonesList.setAdapter(adapter);
        DirectoryChooserConfig.builder()
                .newDirectoryName("RandTone folder")
                .allowNewDirectoryNameModification(true)
                .allowReadOnlyDirectory(true)
                .build();

        // Loading only into an empty adapter keeps a recreated view from adding every stored row a
        // second time.
        if(adapter.getItemCount() == 0){
            setItemsToAdapter();
        }

        FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        new SubActionButton.Builder(getActivity());
        ImageView selectFile = new ImageView(getActivity());
        selectFile.setLayoutParams(tvParams);
        selectFile.setImageResource(R.drawable.audio_file);
        ImageView selectFolder = new ImageView(getActivity());
        selectFolder.setLayoutParams(tvParams);
        selectFolder.setImageDrawable(getResources().getDrawable(R.drawable.music_folder));
        ImageView clearAll = new ImageView(getActivity());
        clearAll.setLayoutParams(tvParams);
        clearAll.setImageResource(R.drawable.broom_blue);
        // The three buttons are spread over the 180 degrees from -180 to 0, with clearing in the
        // middle. The radius is 1.5 times radius_large in pixels, so a 100 px dimension gives 150
        // px.
        floatingActionMenu = new FloatingActionMenu.Builder(getActivity())
                .setStartAngle(-180)
                .setEndAngle(0)
                .setRadius((int) (1.5 * getResources().getDimensionPixelSize(R.dimen.radius_large)))
                .addSubActionView(selectFile)
                .addSubActionView(clearAll)
                .addSubActionView(selectFolder)
                .attachTo(floatingActionButton)
                .build();
        // A single file is added to the stored list without clearing it, and
        // RandomTrackSetter.setRandomSms is called after the insert.
        selectFile.setOnClickListener(view -> {
            Log.d(TAG, "CLICKED SELECT FILE");
            File mPath = new File(Environment.getExternalStorageDirectory() + "//DIR//");
            FileDialog fileDialog = new FileDialog(getActivity(), mPath);
            fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
                @Override
                public void fileSelected(File file) {
                    Log.d(getClass().getName(), "selected file " + file.toString());
                    addItemToDB(file);
                    RandomTrackSetter.setRandomSms(getActivity());
                }
            });
            fileDialog.showDialog();
        });

        // Choosing a folder replaces the whole stored list with the files found under it (see
        // addItemsToDB).
        selectFolder.setOnClickListener(view -> {
            File mPath = new File(Environment.getExternalStorageDirectory() + "//DIR//");
            FileDialog fileDialog = new FileDialog(getActivity(), mPath);
            fileDialog.addDirectoryListener(new FileDialog.DirectorySelectedListener() {
                @Override
                public void directorySelected(File directory) {
                    Log.d(getClass().getName(), "selected dir " + directory.toString());
                    addItemsToDB(directory.getAbsolutePath());
                }
            });
            fileDialog.showDialog();

        });

        // The clearing itself is left to AllertUtil, which receives the adapter and this fragment.
        clearAll.setOnClickListener(view -> {
            AllertUtil.clearAllSmsListAllert(getActivity(), adapter, this);
        });

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement the listener fails here at attach time, with a
        // message naming the activity.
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
        Log.d(TAG, "RINGTONE DETACH");
    }

    @Override
    public void setItemsToAdapter() {
        try {
            Log.d(TAG, "setting items to recycler view");
            List<SmsModel> smsModels = HelperFactory.getHelper().getSmsDAO().getAllRingtones();
            for (SmsModel smsModel : smsModels) {
                smsModel.setIsPlaying(false);
                Log.d(TAG, "added");
                adapter.addItem(smsModel);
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

    @Override
    public void addItemsToDB(String path) {
        Log.i(TAG, "selected path === " + path);
        SharedPrefsUtils.setStringPreference(getActivity(), "ringtonesPath", path);
        ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.ringtones_processing), true);
        HelperFactory.getHelper().clearSmsTable();
        adapter.clearList();
        // The activity is captured before the thread starts, so the thread does not call
        // getActivity itself.
        final Activity activity = getActivity();
        new Thread(() -> {
            List<File> files = FileDialog.getListFiles(new File(path));
            if (files.size() > 0) {
                for (File file : files) {
                    addItemToDB(file);
                }
                RandomTrackSetter.setRandomSms(activity);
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
            SmsModel smsModel = new SmsModel(file.getAbsolutePath(), true, file.getName());
            HelperFactory.getHelper().getSmsDAO().create(smsModel);
            // A scan can outlast the screen; the stored row then shows when it is opened again.
            Activity activity = getActivity();
            if (activity != null) activity.runOnUiThread(() -> {
                adapter.addItem(smsModel);
                // Only hides the hint. Showing it again for an empty list is left to
                // setItemsToAdapter.
                if (adapter.getItemCount() > 0) {
                    setState();
                }
            });
        } catch (SQLException e) {
            Log.e(TAG, "error while insert data to table === " + Log.getStackTraceString(e));
        }
    }

    @Override
    public void resetItemsState() {
        for (int i = 0; i < linearLayoutManager.getChildCount(); i++) {
            linearLayoutManager.getChildAt(i).setBackgroundColor(Color.WHITE);
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.getItem(i).setIsPlaying(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_randomize, menu);

        MenuItem item = menu.findItem(R.id.enable_disable);
        SwitchCompat switchCompat = (SwitchCompat) item.getActionView();
        // With no stored value the switch shows as on, matching the default the click listener
        // reads.
        switchCompat.setChecked(SharedPrefsUtils.getBooleanPreference(getActivity(), "smsRandomizeEnabled", true));
        // The stored flag is toggled here rather than in onOptionsItemSelected, read with the same
        // default as above. Exactly one branch runs, because enabled does not change between the two
        // checks.
        item.getActionView().setOnClickListener(view -> {
            boolean enabled = SharedPrefsUtils.getBooleanPreference(view.getContext(), "smsRandomizeEnabled", true);
            if (enabled) {
                SharedPrefsUtils.setBooleanPreference(view.getContext(), "smsRandomizeEnabled", false);
                Toast.makeText(getActivity(), R.string.sms_randomize_disabled, Toast.LENGTH_SHORT).show();
            }
            if (!enabled) {
                SharedPrefsUtils.setBooleanPreference(view.getContext(), "smsRandomizeEnabled", true);
                Toast.makeText(getActivity(), R.string.sms_randomize_enabled, Toast.LENGTH_SHORT).show();
            }
            Log.d(TAG, "enabled === " + SharedPrefsUtils.getBooleanPreference(view.getContext(), "smsRandomizeEnabled", false));
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Only logged, because the stored flag is flipped by the listener on the switch's
            // action view.
            case R.id.enable_disable:
                Log.i(MENU_TAG, "selected enable disable");
                break;
            case R.id.about_page:
                Log.i(MENU_TAG, "selected about page");
                // Replaces the contents of R.id.container with the about page.
                FragmentUtils.openFragment(new AboutDevelopersFragment(), R.id.container, getActivity());
                break;

            default:
                // Unrecognised items go to the superclass, whose result is returned as is.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void resetState() {
        hint.setVisibility(View.VISIBLE);
    }

    @Override
    public void setState() {
        // INVISIBLE rather than GONE, so the hint keeps its space in the layout.
        hint.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showMenu() {
        // Opening is skipped when the menu is already open, so a repeated call starts no second
        // animation.
        if (!floatingActionMenu.isOpen()) {
            floatingActionMenu.open(true);
        }
    }

    @Override
    public void hideMenu() {
        // Closes with animation without first checking whether the menu is open.
        floatingActionMenu.close(true);
    }
}
