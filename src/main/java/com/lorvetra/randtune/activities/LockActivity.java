/*
 * Full-screen alarm screen shown over the lock screen. It reads the alarm's id, repeat period and
 * message from the starting intent and shows the current time, date and message over the system
 * wallpaper. Unless this run came from a snooze, it books the same alarm again one week later.
 * Three taps on the moving counter dismiss the alarm through getUp, while a tap elsewhere on the
 * root snoozes it through snoozeCurrent; both silence the alarm's notification and exit through
 * ExitActivity. moveView works from the measured sizes of the root and the counter, so it relies
 * on layout having already run.
 */
package com.lorvetra.randtune.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvetra.randtune.R;
import com.lorvetra.randtune.animations.ResizeAnimation;
import com.lorvetra.randtune.receivers.AlarmReceiver;
import com.lorvetra.randtune.utils.Const;
import com.lorvetra.randtune.utils.DimensUtil;
import com.lorvetra.randtune.utils.NotificationUtils;
import com.lorvetra.randtune.utils.WakeLocker;
import com.lorvetra.randtune.utils.time_utils.MinutesUtil;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Random;

public class LockActivity extends AppCompatActivity {

    /**
     * Used here to book the weekly repeat in onCreate and the snooze in snoozeCurrent.
     */
    AlarmReceiver alarm = new AlarmReceiver();
    String alarmMessage;
    /**
     * count is the number of taps still needed on disableCounter; it starts at 3 and is shown in
     * counter.
     */
    int alarmId, count = 3, periodTime;
    @Bind(R.id.current_time)
    TextView currentTime;
    @Bind(R.id.message)
    TextView message;
    @Bind(R.id.lock_screen_date)
    TextView date;
    @Bind(R.id.catch_hint)
    TextView catchHint;
    @Bind(R.id.times_to_stop_hint)
    TextView timesHint;
    @Bind(R.id.lock_screen_disable_alarm_counter)
    RelativeLayout disableCounter;
    @Bind(R.id.counter_count)
    TextView counter;
    @Bind(R.id.activity_lock_disable_root)
    RelativeLayout disableRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        // Binding must follow setContentView, because the views are looked up in the layout just
        // inflated; every @Bind field is null before this line.
        ButterKnife.bind(this);

        alarmId = getIntent().getIntExtra(Const.EXTRA_ALARM_ID, 0);
        // Missing extras default to id 0 and period 0, and a missing message extra gives null.
        periodTime = getIntent().getIntExtra("periodTime", 0);
        alarmMessage = getIntent().getStringExtra(Const.EXTRA_SNOOZE_MESSAGE);

        boolean isSnoozed = getIntent().getBooleanExtra(Const.EXTRA_IS_SNOOZED, false);

        Log.d("LOCK ACTIVITY", "RECEIVED SUKA ALARM ID === " + alarmId + " SNOOZED = " + isSnoozed + " period time == " + periodTime);

        // The same bits go in as value and mask, so these four flags are set and every other
        // window flag is left as it was: the screen turns on and the activity shows above the
        // keyguard in full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        Drawable wallpaperDrawable = wallpaperManager.getDrawable();
        getWindow().setBackgroundDrawable(wallpaperDrawable);

        // DAY_OF_WEEK runs from 1 to 7 and indexes getWeekdays directly, while MONTH runs from 0
        // to 11 and indexes getMonths. On Monday the 5th of March, an English locale gives the
        // date line "Monday, 5 March".
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        String dayName = new DateFormatSymbols().getWeekdays()[day];
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        currentTime.setText(MinutesUtil.modifiedTime(hour, minute));
        date.setText(dayName + ", " + calendar.get(Calendar.DAY_OF_MONTH) + " " + new DateFormatSymbols().getMonths()[calendar.get(Calendar.MONTH)]);
        message.setText(alarmMessage);

        counter.setText(String.valueOf(count));


