/*
 * Handles clicks on one SMS ringtone row. Skip toggle and removal save the SmsModel through the
 * SMS DAO and notify SmsUpdatingInterface. Play and stop drive MediaPlayerUtil and ask
 * RingtonesInterface to reset the list's row state. Removal deletes on a new thread and calls
 * removeItem on that thread, only if delete did not throw.
 */
package com.lorvetra.randtune.handlers;

import android.util.Log;
import android.view.View;

import com.lorvetra.randtune.R;
import com.lorvetra.randtune.interfaces.RingtonesInterface;
import com.lorvetra.randtune.interfaces.SmsUpdatingInterface;
import com.lorvetra.randtune.models.SmsModel;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;
import com.lorvetra.randtune.utils.MediaPlayerUtil;

import java.sql.SQLException;

public class SmsItemHandlers {

    private SmsModel smsModel;
    private SmsUpdatingInterface smsUpdatingInterface;
    private static final String TAG = "CALL RANDOM HANDLERS";

    MediaPlayerUtil mediaPlayerUtil;

    RingtonesInterface ringtonesInterface;

    public SmsItemHandlers(SmsModel item, SmsUpdatingInterface smsUpdatingInterface, RingtonesInterface ringtonesInterface){
        this.smsModel = item;
        this.smsUpdatingInterface = smsUpdatingInterface;
        this.ringtonesInterface = ringtonesInterface;
    }

    public void onSkipClicked(View view) {

        Log.d(TAG, "clicked");

        // Turning skip off calls showOneTime before clearing the flag. The update runs on the
        // calling thread, and a failure is only logged, leaving the in-memory flag changed.
        if(smsModel.isSkip()){
            smsUpdatingInterface.showOneTime();
            smsModel.setIsSkip(false);
        }
        else {
            smsModel.setIsSkip(true);
        }

        try {
            Log.d(TAG,"updating " + smsModel);
            HelperFactory.getHelper().getSmsDAO().update(smsModel);
        } catch (SQLException e) {
            Log.e(TAG, "error while update " + smsModel);
        }

    }

    public void onRemoveClicked(View view){

        new Thread(() -> {

            try {
                Log.d(TAG,"deleting " + smsModel);
                HelperFactory.getHelper().getSmsDAO().delete(smsModel);
                smsUpdatingInterface.removeItem(smsModel);
            } catch (SQLException e) {
                Log.e(TAG, "error while delete " + smsModel + " error == " + Log.getStackTraceString(e));
            }

        }).start();

    }

    public void onPlaySongClick(View view){

        Log.d(TAG, "on play song clicked");

        // The reset runs first so it cannot undo the flag and highlight applied to this row just
        // below.
        ringtonesInterface.resetItemsState();

        smsModel.setIsPlaying(true);

        view.setBackgroundColor(view.getContext().getResources().getColor(R.color.faded_purple));

        mediaPlayerUtil = MediaPlayerUtil.init();
        mediaPlayerUtil.playRingtone(smsModel.getPath());

    }

    public void onStopSongClick(View view){

        Log.d(TAG, "on stop song clicked");

        // Unlike in play, the flag is cleared before the reset, and playback is then stopped
        // through a freshly obtained MediaPlayerUtil.
        smsModel.setIsPlaying(false);

        ringtonesInterface.resetItemsState();

        mediaPlayerUtil = MediaPlayerUtil.init();
        mediaPlayerUtil.stopRingtone();


    }






}
