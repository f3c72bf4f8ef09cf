/*
 * Lists the ringtones stored in the phone-call table, and lets the user add one audio file or a
 * whole folder, or clear the list, from a circular floating menu. It also lets the user switch
 * call randomizing on and off from the toolbar. onCreate builds the adapter, and onCreateView
 * binds the layout, fills the adapter from the database when it is empty and builds the menu. Each
 * pick goes through addItemToDB, which writes a PhoneCallModel row and then appends it to the
 * adapter on the UI thread. A folder pick first empties the table and the list, then inserts files
 * on a worker thread. setState, resetState, showMenu and hideMenu use views assigned in
 * onCreateView, so they need the view to exist.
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
import android.support.v7.widget.SwitchCompat;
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
import com.lorvetra.randtune.adapters.CallRingtonesAdapter;
import com.lorvetra.randtune.databinding.FragmentPhoneCallRandomizeBinding;
import com.lorvetra.randtune.handlers.CallRandomizeHandlers;
import com.lorvetra.randtune.interfaces.FragmentLifecycle;
import com.lorvetra.randtune.interfaces.FragmentStateInterface;
import com.lorvetra.randtune.interfaces.RandTuneIteractionListeners;
import com.lorvetra.randtune.interfaces.RingtonesInterface;
import com.lorvetra.randtune.models.PhoneCallModel;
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

/**
 * The adapter, the data-binding handlers and the clear-all alert are each given this instance,
 * which implements the three interfaces whose methods are overridden below.
 */
public class PhoneRingtones extends Fragment implements RingtonesInterface, FragmentStateInterface, FragmentLifecycle {
    private static final String TAG = "PHONE TUNE";
    private static final String MENU_TAG = "CALL_RANDOMIZE_MENU";

    FloatingActionButton floatingActionButton;

    /**
     * Visible while the list is empty and hidden once it holds an item; toggled by resetState and
     * setState.
     */
    TextView hint;

    RecyclerView ringtonesList;

    /**
     * Created in onCreate, so its items outlive the view being torn down and rebuilt while the
     * fragment instance is kept.
     */
    CallRingtonesAdapter adapter;
    LinearLayoutManager linearLayoutManager;

    /**
     * Set from the host activity in onAttach and cleared in onDetach.
     */
    private RandTuneIteractionListeners mListener;

    /**
     * Built in onCreateView around the FAB; showMenu and hideMenu open and close it.
     */
    FloatingActionMenu floatingActionMenu;

    public static PhoneRingtones init(){
        PhoneRingtones phoneRingtonesRandomize = new PhoneRingtones();
        return phoneRingtonesRandomize;
    }

