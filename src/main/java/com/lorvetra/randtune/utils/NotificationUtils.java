/*
 * Posts an alarm notification with sound and later removes both. sendNotification first calls
 * RandomTrackSetter.setRandomAlarm, posts a notification keyed by alarmCode whose tap opens
 * MainActivity, sets the music stream to full volume and plays the system default alarm sound
 * through MediaPlayerUtil. silenceNotification stops that playback and cancels by id, so it must
 * be given the same alarmCode that was used to post.
 */
package com.lorvetra.randtune.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.lorvetra.randtune.R;
import com.lorvetra.randtune.activities.MainActivity;

public class NotificationUtils {

	public static void sendNotification(String msg, Context context, int alarmCode) {
		RandomTrackSetter.setRandomAlarm(context);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// alarmCode doubles as the request code, so each alarm code gets its own PendingIntent
		// rather than sharing one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, alarmCode,
				new Intent(context, MainActivity.class), 0);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher).setContentTitle(context.getString(R.string.app_name))
				.setOnlyAlertOnce(false)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg);

		mBuilder.setContentIntent(contentIntent);
		mNotificationManager.notify(alarmCode, mBuilder.build());

		AudioManager manager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
		// Flag 0 sets the volume to maximum without showing the system volume panel.
		manager.setStreamVolume(AudioManager.STREAM_MUSIC, manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		MediaPlayerUtil mediaPlayerUtil = MediaPlayerUtil.init();
		mediaPlayerUtil.playAlarm(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));

	}

	public static void silenceNotification(Context context, int notificationId) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		MediaPlayerUtil mediaPlayerUtil = MediaPlayerUtil.init();
		mediaPlayerUtil.stopRingtone();
		mNotificationManager.cancel(notificationId);
	}
}
