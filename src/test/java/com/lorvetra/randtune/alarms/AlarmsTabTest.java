/*
 * Tests the alarms tab of MainActivity under Robolectric, and holds the static helpers that
 * AddAlarmTest imports. store writes an alarm straight into the database through HelperFactory
 * and, when it is enabled, schedules it with AlarmReceiver.setAlarmWithParams. That way a test
 * starts from data the tab then loads. start opens the activity on tab 2 and polls until the list
 * shows the expected number of rows. The checks read the row's data binding, ShadowAlarmManager's
 * scheduled alarms and BootReceiver's component state.
 */
package com.lorvetra.randtune.alarms;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.lorvetra.randtune.AppTestBase;
import com.lorvetra.randtune.R;
import com.lorvetra.randtune.activities.MainActivity;
import com.lorvetra.randtune.databinding.AlarmItemLayoutBinding;
import com.lorvetra.randtune.fragments.AddAlarmFragment;
import com.lorvetra.randtune.models.AlarmDayModel;
import com.lorvetra.randtune.models.AlarmItemModel;
import com.lorvetra.randtune.receivers.AlarmReceiver;
import com.lorvetra.randtune.receivers.BootReceiver;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarms tab: its list, its add button, the row's check box and long-press delete. */
public class AlarmsTabTest extends AppTestBase {

