/*
 * Drives the add/edit alarm fragment inside MainActivity under Robolectric. The fragment is opened
 * from the add button or from a list row, filled in through its dialogs, then saved with the home
 * menu item or left with action_cancel. After a save, the tests poll until the AlarmDayModel rows
 * in the database and ShadowAlarmManager's scheduled alarms reach the same count. They then
 * compare ids, since each scheduled alarm carries the id of one day row in its EXTRA_ALARM_ID
 * extra. The setup and checks come from AlarmsTabTest's static helpers, and this class's own
 * static helpers are package-visible too.
 */
package com.lorvetra.randtune.alarms;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvetra.randtune.AppTestBase;
import com.lorvetra.randtune.R;
import com.lorvetra.randtune.activities.MainActivity;
import com.lorvetra.randtune.fragments.AddAlarmFragment;
import com.lorvetra.randtune.models.AlarmDayModel;
import com.lorvetra.randtune.models.AlarmItemModel;
import com.lorvetra.randtune.utils.Const;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import static com.lorvetra.randtune.alarms.AlarmsTabTest.assertFires;
import static com.lorvetra.randtune.alarms.AlarmsTabTest.boldDays;
import static com.lorvetra.randtune.alarms.AlarmsTabTest.rowBinding;
import static com.lorvetra.randtune.alarms.AlarmsTabTest.scheduled;
import static com.lorvetra.randtune.alarms.AlarmsTabTest.start;
import static com.lorvetra.randtune.alarms.AlarmsTabTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The add/edit alarm screen: its pickers, saving with the home button, the empty-days question and cancel. */
public class AddAlarmTest extends AppTestBase {

    @Test
    public void addsAnAlarmWithPickedTimeDaysPeriodsAndMessage() throws Exception {
        MainActivity activity = start(0);
        View screen = openNew(activity);

        pickTime(screen, 6, 45);
        // Days count from 0 = Sunday, so 1 and 3 tick Monday and Wednesday.
        toggleDays(screen, 1, 3);
        tap(screen, R.id.repeat_period);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        tap(screen, R.id.auto_mute);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ((EditText) screen.findViewById(R.id.alarm_text)).setText("Get up");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Two ticked days should give two day rows and two system alarms. Saving happens off the
        // main thread, so the test has to wait.
        waitForDays(2);

        AlarmItemModel saved = HelperFactory.getHelper().getAlarmItemDAO().queryForAll().get(0);
        assertEquals("06:45 Get up 25 20 true", String.format("%02d:%02d %s %d %d %b",
                saved.getHour(), saved.getMinute(), saved.getMessage(), saved.getRepeatPeriod(), saved.getAutoMute(), saved.getEnabled()));
        assertEquals("Mon Wed", boldDays(rowBinding(activity, 0).textView13.getText()));
        assertFires(scheduled(), 6, 45, Calendar.MONDAY, Calendar.WEDNESDAY);
        // Each system alarm carries the id of exactly one day row, so the two id sets match.
        assertEquals(dayIds(), alarmIds());
        // An empty container means the editor closed after the save.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void tappingARowOpensItFilledInAndSavingReplacesItsDaysAndAlarms() throws Exception {
        store(7, 5, true, "old", 1, 3);
        // These ids are kept so the test can check later that the save made new day rows.
        TreeSet<Integer> oldIds = dayIds();
        MainActivity activity = start(1);
        View screen = openRow(activity, 0);
        assertEquals("07:05", ((TextView) screen.findViewById(R.id.time)).getText().toString());
        assertEquals("old", ((EditText) screen.findViewById(R.id.alarm_text)).getText().toString());
        assertEquals("Mon Wed", boldDays(((TextView) screen.findViewById(R.id.repeat_days)).getText()));

        pickTime(screen, 8, 15);
        // Monday and Wednesday are already ticked, so toggling 1, 3 and 5 unticks them and ticks
        // Friday. Only Friday (day 5) remains.
        toggleDays(screen, 1, 3, 5);
        ((EditText) screen.findViewById(R.id.alarm_text)).setText("new");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        waitForDays(1);
        settle();

        AlarmItemModel saved = HelperFactory.getHelper().getAlarmItemDAO().queryForAll().get(0);
        assertEquals("08:15 new", String.format("%02d:%02d %s", saved.getHour(), saved.getMinute(), saved.getMessage()));
        assertEquals(5, HelperFactory.getHelper().getAlarmDayDAO().queryForAll().get(0).getDay());
        // Saving an edit deletes the old day rows and creates new ones, so none of the old ids
        // survive.
        assertTrue(java.util.Collections.disjoint(oldIds, dayIds()));
        assertFires(scheduled(), 8, 15, Calendar.FRIDAY);
        assertEquals(dayIds(), alarmIds());
        assertEquals("08:15", rowBinding(activity, 0).textView12.getText().toString());
    }