        // Each tap lowers count and sends the counter to a new random place. At 2 it shrinks to
        // 72dp and hides both hints, at 1 it shrinks to 48dp, and at 0 it disappears and the alarm
        // is dismissed.
        disableCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count--;
                moveView(disableCounter);
                switch (count) {
                    case 2:
                        ResizeAnimation shrinkTo72dp = new ResizeAnimation(disableCounter, (int) DimensUtil.dpToPixels(LockActivity.this, 72));
                        shrinkTo72dp.setDuration(500);
                        disableCounter.startAnimation(shrinkTo72dp);
                        catchHint.setVisibility(View.INVISIBLE);
                        timesHint.setVisibility(View.INVISIBLE);
                        break;

                    case 1:
                        ResizeAnimation shrinkTo48dp = new ResizeAnimation(disableCounter, (int) DimensUtil.dpToPixels(LockActivity.this, 48));
                        shrinkTo48dp.setDuration(500);
                        disableCounter.startAnimation(shrinkTo48dp);
                        break;

                    case 0:
                        //EXIT
                        disableCounter.setVisibility(View.GONE);
                        getUp();
                        break;
                }


                // This runs after the switch, so the label shows the lowered count, for example 2
                // after the first tap.
                counter.setText("" + count);

            }
        });

        // A tap on the background that misses the counter snoozes the alarm instead of dismissing
        // it.
        disableRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snoozeCurrent();
            }
        });

        // Only a regular, non-snoozed firing books the next occurrence. The same id, period and
        // message go back to AlarmReceiver INTERVAL_DAY * 7 = 604,800,000 ms from now.
        if (!isSnoozed) {
            //here we need to set next alarm with this alarm id
            Intent intent = new Intent(this, AlarmReceiver.class);

            Bundle bundle = new Bundle();
            bundle.putInt(Const.EXTRA_ALARM_ID, alarmId);
            bundle.putInt("periodTime", periodTime);
            bundle.putString(Const.EXTRA_SNOOZE_MESSAGE, alarmMessage);

            intent.putExtras(bundle);

            // Using alarmId as the request code gives each alarm id its own broadcast, separate
            // from the others.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(this, alarmId, intent, 0);
            alarm.setAlarm(alarmIntent, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY * 7, this);
        }

        WakeLocker.release();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // By the time the window gains focus, the counter and the root have been measured, and
        // moveView needs those sizes for its random ranges; the counter also moves again whenever
        // focus comes back.
        moveView(disableCounter);

    }

    /**
     * The snooze id is the current time in milliseconds cast to int, which keeps its low 32 bits,
     * so each snooze gets a fresh id instead of reusing alarmId.
     */
    public void snoozeCurrent() {
        NotificationUtils.silenceNotification(this, this.alarmId);
        int snoozeId = (int) System.currentTimeMillis();
        alarm.snoozeAlarm(this, snoozeId, periodTime, alarmMessage);

        ExitActivity.exitApplication(this);
    }

    /**
     * Dismisses without booking anything further; for non-snoozed runs the weekly repeat was
     * already booked in onCreate.
     */
    public void getUp() {
        NotificationUtils.silenceNotification(this, alarmId);
        ExitActivity.exitApplication(this);
    }

    /**
     * Animates v from one random translation to another inside disableRoot over one second. Each
     * bound is the room the view's own size leaves: a 1080 px wide root and a 216 px wide counter
     * give x offsets from 0 to 863, so the counter stays fully inside.
     */
    private void moveView(View v) {
        AnimatorSet animSetXY = new AnimatorSet();

        int x = disableRoot.getMeasuredWidth();
        int y = disableRoot.getMeasuredHeight();

        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(v, View.TRANSLATION_X, new Random().nextInt(x - v.getMeasuredWidth()), new Random().nextInt(x - v.getMeasuredWidth()));
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, new Random().nextInt(y - v.getMeasuredHeight()), new Random().nextInt(y - v.getMeasuredHeight()));

        animSetXY.playTogether(objectAnimatorX, objectAnimatorY);
        animSetXY.setDuration(1000);
        animSetXY.start();

    }
}