    @Test
    public void listsStoredAlarmsByTimeWithTheirDaysAndAddOpensTheEditor() throws Exception {
        // The 09:30 alarm is stored first, but it appears as row 1, so the tab sorts rows by time
        // rather than insertion order.
        store(9, 30, true, "late", 5);
        store(7, 5, true, "early", 1, 3);
        MainActivity activity = start(2);

        assertEquals("07:05", rowBinding(activity, 0).textView12.getText().toString());
        assertEquals("Mon Wed", boldDays(rowBinding(activity, 0).textView13.getText()));
        assertEquals("09:30", rowBinding(activity, 1).textView12.getText().toString());
        assertEquals("Fri", boldDays(rowBinding(activity, 1).textView13.getText()));
        assertTrue(rowBinding(activity, 0).enableDisableAlarm.isChecked());
        // The empty hint is hidden while the list has rows.
        assertEquals(View.GONE, activity.findViewById(R.id.hint_empty).getVisibility());

        activity.findViewById(R.id.fab_add_alarm).performClick();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AddAlarmFragment);
    }

    @Test
    public void checkBoxDisablesAndEnablesAndLongPressDeletesWithDaysAndAlarms() throws Exception {
        store(7, 5, false, "wake", 1, 3);
        MainActivity activity = start(1);
        CheckBox checkBox = rowBinding(activity, 0).enableDisableAlarm;
        assertFalse(checkBox.isChecked());

        // Ticking the switched-off alarm schedules one alarm for each of its days and stores
        // enabled = true. Unticking removes them all.
        checkBox.performClick();
        assertFires(scheduled(), 7, 5, Calendar.MONDAY, Calendar.WEDNESDAY);
        assertTrue(HelperFactory.getHelper().getAlarmItemDAO().queryForAll().get(0).getEnabled());

        checkBox.performClick();
        assertEquals(0, scheduled().size());
        assertFalse(HelperFactory.getHelper().getAlarmItemDAO().queryForAll().get(0).getEnabled());

        checkBox.performClick();
        assertEquals(2, scheduled().size());

        ((ViewGroup) rowBinding(activity, 0).getRoot()).getChildAt(0).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_delete).performClick();
        settle();
        assertEquals(0, scheduled().size());
        assertEquals(0, HelperFactory.getHelper().getAlarmItemDAO().countOf());
        assertEquals(0, HelperFactory.getHelper().getAlarmDayDAO().countOf());
        assertEquals(0, recycler(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hint_empty).getVisibility());
    }

    @Test
    public void turningOffOneAlarmLeavesTheBootReceiverOnForTheOthers() throws Exception {
        store(7, 5, true, "one", 1);
        store(9, 0, true, "two", 2);
        MainActivity activity = start(2);
        // Row 0 is the 07:05 alarm, so only 09:00 Tuesday stays scheduled.
        rowBinding(activity, 0).enableDisableAlarm.performClick();

        assertFires(scheduled(), 9, 0, Calendar.TUESDAY);
        ComponentName bootReceiver = new ComponentName(activity, BootReceiver.class);
        // BootReceiver must not be disabled while another alarm is still enabled.
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                activity.getPackageManager().getComponentEnabledSetting(bootReceiver));
    }

    /* ---- shared with AddAlarmTest ---- */

    /** Stores an alarm as the app does: the item, one day row per day and, when enabled, its system alarms. */
    static AlarmItemModel store(int hour, int minute, boolean enabled, String message, int... days) throws Exception {
        AlarmItemModel item = new AlarmItemModel();
        item.setHour(hour);
        item.setMinute(minute);
        item.setMessage(message);
        // The repeat period is always 15 here, and the same value is passed when scheduling.
        item.setRepeatPeriod(15);
        item.setEnabled(enabled);
        // Each flag stays true once set, so days 1 and 3 set isMon and isWed. Days run from 0 =
        // Sunday to 6 = Saturday.
        for (int day : days) {
            item.setIsSunday(item.getIsSunday() || day == 0);
            item.setIsMon(item.getIsMon() || day == 1);
            item.setIsTue(item.getIsTue() || day == 2);
            item.setIsWed(item.getIsWed() || day == 3);
            item.setIsThu(item.getIsThu() || day == 4);
            item.setIsFri(item.getIsFri() || day == 5);
            item.setIsSat(item.getIsSat() || day == 6);
        }
        // The item is created first so that each day row can point at it.
        HelperFactory.getHelper().getAlarmItemDAO().create(item);
        for (int day : days) {
            AlarmDayModel dayModel = new AlarmDayModel();
            dayModel.setDay(day);
            dayModel.setAlarmItemModel(item);
            HelperFactory.getHelper().getAlarmDayDAO().create(dayModel);
            if (enabled) {
                // day + 1 maps 0 = Sunday onto Calendar's DAY_OF_WEEK, where Sunday is 1. For
                // example, Monday 1 becomes 2, which is Calendar.MONDAY. The day row's id, set by
                // create, is the id the alarm carries.
                new AlarmReceiver().setAlarmWithParams(RuntimeEnvironment.getApplication(), day + 1, hour, minute,
                        dayModel.getId(), 15, message);
            }
        }
        return item;
    }

    /** Starts the app on the alarms tab and waits until the tab has loaded this many rows. */
    static MainActivity start(final int rows) throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).select();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // When rows are expected, the laid-out children must also match, because
                // rowBinding needs view holders for those positions.
                return recycler(activity).getAdapter().getItemCount() == rows
                        && (rows == 0 || recycler(activity).getChildCount() == rows);
            }
        });
        return activity;
    }

    static RecyclerView recycler(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.alarm_recycler);
    }

    static AlarmItemLayoutBinding rowBinding(MainActivity activity, int position) throws Exception {
        // Settling first makes sure the rows are laid out, because
        // findViewHolderForAdapterPosition finds only positions that have a view.
        settle();
        return DataBindingUtil.getBinding(recycler(activity).findViewHolderForAdapterPosition(position).itemView);
    }

    static List<ScheduledAlarm> scheduled() {
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // This is the shadow's current list of alarms, so cancelled ones are no longer in it.
        return shadowOf(alarmManager).getScheduledAlarms();
    }

    /** Each scheduled alarm is at hour:minute on one of the given weekdays, within the next week. */
    static void assertFires(List<ScheduledAlarm> alarms, int hour, int minute, Integer... weekdays) {
        // Checks each alarm's local hour and minute, and checks that it fires after now and no
        // more than 7 days ahead. It collects the weekdays, then requires the alarm count to equal
        // the number of weekdays given and the two weekday sets to be equal. For example, 07:05 on
        // Monday and Wednesday needs exactly two alarms, with DAY_OF_WEEK 2 and 4.
        TreeSet<Integer> days = new TreeSet<>();
        long now = System.currentTimeMillis();
        for (ScheduledAlarm alarm : alarms) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(minute, at.get(Calendar.MINUTE));
            assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + 7L * 86400000L);
            days.add(at.get(Calendar.DAY_OF_WEEK));
        }
        assertEquals(weekdays.length, alarms.size());
        assertEquals(new TreeSet<>(java.util.Arrays.asList(weekdays)), days);
    }

    /** The bold days of a repeat-days text, e.g. "Mon Wed". */
    static String boldDays(CharSequence text) {
        // The text must be a Spanned. Each bold span's text has its commas and spaces stripped and
        // is joined with single spaces, so with "Mon" and "Wed" bold the result is "Mon Wed".
        Spanned spanned = (Spanned) text;
        String days = "";
        for (StyleSpan span : spanned.getSpans(0, spanned.length(), StyleSpan.class)) {
            if (span.getStyle() == Typeface.BOLD) {
                days += " " + spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().replace(",", "").trim();
            }
        }
        return days.trim();
    }
}
