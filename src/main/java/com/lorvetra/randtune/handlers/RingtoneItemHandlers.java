/*
 * Routes clicks on a ringtone list row to its model, the database and MediaPlayerUtil. A handler
 * built with a PhoneCallModel serves the skip, remove, play-song and stop-song methods. One built
 * with a RingtoneModel serves the play-ringtone and stop-ringtone methods. Each constructor leaves
 * the other form's model and callback null. Every play and stop click also calls
 * RingtonesInterface.resetItemsState, before or after setting the row's playing flag.
 */
package com.lorvetra.randtune.handlers;

import android.util.Log;
import android.view.View;

import com.lorvetra.randtune.R;
import com.lorvetra.randtune.interfaces.CallUpdatingInterface;
import com.lorvetra.randtune.interfaces.RingtoneUpdateInterface;
import com.lorvetra.randtune.interfaces.RingtonesInterface;
import com.lorvetra.randtune.models.PhoneCallModel;
import com.lorvetra.randtune.models.RingtoneModel;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;
import com.lorvetra.randtune.utils.MediaPlayerUtil;

import java.sql.SQLException;

/**
 * Click handlers for one ringtone row. The older form (PhoneCallModel) has skip toggle, removal,
 * and preview start and stop; the current form (RingtoneModel) previews and stops the track.
 */
public class RingtoneItemHandlers {

    private PhoneCallModel phoneCallModel;
    private CallUpdatingInterface callUpdatingInterface;
    private static final String TAG = "CALL RANDOM HANDLERS";

    /**
     * Reassigned from MediaPlayerUtil.init() on every play or stop click instead of being set at
     * construction.
     */
    MediaPlayerUtil mediaPlayerUtil;

    RingtonesInterface ringtonesInterface;

    /**
     * Older form: ringtoneModel and ringtoneUpdateInterface stay null, so only the PhoneCallModel
     * methods may be called on this instance.
     */
    public RingtoneItemHandlers(PhoneCallModel item, CallUpdatingInterface callUpdatingInterface, RingtonesInterface ringtonesInterface){
        this.phoneCallModel = item;
        this.callUpdatingInterface = callUpdatingInterface;
        this.ringtonesInterface = ringtonesInterface;
    }

    private RingtoneModel ringtoneModel;
    private RingtoneUpdateInterface ringtoneUpdateInterface;

    /**
     * Current form: phoneCallModel and callUpdatingInterface stay null, so only
     * onPlayRingtoneClick and onStopRingtoneClick may be called on this instance.
     */
    public RingtoneItemHandlers(RingtoneModel item, RingtoneUpdateInterface ringtoneUpdateInterface, RingtonesInterface ringtonesInterface){
        this.ringtoneModel = item;
        this.ringtoneUpdateInterface = ringtoneUpdateInterface;
        this.ringtonesInterface = ringtonesInterface;
    }

    public void onSkipClicked(View view) {

        Log.d(TAG, "clicked");

        // Turning skip off calls showOneTime before clearing the flag. The update then runs on the
        // calling thread, and on SQLException the in-memory flag stays flipped with only a log
        // line.
        if(phoneCallModel.isSkip()){
            callUpdatingInterface.showOneTime();
            phoneCallModel.setIsSkip(false);
        }
        else{
            phoneCallModel.setIsSkip(true);
        }

        try {
            Log.d(TAG,"updating " + phoneCallModel);
            HelperFactory.getHelper().getPhoneCallDAO().update(phoneCallModel);
        } catch (SQLException e) {
            Log.e(TAG, "error while update " + phoneCallModel);
        }

    }

    public void onRemoveClicked(View view){

        // The delete runs on a new thread, and removeItem is reached only if it did not throw, so
        // the callback runs on that worker thread.
        new Thread(() -> {

            try {
                Log.d(TAG,"deleting " + phoneCallModel);
                HelperFactory.getHelper().getPhoneCallDAO().delete(phoneCallModel);
                callUpdatingInterface.removeItem(phoneCallModel);
            } catch (SQLException e) {
                Log.e(TAG, "error while delete " + phoneCallModel + " error == " + Log.getStackTraceString(e));
            }

        }).start();

    }

    public void onPlaySongClick(View view){

        Log.d(TAG, "on play song clicked");

        // The reset comes before this row's flag and highlight are set, so it cannot undo them.
        ringtonesInterface.resetItemsState();

        phoneCallModel.setIsPlaying(true);


        view.setBackgroundColor(view.getContext().getResources().getColor(R.color.faded_purple));

        mediaPlayerUtil = MediaPlayerUtil.init();
        mediaPlayerUtil.playRingtone(phoneCallModel.getPath());

    }

    public void onStopSongClick(View view){

        Log.d(TAG, "on stop song clicked");

        // Here the flag is cleared before the reset, the opposite order from onPlaySongClick.
        phoneCallModel.setIsPlaying(false);

        ringtonesInterface.resetItemsState();

        mediaPlayerUtil = MediaPlayerUtil.init();
        mediaPlayerUtil.stopRingtone();


    }






    /**
     * Current form. RingtoneModel's playing flag is true while the row is idle (RingtonesFragment
     * sets it so, and resetItemsState restores it), so it goes false while this row's track plays.
     */
    public void onPlayRingtoneClick(View view){

        Log.d(TAG, "on play ringtone clicked");

        ringtonesInterface.resetItemsState();

        ringtoneModel.setIsPlaying(false);

        // The clicked view is the row's item_play_ringtone, which resetItemsState recolors.
        view.setBackgroundColor(view.getContext().getResources().getColor(R.color.faded_purple));

        mediaPlayerUtil = MediaPlayerUtil.init();
        mediaPlayerUtil.playRingtone(ringtoneModel.getPath());
    }

    public void onStopRingtoneClick(View view){

        Log.d(TAG, "on stop ringtone clicked");

        // True is the idle value, the same one resetItemsState restores, as the comment on
        // onPlayRingtoneClick explains.
        ringtoneModel.setIsPlaying(true);

        ringtonesInterface.resetItemsState();

        mediaPlayerUtil = MediaPlayerUtil.init();
        mediaPlayerUtil.stopRingtone();
    }
}
