/*
 * Turns an incoming alarm intent into a launch of the lock screen activity, copying the alarm id,
 * period time, snooze flag and snooze message across as extras. It takes a wake lock before
 * starting the activity and only then ends the wakeful hold that AlarmReceiver tied to the
 * incoming intent.
 */
package com.lorvetra.randtune.services;

import android.app.IntentService;
import android.content.Intent;

import com.lorvetra.randtune.activities.LockActivity;
import com.lorvetra.randtune.receivers.AlarmReceiver;
import com.lorvetra.randtune.utils.Const;
import com.lorvetra.randtune.utils.WakeLocker;

public class AlarmIntentService extends IntentService {

	public AlarmIntentService() {
		super("AlarmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String snoozeMes = intent.getStringExtra(Const.EXTRA_SNOOZE_MESSAGE);
		boolean isSnoozed = intent.getBooleanExtra(Const.EXTRA_IS_SNOOZED, false);
		// Missing id or period time arrive as -1 and are forwarded unchanged, so LockActivity must
		// handle -1 itself.
		int id = intent.getIntExtra(Const.EXTRA_ALARM_ID, -1);
		int periodTime = intent.getIntExtra("periodTime", -1);

		Intent lockIntent = new Intent(this, LockActivity.class);
		lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		lockIntent.putExtra(Const.EXTRA_ALARM_ID, id);
		lockIntent.putExtra("periodTime", periodTime);
		lockIntent.putExtra(Const.EXTRA_IS_SNOOZED, isSnoozed);
		lockIntent.putExtra(Const.EXTRA_SNOOZE_MESSAGE, snoozeMes);

		// The lock is taken before the receiver's hold is released below, so the device is kept
		// awake while the activity starts.
		WakeLocker.acquire(this);
		startActivity(lockIntent);
		AlarmReceiver.completeWakefulIntent(intent);
	}
}