    public PhoneRingtones() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the options-menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);
        adapter = new CallRingtonesAdapter(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FragmentPhoneCallRandomizeBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_phone_call_randomize, container,false);

        // The handlers receive both the activity and this fragment, so bound layout events can
        // reach the interface methods here.
        binding.setHandlers(new CallRandomizeHandlers(getActivity(), this));

        //init views
        View rootView = binding.getRoot();


        floatingActionButton = (FloatingActionButton) rootView.findViewById(R.id.fab);
        hint = (TextView) rootView.findViewById(R.id.no_selected_path_hint);
        ringtonesList = (RecyclerView) rootView.findViewById(R.id.call_ringtones_recycler_view);
        //setup recycler view
        linearLayoutManager = new LinearLayoutManager(getActivity());
        ringtonesList.setLayoutManager(linearLayoutManager);
        ringtonesList.setAdapter(adapter);


        DirectoryChooserConfig chooserConfig = DirectoryChooserConfig.builder()
                .newDirectoryName("RandTone folder")
                .allowNewDirectoryNameModification(true)
                .allowReadOnlyDirectory(true)
                .build();

        // Stored rows are loaded only into an empty adapter. setItemsToAdapter appends without
        // clearing, so reloading a kept adapter after the view is rebuilt would show every row
        // twice.
        if(adapter.getItemCount() == 0){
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

        // The sub-buttons fan over the angle range from -180 to 0 around the FAB. The radius is
        // 1.5 times radius_large in pixels, so a 40 px dimension gives 60 px.
        floatingActionMenu = new FloatingActionMenu.Builder(getActivity())
                .setStartAngle(-180)
                .setEndAngle(0)
                .setRadius((int) (getResources().getDimensionPixelSize(R.dimen.radius_large) * 1.5))
                .addSubActionView(selectFile)
                .addSubActionView(clearAll)
                .addSubActionView(selectFolder)
                .attachTo(floatingActionButton)
                .build();

        // A single file is inserted and then a random track is set at once. Unlike a folder pick,
        // the existing list is kept.
        selectFile.setOnClickListener(view -> {
            Log.d(TAG, "CLICKED SELECT FILE");
            File mPath = new File(Environment.getExternalStorageDirectory() + "//DIR//");
            FileDialog fileDialog = new FileDialog(getActivity(), mPath);
            fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
                @Override
                public void fileSelected(final File file) {
                    Log.d(getClass().getName(), "selected file " + file.toString());

                    addItemToDB(file);
                    RandomTrackSetter.setRandomTrack(getActivity());
                }

            });
            fileDialog.showDialog();
        });

        // A folder pick hands its absolute path to addItemsToDB, which replaces the whole list
        // with the folder's files.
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

        // The alert gets the adapter and this fragment so it can act on both the list and the
        // fragment state.
        clearAll.setOnClickListener(view -> {
            AllertUtil.clearAllCallListAllert(getActivity(),adapter,this);
        });

        return rootView;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that doesn't implement the listener interface fails here at attach time,
        // with a message naming that activity.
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
            List<PhoneCallModel> phoneCallModelList = HelperFactory.getHelper().getPhoneCallDAO()
                    .getAllRingtones();

            for (PhoneCallModel phoneCallModel : phoneCallModelList){
                //set not states to play
                phoneCallModel.setIsPlaying(false);
                Log.d(TAG, "added");

                adapter.addItem(phoneCallModel);
            }

            if(adapter.getItemCount()>0){
                setState();
            }else{
                resetState();
            }
        } catch (SQLException e) {
            Log.d(TAG, "error while setting item === " + Log.getStackTraceString(e));
        }
    }

    @Override
    public void addItemsToDB(String path) {
        Log.i(TAG, "selected path === " + path);

        // The chosen folder is saved under "ringtonesPath" before any scanning begins.
        SharedPrefsUtils.setStringPreference(getActivity(), "ringtonesPath",
                path);

        // Shows an indeterminate progress dialog with an empty title for the length of the scan.
        final ProgressDialog dialog = ProgressDialog
                .show(getActivity(),
                        "", getActivity().getString(R.string.ringtones_processing), true);
        // The table and the list are cleared on the calling thread before the worker starts, so a
        // new folder replaces the old entries rather than adding to them.
        HelperFactory.getHelper().clearPhoneCallTable();
        adapter.clearList();

        // The activity is captured here because getActivity() can return null once the fragment
        // detaches during a long scan.
        final Activity activity = getActivity();
        new Thread(() -> {
            List<File> files = FileDialog.getListFiles(new File(path));
            // The dialog is dismissed in both branches. A random track is set only when at least
            // one file was found, since an empty folder leaves nothing to choose from.
            if(files.size()>0){
                for(File file : files){
                    addItemToDB(file);
                }
                dialog.dismiss();
                RandomTrackSetter.setRandomTrack(activity);

            }else{
                dialog.dismiss();
            }
        }).start();
    }
    @Override
    public void addItemToDB(File file) {
        try {
            Log.d("FILE", "adding ringtone with path === " + file.getAbsolutePath());
            //add to database
            PhoneCallModel phoneCallModel = new PhoneCallModel(file.getAbsolutePath(), true, file.getName());
            HelperFactory.getHelper().getPhoneCallDAO().create(phoneCallModel);
            // This method is also called from the folder worker thread, and adapter changes have
            // to happen on the UI thread. A scan can outlast the screen; the stored row then shows
            // when it is opened again.
            Activity activity = getActivity();
            if (activity != null) activity.runOnUiThread(() -> {
                adapter.addItem(phoneCallModel);
                // The first inserted item hides the hint. Later calls keep it hidden.
                if(adapter.getItemCount()>0){
                    setState();
                }

            });
        } catch (SQLException e) {
            Log.e(TAG, "error while insert data to table === " + Log.getStackTraceString(e));
        }
    }
    @Override
    public void resetItemsState() {
        // getChildCount counts only attached row views, so only rows on screen get a white
        // background. Off-screen rows have no view to reset.
        for(int i = 0; i<linearLayoutManager.getChildCount(); i++){
            linearLayoutManager.getChildAt(i).setBackgroundColor(Color.WHITE);
        }

        // Every item's playing flag is cleared, including rows that are not on screen.
        for(int i = 0; i<adapter.getItemCount(); i++){
            adapter.getItem(i).setIsPlaying(false);
        }
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_randomize, menu);
        MenuItem item = menu.findItem(R.id.enable_disable);
        SwitchCompat switchCompat = (SwitchCompat) item.getActionView();
        // The switch opens in the stored state, and the preference defaults to true when unset.
        switchCompat.setChecked(
                SharedPrefsUtils.getBooleanPreference(getActivity(),
                        "callRandomizeEnabled", true));

        // The click goes to the action view, not through onOptionsItemSelected. Each click inverts
        // the stored flag and shows a matching toast. The log call reads the flag with a default
        // of false.
        item.getActionView().setOnClickListener(view -> {
            boolean enabled = SharedPrefsUtils
                    .getBooleanPreference(view.getContext(),
                            "callRandomizeEnabled", true);
            // enabled is read once before either write, so exactly one of these two branches runs and
            // the stored flag flips on each click.
            if (enabled) {

                SharedPrefsUtils.setBooleanPreference(view.getContext(),
                        "callRandomizeEnabled", false);
                Toast.makeText(getActivity(),
                        R.string.call_randomize_disabled, Toast.LENGTH_SHORT).show();
            }

            if (!enabled) {
                SharedPrefsUtils.setBooleanPreference(view.getContext(),
                        "callRandomizeEnabled", true);
                Toast.makeText(getActivity(),
                        R.string.call_randomize_enabled, Toast.LENGTH_SHORT).show();
            }

            Log.d(TAG, "enabled === " + SharedPrefsUtils.getBooleanPreference(view.getContext(),
                    "callRandomizeEnabled", false));
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // This case only logs, because the switch's own click listener does the toggling.
            case R.id.enable_disable:
                Log.i(MENU_TAG, "selected enable disable");
                break;
            case R.id.about_page:
                Log.i(MENU_TAG, "selected about page");
                // Replaces the content of R.id.container with a new about fragment.
                FragmentUtils.openFragment(new AboutDevelopersFragment(), R.id.container, getActivity());
                break;
            default:
                // Unknown items go to the superclass. Items handled above return true to consume
                // the event.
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
        // INVISIBLE rather than GONE, so the hint keeps its space in the layout while hidden.
        hint.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showMenu() {
        // Opens the menu only when it is closed, so repeated calls don't restart the animation.
        // hideMenu closes it without this check.
        if(!floatingActionMenu.isOpen()){
            floatingActionMenu.open(true);
        }
    }

    @Override
    public void hideMenu() {
        floatingActionMenu.close(true);
    }
}
