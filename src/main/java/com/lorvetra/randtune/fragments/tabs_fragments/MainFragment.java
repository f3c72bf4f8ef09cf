/*
 * Lets the user turn random ringtones on or off for calls, SMS and alarms and pick a playlist for
 * each one. onCreateView restores the three switches from shared preferences, attaches one shared
 * checked-change listener, asks for system-settings write access and fills the spinners from the
 * playlist DAO. A switch change passes through checkPermissions and then enableDisable, which
 * stores the flag, sends an analytics event and either restores the saved default ringtone or sets
 * a first random track. Spinner choices go to a PlaylistSelectionListener, which reads this
 * fragment's playlistModels list, switch fields and showed flag directly. setState reloads the
 * playlists when the tab is refreshed.
 */
package com.lorvetra.randtune.fragments.tabs_fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorvetra.randtune.R;
import com.lorvetra.randtune.RandTune;
import com.lorvetra.randtune.adapters.SpinnerPlaylistAdapter;
import com.lorvetra.randtune.dao.PlaylistModelDAO;
import com.lorvetra.randtune.interfaces.FragmentStateInterface;
import com.lorvetra.randtune.interfaces.TabsInterface;
import com.lorvetra.randtune.models.PlaylistModel;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;
import com.lorvetra.randtune.utils.RandomTrackSetter;
import com.lorvetra.randtune.utils.SharedPrefsUtils;
import com.lorvetra.randtune.utils.alert_utils.AllertUtil;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class MainFragment extends Fragment implements FragmentStateInterface {

    //spinners for all ringtones objects
    Spinner callsSpinner, smsSpinner, alarmsSpinner = null;
    //switches for all ringtones objects
    SwitchCompat callsSwitch;
    SwitchCompat smsSwitch;
    SwitchCompat alarmsSwitch;
    //adapters for spinners

    SpinnerPlaylistAdapter phoneCallAdapter = null;
    SpinnerPlaylistAdapter smsAdapter = null;
    SpinnerPlaylistAdapter alarmAdapter = null;

    //here all playlists are stored
    List<PlaylistModel> playlistModels = null;

    /**
     * Stays null unless the hosting activity implements TabsInterface, and is handed as it is to
     * AllertUtil.toAlarms.
     */
    TabsInterface tabsInterface;

    //method to execute when any switch checked change state
    private CompoundButton.OnCheckedChangeListener onCheckedChange = (buttonView, isChecked) -> {
        // Nothing is stored until all three permissions are granted. Otherwise checkPermissions
        // starts a request and returns false, so this change never reaches the preferences and the
        // switch keeps its new position; a later change stores the position the switch then has.
        if (checkPermissions()) {
            // Each view id maps to one preference key, and onCreateView and
            // onRequestPermissionsResult use the same three keys.
            switch (buttonView.getId()) {

                case (R.id.phoneCallSwitch):

                    // enableDisable stores the switch's new position.
                    enableDisable(MainFragment.this.getActivity(), "callRandomizeEnabled", R.string.random_calls_disabled,
                            R.string.random_calls_enabled, isChecked);

                    break;
                case (R.id.smsSwitch):

                    enableDisable(MainFragment.this.getActivity(), "smsRandomizeEnabled", R.string.random_sms_disabled,
                            R.string.random_sms_enabled, isChecked);

                    break;
                case R.id.alarmSwitch:
                    // Inside this listener the switch already holds its new state, so this test
                    // matches isChecked. The alarms offer appears only when turning on, and only
                    // while the "alarmsGo" preference is still false. Nothing here sets that flag,
                    // so the offer can appear again on a later switch-on.
                    if (alarmsSwitch.isChecked()) {
                        boolean alarmsOfferAnswered = SharedPrefsUtils.getBooleanPreference(getContext(), "alarmsGo", false);
                        if (!alarmsOfferAnswered) {
                            AllertUtil.toAlarms(getActivity(), tabsInterface);
                        }
                    }
                    enableDisable(MainFragment.this.getActivity(), "alarmsRandomizeEnabled", R.string.random_alarm_disabled,
                            R.string.random_alarm_enabled, isChecked);


                    break;
            }
        }
    };


    /**
     * One listener instance serves all three spinners and tells them apart by the parent view id.
     */
    private AdapterView.OnItemSelectedListener spinnerItemSelection = new PlaylistSelectionListener(this);


    /**
     * Keeps the rate dialog to at most one appearance for each fragment instance.
     * PlaylistSelectionListener sets it from its worker thread.
     */
    boolean showed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_screen_tab, container, false);

        //init switches
        callsSwitch = (SwitchCompat) rootView.findViewById(R.id.phoneCallSwitch);
        smsSwitch = (SwitchCompat) rootView.findViewById(R.id.smsSwitch);
        alarmsSwitch = (SwitchCompat) rootView.findViewById(R.id.alarmSwitch);

        //init spinners
        callsSpinner = (Spinner) rootView.findViewById(R.id.callsSpinner);
        smsSpinner = (Spinner) rootView.findViewById(R.id.smsSpinner);
        alarmsSpinner = (Spinner) rootView.findViewById(R.id.alarmsSpinner);


        //setting by sharedprefs about enabled or not
        callsSwitch.setChecked(SharedPrefsUtils.getBooleanPreference(rootView.getContext(), "callRandomizeEnabled", false));
        smsSwitch.setChecked(SharedPrefsUtils.getBooleanPreference(rootView.getContext(), "smsRandomizeEnabled", false));
        alarmsSwitch.setChecked(SharedPrefsUtils.getBooleanPreference(rootView.getContext(), "alarmsRandomizeEnabled", false));

        //seting listeners to switches
        alarmsSwitch.setOnCheckedChangeListener(onCheckedChange);
        smsSwitch.setOnCheckedChangeListener(onCheckedChange);
        callsSwitch.setOnCheckedChangeListener(onCheckedChange);




        //if phone allows modify system settings
        checkWriteSettings();

        // populateSpinners calls checkPermissions as well, so opening the tab without the three
        // permissions already starts a permission request.
        populateSpinners();


        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // The cast happens only when the context implements TabsInterface; otherwise tabsInterface
        // keeps its earlier value.
        super.onAttach(context);
        //init some instance of activity
        if (context instanceof TabsInterface)
            //this object needs for showing dialog about setting alarms ringtones
            tabsInterface = (TabsInterface) context;


    }

    //check is all necessary permissions granted
    private boolean checkPermissions() {
        // Stays true only when storage write, storage read and phone-state permissions are all
        // granted; one missing permission makes it false.
        boolean result = true;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            result = false;
        }
        // When any permission is missing, the method either shows an explanation dialog first or
        // requests at once. Both paths use request code 12, which onRequestPermissionsResult
        // handles.
        if (!result) {
            //if should be dialog appear or not
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                // Built only when the system says a rationale should be shown for at least one of
                // the three permissions.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());


                // set title
                alertDialogBuilder.setTitle(R.string.important);

                // set dialog message
                alertDialogBuilder
                        .setMessage(R.string.permissions_alert)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ok, (dialog, id) -> {
                            dialog.dismiss();
                            // The request starts only after the user taps OK. The dialog is
                            // cancelable, and cancelling it requests nothing.
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                                    12);


                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                // show it
                alertDialog.show();
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                        12);
            }


        }
        // Returns false while a request is still pending and does not wait for the user's answer,
        // so callers just skip their work for this call.
        return result;
    }

    //initialize spinners and select the playlists assigned to each type
    private void initSpinners() {
        // Spinner positions are shifted by one because position 0 is the "nothing" entry. For
        // example, if playlists[2] is marked for calls, callsSpinner selects position 3. If two
        // playlists carry the same flag, the later one wins because its setSelection runs last.
        for (int i = 0; i < playlistModels.size(); i++) {
            PlaylistModel currentPlaylist = playlistModels.get(i);
            if (currentPlaylist.getIsForCalls()) {
                callsSpinner.setSelection(i + 1);
            }
            if (currentPlaylist.getIsForSms()) {

                smsSpinner.setSelection(i + 1);
            }
            if (currentPlaylist.getIsForAlarms()) {
                alarmsSpinner.setSelection(i + 1);
            }

        }
    }

    @Override
    public void resetState() {

    }

    @Override
    public void setState() {
        // When the fragment is detached, getActivity is null and getContext would give the
        // adapters no context, so the reload is skipped.
        if (getActivity() != null) {
            populateSpinners();
        }

    }

    //setting list or all playlists to all adapter and prepare it to use
    private void populateSpinners() {
        try {
            Log.d("MAIN TAB", "getting all playlists");
            // On an SQLException from here down, the method stops before any adapter is replaced,
            // and the catch below only logs the error.
            PlaylistModelDAO playlistModelsDAO = HelperFactory.getHelper().getPlaylistModelDAO();

            playlistModels = playlistModelsDAO.getAllPlaylists();
            Log.d("MAIN TAB", "playlist models from DB == " + playlistModels);

            // The array holds one more entry than there are playlists. For example, playlists "A"
            // and "B" give [nothing text, "A", "B"].
            String[] playlistStrings = getSpinnerArray(playlistModels);

            Log.d("MAIN TAB", "playlists === " + Arrays.asList(playlistStrings));

            // Each spinner gets its own adapter built from the same array, so one selection does
            // not move the others.
            phoneCallAdapter = new SpinnerPlaylistAdapter(getContext(), R.layout.simple_spinner_item, playlistStrings);
            smsAdapter = new SpinnerPlaylistAdapter(getContext(), R.layout.simple_spinner_item, playlistStrings);
            alarmAdapter = new SpinnerPlaylistAdapter(getContext(), R.layout.simple_spinner_item, playlistStrings);

            callsSpinner.setAdapter(phoneCallAdapter);
            smsSpinner.setAdapter(smsAdapter);
            alarmsSpinner.setAdapter(alarmAdapter);

            phoneCallAdapter.addItems(playlistStrings);
            smsAdapter.addItems(playlistStrings);
            alarmAdapter.addItems(playlistStrings);

            // The shared listener is attached after the adapters are set.
            callsSpinner.setOnItemSelectedListener(spinnerItemSelection);
            smsSpinner.setOnItemSelectedListener(spinnerItemSelection);
            alarmsSpinner.setOnItemSelectedListener(spinnerItemSelection);

            // Saved playlist choices are shown only when all permissions are granted; otherwise
            // the spinners keep their default position.
            if (checkPermissions())
                initSpinners();
        } catch (SQLException e) {
            Log.e("MAIN TAB", "error while load playlist === " + Log.getStackTraceString(e));
        }

    }


    //checking is permission granted after requesting it
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the request code passed to requestPermissions in checkPermissions.
            case 12: {
                // If request is cancelled, the result arrays are empty.
                for (int i = 0; i != permissions.length; i++) {
                    // The first denial of any of the three permissions clears all three randomize
                    // flags and stops the loop. The switches on screen are not changed here. A
                    // cancelled request gives empty arrays, so the loop does not run and nothing
                    // changes.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED && (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            || permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                            || permissions[i].equals(Manifest.permission.READ_PHONE_STATE))) {
                        SharedPrefsUtils.setBooleanPreference(getActivity(), "alarmsRandomizeEnabled", false);
                        SharedPrefsUtils.setBooleanPreference(getActivity(), "callRandomizeEnabled", false);
                        SharedPrefsUtils.setBooleanPreference(getActivity(), "smsRandomizeEnabled", false);
                        Log.d("MAIN TAB", "not granted");

                        break;
                    } else if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("MAIN TAB", "granted");
                    }

                }


                break;
            }
        }
    }

    //some actions to disable/enable switches
    void enableDisable(Context context, String what, int toastMarkDisable, int toastMarkEnabled, boolean isChecked) {
        // Exactly one of the disable or enable paths below runs. Analytics, the preference, the
        // toast and the ringtone all follow this flag.
        boolean disabling = !isChecked;
        //getting tracker for google analytics
        Tracker t = ((RandTune) getActivity().getApplication()).getTracker(
                RandTune.TrackerName.APP_TRACKER);
        t.setScreenName("MAIN TAB");
        t.enableAdvertisingIdCollection(true);


        // disabling does not change between the two tests, so exactly one of the two branches below runs per call.
        if (disabling) {
            //send event about disabling
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(getString(R.string.ga_category_switch_changed))
                    .setAction("Disabled " + what)
                    .build());


            // The flag is stored before the default ringtone is restored, so it stays false even
            // if restoring fails.
            SharedPrefsUtils.setBooleanPreference(context, what, false);
            Toast.makeText(context, toastMarkDisable, Toast.LENGTH_SHORT).show();

            //setting default ringtone
            int ringtoneType = 0;
            try {
                Uri newUri = null;
                //check ringtone by switch name from sharedprefs
                switch (what) {
                    case "callRandomizeEnabled":
                        ringtoneType = RingtoneManager.TYPE_RINGTONE;
                        // Uses the default-ringtone path saved in preferences under a key chosen
                        // per type, here "callsDefaultPath".
                        newUri = Uri.parse(
                                SharedPrefsUtils.getStringPreference(getContext(), "callsDefaultPath"));
                        break;
                    case "smsRandomizeEnabled":
                        ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
                        newUri = Uri.parse(
                                SharedPrefsUtils.getStringPreference(getContext(), "smsDefaultPath"));
                        break;
                    case "alarmsRandomizeEnabled":
                        ringtoneType = RingtoneManager.TYPE_ALARM;
                        newUri = Uri.parse(
                                SharedPrefsUtils.getStringPreference(getContext(), "alarmsDefaultPath"));
                        break;
                }

                Log.d("MAIN TAB", "new uri == " + newUri);
                if (newUri != null)
                    RingtoneManager.setActualDefaultRingtoneUri(
                            context.getApplicationContext(), ringtoneType,
                            newUri);
            } catch (NullPointerException e) {
                // Reached through a NullPointerException while reading or applying the default
                // path. The disabled flag is already stored, so only the ringtone stays unchanged.
                Log.e("MAIN TAB", "default not found");
            } catch (SecurityException e) {
                // setActualDefaultRingtoneUri needs system-settings write access. Without it the
                // error is only logged and the ringtone is not restored.
                Log.e("MAIN TAB", "no perm added");
            }


        }

        if (!disabling) {
            // The write-settings dialog does not block, so the flag, the toast and the first
            // random track below run whether or not access is granted.
            checkWriteSettings();
            SharedPrefsUtils.setBooleanPreference(context, what, true);
            Toast.makeText(context, toastMarkEnabled, Toast.LENGTH_SHORT).show();

            //send event about enabling
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(getString(R.string.ga_category_switch_changed))
                    .setAction("Enabled " + what)
                    .build());


            //setting first tracks of enabling ringtone
            switch (what) {
                case "callRandomizeEnabled":
                    RandomTrackSetter.setRandomTrack(getContext());
                    break;
                case "smsRandomizeEnabled":
                    RandomTrackSetter.setRandomSms(getContext());
                    break;
                case "alarmsRandomizeEnabled":
                    RandomTrackSetter.setRandomAlarm(getContext());
                    break;
            }

        }
        // Reads the stored flag back so the log shows the value actually saved.
        Log.d("MAIN TAB", "enabled === " + SharedPrefsUtils.getBooleanPreference(context, what, false));


    }

    //checking if it`s posible modifing system settings
    private void checkWriteSettings() {
        // Settings.System.canWrite exists only from API 23, so no dialog is shown on earlier
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getActivity())) {

                android.support.v7.app.AlertDialog alertDialog = new
                        android.support.v7.app.AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle(getString(R.string.alert_write_settings_title));
                alertDialog.setMessage(getString(R.string.alert_write_settins));
                // Opens the system write-settings screen for this package. The "package:" data
                // makes it show this app's entry.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.continuee),
                        (dialog, which) -> {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivityForResult(intent, 3);
                            dialog.dismiss();
                        });
                // Cancel only closes the dialog. Changing a ringtone can then raise the
                // SecurityException handled in enableDisable.
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.alert_exit_button_cancel),
                        (dialog, which) -> dialog.dismiss());
                alertDialog.show();
            }
        }
    }

    String[] getSpinnerArray(List<PlaylistModel> itemsList) {
        // Slot 0 is reserved for the "nothing" entry. An empty list gives an array of length 1.
        String[] itemsArray = new String[itemsList.size() + 1];

        // When the fragment is detached, slot 0 stays null because no resources are available.
        if (getActivity() != null) itemsArray[0] = getActivity().getResources().getString(R.string.nothing);

        for (int i = 1; i < itemsArray.length; i++) {
            // Array index i takes playlist i - 1, which matches the position - 1 lookup that the
            // selection listener uses.
            itemsArray[i] = itemsList.get(i - 1).getName();
        }
        return itemsArray;

    }


}
