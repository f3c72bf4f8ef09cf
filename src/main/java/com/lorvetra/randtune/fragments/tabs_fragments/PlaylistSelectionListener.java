package com.lorvetra.randtune.fragments.tabs_fragments;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorvetra.randtune.R;
import com.lorvetra.randtune.RandTune;
import com.lorvetra.randtune.dao.PlaylistModelDAO;
import com.lorvetra.randtune.models.PlaylistModel;
import com.lorvetra.randtune.utils.Const;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;
import com.lorvetra.randtune.utils.RandomTrackSetter;
import com.lorvetra.randtune.utils.SharedPrefsUtils;
import com.lorvetra.randtune.utils.alert_utils.AllertUtil;

import java.sql.SQLException;

/**
 * Shared by the calls, SMS and alarms spinners, with the target chosen by the spinner's view id.
 * Each selection saves the assignment to the database and sets a first random track.
 */
class PlaylistSelectionListener implements AdapterView.OnItemSelectedListener {
    private final MainFragment fragment;
    PlaylistSelectionListener(MainFragment fragment) {this.fragment = fragment;}
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Database work and analytics run on a new thread for every selection, and switch changes
        // are posted back with runOnUiThread. The activity is taken here, since the fragment may
        // be detached before the thread ends.
        final FragmentActivity activity = fragment.getActivity();
        new Thread(() ->{
            PlaylistModelDAO playlistModelDAO;
            try {
                playlistModelDAO = HelperFactory.getHelper().getPlaylistModelDAO();

                //getting tracker for google analytics
                Tracker t = ((RandTune) activity.getApplication()).getTracker(
                        RandTune.TrackerName.APP_TRACKER);
                t.setScreenName("MAIN TAB");
                t.enableAdvertisingIdCollection(true);
                // what ringtone need to change - 0 means calls, 1 - sms and 2 is for alarms
                int whatToChange;

                //if user select nothing
                if (position == 0) {

                    // Choosing "nothing" turns the matching switch off and clears that type's
                    // playlist assignment through fullResetPlaylist.
                    switch (parent.getId()) {
                        case R.id.callsSpinner:
                            Log.d("MAIN TAB", "clear playlist for calls");

                            // Unchecking the switch runs MainFragment's onCheckedChange, which
                            // reaches enableDisable when permissions are granted.
                            activity.runOnUiThread(() ->
                                    fragment.callsSwitch.setChecked(false));

                            whatToChange = 0;
                            //send event about changes in callsList
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory(activity.getString(R.string.ga_category_spinner_changed))
                                    .setAction("Calls spinner selected nothing")
                                    .build());


                            break;

                        case R.id.smsSpinner:
                            Log.d("MAIN TAB", "clear playlist for sms");

                            activity.runOnUiThread(() ->
                                    fragment.smsSwitch.setChecked(false));

                            whatToChange = 1;
                            //send event about changes in smsList
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory(activity.getString(R.string.ga_category_spinner_changed))
                                    .setAction("Sms spinner selected nothing")
                                    .build());

                            break;

                        case R.id.alarmsSpinner:
                            Log.d("MAIN TAB", "clear playlist for alarms");

                            activity.runOnUiThread(() ->
                                    fragment.alarmsSwitch.setChecked(false));

                            whatToChange = 2;
                            //send event about changes in alarm list
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory(activity.getString(R.string.ga_category_spinner_changed))
                                    .setAction("Alarms spinner selected nothing")
                                    .build());


                            break;
                        default:
                            whatToChange = 0;
                            break;
                    }

                    //reseting and initing all playlists from db
                    playlistModelDAO.fullResetPlaylist(whatToChange);

                }
                /* playlists from db start in a list from zero index,
                 * but spinner has position 0 for the "nothing" entry
                 */
                if (position > 0) {
                    // Spinner position p maps to playlistModels index p - 1, so position 1 is the
                    // first playlist. playlistModels must still be the list this adapter was built
                    // from.
                    PlaylistModel selectedPlaylist = fragment.playlistModels.get(position - 1);
                    // Re-read so the playlist keeps its other roles as they are now, since the whole row is
                    // written back
                    playlistModelDAO.refresh(selectedPlaylist);

                    // Stays -1 only for an unknown spinner id.
                    whatToChange = -1;
                    switch (parent.getId()) {
                        case R.id.callsSpinner:
                            Log.d("MAIN TAB", "setting playlist for calls");

                            activity.runOnUiThread(() ->
                                    fragment.callsSwitch.setChecked(true));

                            //mark to change in db field forCalls
                            selectedPlaylist.setIsForCalls(true);
                            //index in db
                            whatToChange = 0;
                            //send event about changes in callsList
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory(activity.getString(R.string.ga_category_spinner_changed))
                                    .setAction("Calls spinner selected new playlist")
                                    .build());

                            break;

                        case R.id.smsSpinner:
                            Log.d("MAIN TAB", "setting playlist for sms");

                            activity.runOnUiThread(() ->
                                    fragment.smsSwitch.setChecked(true));

                            //mark to change in db field forSms
                            selectedPlaylist.setIsForSms(true);
                            //index in db
                            whatToChange = 1;
                            //send event about changes in smsList
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory(activity.getString(R.string.ga_category_spinner_changed))
                                    .setAction("Sms spinner selected new playlis")
                                    .build());

                            break;

                        case R.id.alarmsSpinner:
                            Log.d("MAIN TAB", "setting playlist for alarms");

                            activity.runOnUiThread(() ->
                                    fragment.alarmsSwitch.setChecked(true));

                            //index in db
                            whatToChange = 2;
                            //mark to change in db field forAlarms
                            selectedPlaylist.setIsForAlarms(true);

                            //send event about changes in alarmsList
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory(activity.getString(R.string.ga_category_spinner_changed))
                                    .setAction("Alarms spinner selected new playlist")
                                    .build());


                            break;
                        default:
                            break;
                    }
                    //reseting playlists in so for all in db mark to not using as choosed
                    playlistModelDAO.resetPlaylists(selectedPlaylist.getId(), whatToChange);

                    //update selected playlis in db
                    playlistModelDAO.update(selectedPlaylist);
                    Log.d("MAIN TAB", "updated playlist === " + selectedPlaylist);
                    // The first random track is set only after both database writes and on the
                    // same thread. Reset runs before update, so the flag set above on the selected
                    // playlist is written last.
                    switch (parent.getId()) {
                        case R.id.callsSpinner:
                            RandomTrackSetter.setRandomTrack(activity);
                            break;
                        case R.id.smsSpinner:
                            RandomTrackSetter.setRandomSms(activity);
                            break;
                        case R.id.alarmsSpinner:
                            RandomTrackSetter.setRandomAlarm(activity);
                            break;
                    }
                    //showing alert dialog to example rate`n`review
                    if (!SharedPrefsUtils.getBooleanPreference(activity, Const.RATE_PREF, false)
                            && !fragment.showed) {
                        // Set before the dialog is posted, so later selections in this fragment
                        // skip it. The dialog is never shown once Const.RATE_PREF is true.
                        fragment.showed = true;
                        activity.runOnUiThread(() -> AllertUtil.rateApp(activity));
                    }
                }

            } catch (SQLException e) {
                // On a database error the remaining steps are skipped, but switch changes already
                // posted still apply.
                Log.e("MAIN TAB", "error while updating table === " + Log.getStackTraceString(e));
            }

        }).start();




    }

    /**
     * Nothing happens when the selection disappears, and stored assignments are kept.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
