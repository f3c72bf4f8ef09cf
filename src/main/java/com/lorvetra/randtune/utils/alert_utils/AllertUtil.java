package com.lorvetra.randtune.utils.alert_utils;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.lorvetra.randtune.R;
import com.lorvetra.randtune.interfaces.AlarmUpdatingInterface;
import com.lorvetra.randtune.interfaces.FragmentStateInterface;
import com.lorvetra.randtune.interfaces.PlaylistInterface;
import com.lorvetra.randtune.interfaces.RingtoneUpdateInterface;
import com.lorvetra.randtune.interfaces.TabsInterface;
import com.lorvetra.randtune.models.AlarmItemModel;
import com.lorvetra.randtune.models.PlaylistModel;
import com.lorvetra.randtune.utils.Const;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;
import com.lorvetra.randtune.utils.SharedPrefsUtils;

import java.sql.SQLException;

/**
 * Dialogs of the playlist version, shown over a fragment's host activity.
 */
public class AllertUtil {

    private static final String TAG = "ALLERT UTIL";

    /** Position of AlarmsTab among the main tabs. */
    private static final int ALARMS_TAB = 2;

    /**
     * Asks a name for a new playlist, stores it with no role and hands it to the list. An empty
     * name adds nothing.
     */
    public static void addNewPlaylist(FragmentActivity activity, final PlaylistInterface playlistInterface) {
        final EditText nameField = inflateNameField(activity);

        new AlertDialog.Builder(activity)
                .setTitle(R.string.new_playlist)
                .setView(nameField)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String name = nameField.getText().toString().trim();
                        if (name.length() == 0) {
                            return;
                        }
                        PlaylistModel playlistModel = new PlaylistModel();
                        playlistModel.setName(name);
                        // The role flags are Booleans that the list unboxes, so none may stay null.
                        playlistModel.setIsForCalls(false);
                        playlistModel.setIsForSms(false);
                        playlistModel.setIsForAlarms(false);
                        try {
                            HelperFactory.getHelper().getPlaylistModelDAO().create(playlistModel);
                            playlistInterface.addItemToList(playlistModel);
                        } catch (SQLException e) {
                            Log.e(TAG, "error while adding playlist === " + Log.getStackTraceString(e));
                        }
                    }
                })
                .setNegativeButton(R.string.alert_exit_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Asks a new name for the given playlist, starting from the current one. The same instance is
     * updated, since the list finds it by identity.
     */
    public static void renamePlaylist(FragmentActivity activity, final PlaylistInterface playlistInterface,
                                      final PlaylistModel playlistModel) {
        final EditText nameField = inflateNameField(activity);
        nameField.setText(playlistModel.getName());
        nameField.setSelection(nameField.getText().length());

        new AlertDialog.Builder(activity)
                .setTitle(R.string.rename_playlist)
                .setView(nameField)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String name = nameField.getText().toString().trim();
                        if (name.length() == 0) {
                            return;
                        }
                        playlistModel.setName(name);
                        try {
                            HelperFactory.getHelper().getPlaylistModelDAO().update(playlistModel);
                            playlistInterface.updateItemInList(playlistModel);
                        } catch (SQLException e) {
                            Log.e(TAG, "error while renaming playlist === " + Log.getStackTraceString(e));
                        }
                    }
                })
                .setNegativeButton(R.string.alert_exit_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Asks before emptying the playlist; on yes the list is cleared, then the screen shows its
     * empty state.
     */
    public static void clearRingtones(FragmentActivity activity, final RingtoneUpdateInterface ringtoneUpdateInterface,
                                      final FragmentStateInterface fragmentStateInterface) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.clear_all_allert)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ringtoneUpdateInterface.clearAll();
                        fragmentStateInterface.resetState();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Asks for a rating; on yes Const.RATE_PREF is set, so it is never asked again, and the
     * app's store page opens (the web page when no store app handles market: links).
     */
    public static void rateApp(final FragmentActivity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.rate_app)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPrefsUtils.setBooleanPreference(activity, Const.RATE_PREF, true);
                        String packageName = activity.getPackageName();
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Offers the alarms tab once: either answer sets "alarmsGo", so the offer is not made again.
     */
    public static void toAlarms(final FragmentActivity activity, final TabsInterface tabsInterface) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.to_alarms)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPrefsUtils.setBooleanPreference(activity, "alarmsGo", true);
                        tabsInterface.goToTab(ALARMS_TAB);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPrefsUtils.setBooleanPreference(activity, "alarmsGo", true);
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Confirms an alarm with no repeat day (it rings once); on yes it is added and the add-alarm
     * screen closes, on no the screen stays for editing.
     */
    public static void addEmptyAlarm(final FragmentActivity activity, final AlarmUpdatingInterface alarmUpdatingInterface,
                                     final AlarmItemModel alarmItemModel) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.empty_alarm)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        alarmUpdatingInterface.addItem(alarmItemModel);
                        activity.getSupportFragmentManager().popBackStack();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * The one-field text layout (an EditText root) used to type a playlist name.
     */
    private static EditText inflateNameField(FragmentActivity activity) {
        return (EditText) LayoutInflater.from(activity).inflate(R.layout.randtune_edit_text, null);
    }
}
