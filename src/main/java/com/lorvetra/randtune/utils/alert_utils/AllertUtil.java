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

    /** Closes a dialog; the answer that changes nothing. */
    private static final DialogInterface.OnClickListener CANCEL = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
        }
    };

    /** What a name dialog does with the typed name. */
    private interface NameListener {
        void onName(String name);
    }

    /**
     * Asks a name for a new playlist, stores it with no role and hands it to the list. An empty
     * name adds nothing.
     */
    public static void addNewPlaylist(FragmentActivity activity, final PlaylistInterface playlistInterface) {
        askName(activity, R.string.new_playlist, null, new NameListener() {
            @Override
            public void onName(String name) {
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
        });
    }

    /**
     * Asks a new name for the given playlist, starting from the current one. The same instance is
     * updated, since the list finds it by identity.
     */
    public static void renamePlaylist(FragmentActivity activity, final PlaylistInterface playlistInterface,
                                      final PlaylistModel playlistModel) {
        askName(activity, R.string.rename_playlist, playlistModel.getName(), new NameListener() {
            @Override
            public void onName(String name) {
                playlistModel.setName(name);
                try {
                    HelperFactory.getHelper().getPlaylistModelDAO().update(playlistModel);
                    playlistInterface.updateItemInList(playlistModel);
                } catch (SQLException e) {
                    Log.e(TAG, "error while renaming playlist === " + Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Asks before emptying the playlist; on yes the list is cleared, then the screen shows its
     * empty state.
     */
    public static void clearRingtones(FragmentActivity activity, final RingtoneUpdateInterface ringtoneUpdateInterface,
                                      final FragmentStateInterface fragmentStateInterface) {
        confirm(activity, R.string.clear_all_allert, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ringtoneUpdateInterface.clearAll();
                fragmentStateInterface.resetState();
            }
        });
    }

    /**
     * Asks for a rating; on yes Const.RATE_PREF is set, so it is never asked again, and the
     * app's store page opens (the web page when no store app handles market: links).
     */
    public static void rateApp(final FragmentActivity activity) {
        confirm(activity, R.string.rate_app, new DialogInterface.OnClickListener() {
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
        });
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
     * Confirms an alarm with no repeat day; on yes it is added (stored and listed, though with no
     * day it books no system alarm) and the add-alarm screen closes, on no the screen stays for
     * editing.
     */
    public static void addEmptyAlarm(final FragmentActivity activity, final AlarmUpdatingInterface alarmUpdatingInterface,
                                     final AlarmItemModel alarmItemModel) {
        confirm(activity, R.string.empty_alarm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                alarmUpdatingInterface.addItem(alarmItemModel);
                activity.getSupportFragmentManager().popBackStack();
            }
        });
    }

    /** A yes/no question; no only closes it. */
    private static void confirm(FragmentActivity activity, int message, DialogInterface.OnClickListener onYes) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, onYes)
                .setNegativeButton(R.string.no, CANCEL)
                .show();
    }

    /**
     * Asks a name in the one-field text layout (an EditText root), starting from the given one;
     * an empty name does nothing.
     */
    private static void askName(FragmentActivity activity, int title, String current, final NameListener listener) {
        final EditText nameField = (EditText) LayoutInflater.from(activity).inflate(R.layout.randtune_edit_text, null);
        if (current != null) {
            nameField.setText(current);
            nameField.setSelection(current.length());
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(nameField)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String name = nameField.getText().toString().trim();
                        if (name.length() > 0) {
                            listener.onName(name);
                        }
                    }
                })
                .setNegativeButton(R.string.alert_exit_button_cancel, CANCEL)
                .show();
    }
}
