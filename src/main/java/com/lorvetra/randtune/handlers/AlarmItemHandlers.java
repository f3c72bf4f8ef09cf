/*
 * Handles skip and remove clicks for one alarm row, keeping the AlarmModel, its database record
 * and the list callback in step. Skip toggles the flag and saves it on the calling thread, while
 * remove deletes on a new thread and then tells the callback to drop the row.
 */
package com.lorvetra.randtune.handlers;

import android.util.Log;
import android.view.View;

import com.lorvetra.randtune.interfaces.AlarmUpdatingInterface;
import com.lorvetra.randtune.models.AlarmModel;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;

import java.sql.SQLException;

public class AlarmItemHandlers {

    AlarmModel alarmModel;
    AlarmUpdatingInterface alarmUpdatingInterface;

    private static final String TAG = "ALARM ITEM HANDLERS";

    public AlarmItemHandlers(AlarmModel item, AlarmUpdatingInterface alarmUpdatingInterface){
        this.alarmModel = item;
        this.alarmUpdatingInterface = alarmUpdatingInterface;
    }

    public void onSkipClicked(View view) {

        Log.d(TAG, "clicked");

        // Only turning skip off (true to false) calls showOneTime. On SQLException the flag stays
        // changed in memory and the failure is only logged.
        if(alarmModel.isSkip()){
            alarmUpdatingInterface.showOneTime();
            alarmModel.setIsSkip(false);
        }
        else{
            alarmModel.setIsSkip(true);
        }

        try {
            Log.d(TAG,"updating " + alarmModel);
            HelperFactory.getHelper().getAlarmDAO().update(alarmModel);
        } catch (SQLException e) {
            Log.e(TAG, "error while update " + alarmModel);
        }

    }

    public void onRemoveClicked(View view){

        new Thread(() -> {

            try {
                Log.d(TAG,"deleting " + alarmModel);
                HelperFactory.getHelper().getAlarmDAO().delete(alarmModel);
                // Reached only if delete did not throw, and called on the worker thread rather
                // than the thread that handled the click.
                alarmUpdatingInterface.removeItem(alarmModel);
            } catch (SQLException e) {
                Log.e(TAG, "error while delete " + alarmModel + " error == " + Log.getStackTraceString(e));
            }

        }).start();

    }


}