    @Test
    public void aNewAlarmWithoutDaysIsSavedOnlyAfterYesAndCancelDiscards() throws Exception {
        MainActivity activity = start(0);
        openNew(activity);
        // With no days ticked, the home button asks the empty_alarm question instead of saving.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.empty_alarm), ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        // "No" saves nothing and leaves the editor open.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(0, HelperFactory.getHelper().getAlarmItemDAO().countOf());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AddAlarmFragment);

        shadowOf(activity).clickMenuItem(android.R.id.home);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return HelperFactory.getHelper().getAlarmItemDAO().countOf() == 1;
            }
        });
        assertEquals(0, HelperFactory.getHelper().getAlarmDayDAO().countOf());
        assertEquals(0, scheduled().size());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));

        View screen = openNew(activity);
        toggleDays(screen, 2);
        // Cancel discards the ticked Tuesday. The item count stays at 1 and nothing is scheduled.
        shadowOf(activity).clickMenuItem(R.id.action_cancel);
        settle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));
        assertEquals(1, HelperFactory.getHelper().getAlarmItemDAO().countOf());
        assertEquals(0, scheduled().size());
    }

    /** Saving an edit of a switched-off alarm schedules nothing; a cancelled edit neither shows nor gets saved later. */
    @Test
    public void anEditKeepsTheAlarmsOnOffStateAndACancelledEditChangesNothing() throws Exception {
        // Rows are listed by time, so the switched-off 07:05 alarm is row 0 and the enabled 09:00
        // Tuesday alarm is row 1.
        store(7, 5, false, "off", 1);
        AlarmItemModel on = store(9, 0, true, "on", 2);
        MainActivity activity = start(2);
        final TreeSet<Integer> oldIds = dayIds();
        openRow(activity, 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Saving replaces the day rows, so the day ids changing is the sign that the unchanged
        // edit has been stored.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !dayIds().equals(oldIds);
            }
        });
        // Only the enabled alarm's Tuesday is scheduled, and the saved row keeps its check box
        // off.
        assertFires(scheduled(), 9, 0, Calendar.TUESDAY);
        assertFalse(rowBinding(activity, 0).enableDisableAlarm.isChecked());

        View screen = openRow(activity, 1);
        pickTime(screen, 10, 30);
        toggleDays(screen, 6);
        shadowOf(activity).clickMenuItem(R.id.action_cancel);
        settle();
        CheckBox checkBox = rowBinding(activity, 1).enableDisableAlarm;
        // Switching the alarm off and on again reschedules it from the stored item. If the
        // cancelled 10:30 Saturday edit had been stored, the alarm would now fire at 10:30 and
        // include Saturday.
        checkBox.performClick();
        checkBox.performClick();
        assertFires(scheduled(), 9, 0, Calendar.TUESDAY);
        AlarmItemModel stored = HelperFactory.getHelper().getAlarmItemDAO().queryForSameId(on);
        assertEquals("09:00 false", String.format("%02d:%02d %b", stored.getHour(), stored.getMinute(), stored.getIsSat()));
    }

    @Test
    public void anAlarmIsSavedIntoTheListAfterTheScreenWasRecreated() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) controller.get().findViewById(R.id.tab_layout)).getTabAt(2).select();
        settle();
        openNew(controller.get());

        // a rotation while the screen is open
        controller.recreate();
        settle();
        MainActivity activity = controller.get();
        // The view has to be taken from the new activity, because the old one's views are gone.
        View screen = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        toggleDays(screen, 2);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        waitForDays(1);

        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));
        assertEquals(1, AlarmsTabTest.recycler(activity).getAdapter().getItemCount());
    }

    /**
     * Clicks the first child of the row's root, waits for the UI to settle, and returns the view
     * of the fragment now in the container.
     */
    static View openRow(MainActivity activity, int position) throws Exception {
        ((ViewGroup) rowBinding(activity, position).getRoot()).getChildAt(0).performClick();
        settle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    static View openNew(MainActivity activity) throws Exception {
        activity.findViewById(R.id.fab_add_alarm).performClick();
        settle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** Taps the row of the add-alarm screen that holds this view. */
    static void tap(View screen, int id) throws Exception {
        ((View) screen.findViewById(id).getParent()).performClick();
        settle();
    }

    static void pickTime(View screen, int hour, int minute) throws Exception {
        tap(screen, R.id.time);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is set on the dialog, and the positive button then hands it to the screen.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Ticks or unticks these week days (0 = Sunday) in the repeat dialog and confirms. */
    static void toggleDays(View screen, int... days) throws Exception {
        tap(screen, R.id.repeat_days);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each item click flips that day's tick, so passing a day that is already ticked unticks
        // it.
        for (int day : days) {
            dialog.getListView().performItemClick(null, day, day);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    static void waitForDays(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Both counts must reach the target together, because the day rows and the system
                // alarms are written separately.
                return HelperFactory.getHelper().getAlarmDayDAO().countOf() == count && scheduled().size() == count;
            }
        });
    }

    /**
     * A TreeSet keeps the ids sorted, so the sets can be compared with equals.
     */
    static TreeSet<Integer> dayIds() throws Exception {
        TreeSet<Integer> ids = new TreeSet<>();
        for (AlarmDayModel day : HelperFactory.getHelper().getAlarmDayDAO().queryForAll()) {
            ids.add(day.getId());
        }
        return ids;
    }

    /** The alarm ids the scheduled system alarms carry (one per day row). */
    static TreeSet<Integer> alarmIds() {
        TreeSet<Integer> ids = new TreeSet<>();
        for (ScheduledAlarm alarm : scheduled()) {
            // An alarm without the extra adds -1, which makes the comparison with dayIds fail.
            ids.add(shadowOf(alarm.operation).getSavedIntent().getIntExtra(Const.EXTRA_ALARM_ID, -1));
        }
        return ids;
    }
}
