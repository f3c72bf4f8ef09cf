/*
 * Builds and shows dialogs for the list screens. The three clear-all methods share one flow: a
 * cancelable yes/no dialog whose yes button calls clearAll on the given list interface and then
 * resetState on the fragment state interface, while no only cancels. oneTimeAllert shows a notice
 * with a checkbox, records the checkbox state in the skip_ringtone preferences whenever either
 * button is pressed, and shows the dialog only while that stored value is not "checked".
 */
package com.lorvetra.randtune.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.lorvetra.randtune.R;
import com.lorvetra.randtune.interfaces.AlarmUpdatingInterface;
import com.lorvetra.randtune.interfaces.CallUpdatingInterface;
import com.lorvetra.randtune.interfaces.FragmentStateInterface;
import com.lorvetra.randtune.interfaces.SmsUpdatingInterface;

public class AllertUtil {


    /**
     * The list is cleared before resetState runs; choosing no or pressing back leaves both the
     * list and the fragment state untouched.
     */
    public static void clearAllCallListAllert(FragmentActivity callinglActivity, CallUpdatingInterface callUpdatingInterface, FragmentStateInterface fragmentStateInterface) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(callinglActivity);

        alertDialogBuilder.setMessage(R.string.clear_all_allert).setCancelable(true)
                .setPositiveButton(R.string.yes,
                        (dialog, id) -> {
                            callUpdatingInterface.clearAll();
                            fragmentStateInterface.resetState();
                        })
                .setNegativeButton(R.string.no,
                        (dialog, id) -> dialog.cancel());

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Same confirmation flow as the call variant, applied to the SMS list interface.
     */
    public static void clearAllSmsListAllert(FragmentActivity callinglActivity, SmsUpdatingInterface smsUpdatingInterface, FragmentStateInterface fragmentStateInterface) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(callinglActivity);

        alertDialogBuilder.setMessage(R.string.clear_all_allert).setCancelable(true)
                .setPositiveButton(R.string.yes,
                        (dialog, id) -> {
                            smsUpdatingInterface.clearAll();
                            fragmentStateInterface.resetState();
                        })
                .setNegativeButton(R.string.no,
                        (dialog, id) -> dialog.cancel());

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Same confirmation flow as the call variant, applied to the alarm list interface.
     */
    public static void clearAllAlarmListAllert(FragmentActivity callinglActivity, AlarmUpdatingInterface alarmUpdatingInterface, FragmentStateInterface fragmentStateInterface) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(callinglActivity);

        alertDialogBuilder.setMessage(R.string.clear_all_allert).setCancelable(true)
                .setPositiveButton(R.string.yes,
                        (dialog, id) -> {
                            alarmUpdatingInterface.clearAll();
                            fragmentStateInterface.resetState();
                        })
                .setNegativeButton(R.string.no,
                        (dialog, id) -> dialog.cancel());

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Builds the whole dialog first and decides only at the end whether to show it, based on the
     * value saved by an earlier showing.
     */
    public static void oneTimeAllert(FragmentActivity fragmentActivity) {

        AlertDialog.Builder adb = new AlertDialog.Builder(fragmentActivity);
        LayoutInflater adbInflater = LayoutInflater.from(fragmentActivity);
        // The inflated layout must contain a CheckBox with id skip, which both button handlers
        // read when pressed.
        View checkboxLayout = adbInflater.inflate(R.layout.checkbox_layout, null);
        final CheckBox dontShowAgain = (CheckBox) checkboxLayout.findViewById(R.id.skip);
        adb.setView(checkboxLayout);

        adb.setTitle(R.string.attention);
        adb.setMessage(R.string.ringtone_skip);
        adb.setPositiveButton("Ok", (dialog, which) -> {
            // Stored as the string "checked" or "NOT checked" rather than a boolean; the read at
            // the end compares against exactly "checked".
            String checkBoxResult = "NOT checked";
            if (dontShowAgain.isChecked()) checkBoxResult = "checked";

            // The name and key must match the read below.
            SharedPreferences settings = fragmentActivity.getSharedPreferences("skip_ringtone", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putString("skipMessage", checkBoxResult);

            // Commit the edits!
            editor.commit();
        });
        // Records the checkbox exactly as the OK button does, so ticking the box suppresses later
        // showings whichever button closes the dialog.
        adb.setNegativeButton("Cancel", (dialog, which) -> {
            String checkBoxResult = "NOT checked";
            if (dontShowAgain.isChecked()) checkBoxResult = "checked";

            SharedPreferences settings = fragmentActivity.getSharedPreferences("skip_ringtone", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putString("skipMessage", checkBoxResult);

            // Commit the edits!
            editor.commit();
        });
        SharedPreferences getSettings = fragmentActivity.getSharedPreferences("skip_ringtone", Context.MODE_PRIVATE);
        // A missing key falls back to "NOT checked", so the notice appears on first use.
        String skipMessage = getSettings.getString("skipMessage", "NOT checked");
        // Any stored value other than the exact string "checked" shows the dialog again.
        if (!"checked".equals(skipMessage))
            adb.show();

    }
}
