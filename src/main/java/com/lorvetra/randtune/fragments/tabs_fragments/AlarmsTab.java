/*
 * Shows the stored alarms in a list and keeps three things in step: the database rows for each
 * alarm and its days, the alarms scheduled through AlarmReceiver, and the adapter's items.
 * Loading, adding and updating do their database work on a new background thread, then post view
 * changes through the activity's runOnUiThread; removal runs on the calling thread. Each alarm
 * item owns one day row per entry in its days list. Each day row's id, read after the row is
 * created, keys its scheduled alarm, so rows are created before scheduling and cancelled before
 * deletion.
 */
package com.lorvetra.randtune.fragments.tabs_fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.lorvetra.randtune.R;
import com.lorvetra.randtune.adapters.AlarmRecyclerAdapter;
import com.lorvetra.randtune.dao.AlarmDayDAO;
import com.lorvetra.randtune.dividers.DividerItemDecoration;
import com.lorvetra.randtune.fragments.AddAlarmFragment;
import com.lorvetra.randtune.interfaces.AlarmUpdatingInterface;
import com.lorvetra.randtune.interfaces.FragmentStateInterface;
import com.lorvetra.randtune.interfaces.RandTuneIteractionListeners;
import com.lorvetra.randtune.models.AlarmDayModel;
import com.lorvetra.randtune.models.AlarmItemModel;
import com.lorvetra.randtune.models.AlarmModel;
import com.lorvetra.randtune.receivers.AlarmReceiver;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;
import com.lorvetra.randtune.utils.FragmentUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AlarmsTab#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AlarmsTab extends Fragment implements AlarmUpdatingInterface, FragmentStateInterface {


    RecyclerView alarmsRecycler;

    AlarmRecyclerAdapter alarmRecyclerAdapter;

    /**
     * Shown while the adapter has no items. Each database method sets it only after its result is
     * known.
     */
    TextView isEmptyHint;


    FloatingActionButton floatingActionButton;

    private RandTuneIteractionListeners mListener;

    /**
     * Used by removeItem to cancel alarms. addItem and updateItem make their own receiver inside
     * their threads.
     */
    AlarmReceiver alarmReceiver = new AlarmReceiver();

    public AlarmsTab() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment AlarmsTab.
     */
    public static AlarmsTab newInstance() {
        AlarmsTab fragment = new AlarmsTab();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_alarms_tab, container,false);
        isEmptyHint = (TextView) rootView.findViewById(R.id.hint_empty);

        alarmsRecycler = (RecyclerView) rootView.findViewById(R.id.alarm_recycler);
        floatingActionButton = (FloatingActionButton) rootView.findViewById(R.id.fab_add_alarm);

        // The add form is built with this tab as its AlarmUpdatingInterface, the interface whose
        // methods change this list.
        floatingActionButton.setOnClickListener(view -> {
            Log.i("ALARMSTAB", "on add alarm clicked");
            AddAlarmFragment addAlarmFragment = AddAlarmFragment.newInstance(this);
            FragmentUtils.openFragment(addAlarmFragment, R.id.container, "ADD ALARM", view.getContext(), true);
        });

        alarmsRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider, false,true));
        alarmsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A new view gets a new adapter, which addItems below fills from the database.
        alarmRecyclerAdapter = new AlarmRecyclerAdapter(getActivity(), this);
        alarmsRecycler.setAdapter(alarmRecyclerAdapter);

        // Loading is asynchronous, so the view is returned before the list fills, and the hint is
        // set only when the query ends.
        addItems();

        return rootView;
    }

    /**
     * Attaching to a context that doesn't implement RandTuneIteractionListeners throws, so the
     * host activity must implement it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RandTuneIteractionListeners) {
            mListener = (RandTuneIteractionListeners) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void resetState() {

    }

    /**
     * Called through FragmentStateInterface; here it only logs.
     */
    @Override
    public void setState() {
        Log.i("ALARMSTAB","resumed alarms");
    }

    /**
     * Runs on the caller's thread. It reads the item at pos from the adapter, cancels and deletes
     * each of its day rows, deletes the item row, and only then drops it from the adapter. Any
     * SQLException ends in the outer catch, which prints it and leaves the adapter as it was.
     */
    @Override
    public void removeItem(int pos) {
        try {
            AlarmItemModel item = alarmRecyclerAdapter.getItem(pos);
            Log.d("ALARMSTAB", "deleting item alarm = " + item);
            // A failure in the day cleanup leaves the item stored and listed.
            try {
                AlarmDayDAO alarmDayDAO = HelperFactory.getHelper().getAlarmDayDAO();
                List<AlarmDayModel> oldDays = alarmDayDAO.getDayByAlarmModel(item);
                for (AlarmDayModel oldDay : oldDays) {
                    Log.d("ALARMSTAB", "deleting day = " + oldDay);
                    //cancel all alarms
                    alarmReceiver.cancelAlarm(getActivity(), oldDay.getId());
                    //delete associated days
                    alarmDayDAO.delete(oldDay);
                }
            }catch (SQLException e) {
                e.printStackTrace();
                // Rethrowing hands control to the outer catch, which only prints the trace.
                throw e;
            }
            HelperFactory.getHelper().getAlarmItemDAO().delete(item);

            alarmRecyclerAdapter.removeItem(pos);
            // The hint appears only when the last item goes, for example a count of 1 before
            // removal and 0 after.
            if (alarmRecyclerAdapter.getItemCount() == 0) {
                isEmptyHint.setVisibility(View.VISIBLE);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * New alarms always start enabled. The item row is created first so that each day row can
     * reference it. Each day then gets a row and a scheduled alarm keyed by that row's id, with
     * the stored day passed plus one: days [0, 4] make two rows scheduled with 1 and 5. An empty
     * days list stores the item with no day rows and schedules nothing.
     */
    @Override
    public void addItem(AlarmItemModel alarmItemModel) {
        alarmItemModel.setEnabled(true);

        final AlarmReceiver alarmReceiver = new AlarmReceiver();
        // Taken here: the thread may finish after this tab has left its activity.
        final Activity activity = getActivity();

        new Thread(()->{
            try {
                Log.d("ALARMSTAB", "creating alarm item model " + alarmItemModel);
                HelperFactory.getHelper().getAlarmItemDAO().create(alarmItemModel);
                AlarmDayDAO alarmDayDAO = HelperFactory.getHelper().getAlarmDayDAO();
                for (Integer day : alarmItemModel.getDays()) {
                    AlarmDayModel alarmDayModel = new AlarmDayModel();
                    alarmDayModel.setDay(day);
                    alarmDayModel.setAlarmItemModel(alarmItemModel);
                    alarmDayDAO.create(alarmDayModel);
                    Log.d("ALARMSTAB", "created obj === " + alarmDayModel);
                    alarmReceiver.setAlarmWithParams(activity, day + 1, alarmItemModel.getHour(), alarmItemModel.getMinute(), alarmDayModel.getId(), alarmItemModel.getRepeatPeriod(), alarmItemModel.getMessage());
                }
            } catch (SQLException  e) {
                // Returning here skips the UI post. Rows and alarms created before the failure are
                // not rolled back by this code.
                Log.e("ALARMSTAB", "error while create alarm " + Log.getStackTraceString(e));
                return;
            }

            Log.d("ALARMSTAB", "alarm to add === " + alarmItemModel);
            // Only a stored alarm is listed; views are only touched on the UI thread.
            activity.runOnUiThread(()-> {
                alarmRecyclerAdapter.addItem(alarmItemModel);
                isEmptyHint.setVisibility(View.GONE);
            });
        }).start();
    }

     /*======================= DB OPERATIONS ====================*/

    public void addItems() {
        // Queries every alarm off the UI thread. On the UI thread it then either appends them to
        // the adapter and hides the hint, or shows the hint when the query returned none. The
        // activity is captured before the thread starts, as in addItem.
        final Activity activity = getActivity();
        new Thread(()->{
            try {
                Log.d("ALARMSTAB", "getting all alarms");
                List<AlarmItemModel> itemsList = HelperFactory.getHelper().getAlarmItemDAO().getAllAlarms();
                if (itemsList.size() > 0) {
                    activity.runOnUiThread(()->{
                        alarmRecyclerAdapter.addItems(itemsList);
                        isEmptyHint.setVisibility(View.GONE);
                    });
                } else {
                    activity.runOnUiThread(()->{
                        isEmptyHint.setVisibility(View.VISIBLE);
                    });
                }
            } catch (SQLException e) {
                // On failure nothing is posted, so the list stays empty and the hint keeps its
                // layout state.
                e.printStackTrace();
            }
        }).start();

    }

    /**
     * Replaces an alarm's days instead of editing them. Every old day row is cancelled and
     * deleted, a new row is made for each current day, and the item row is updated last. New rows
     * get new ids, so the old alarms must be cancelled by their old ids first. For example, days
     * [1] changed to [1, 3] cancels one alarm and, if enabled, schedules two, with 2 and 4.
     */
    @Override
    public void updateItem(int pos, AlarmItemModel alarmItemModel) {
        final AlarmReceiver alarmReceiver = new AlarmReceiver();
        final Activity activity = getActivity();

        new Thread(()->{
            try {
                Log.d("ALARMSTAB", "updating item = " + alarmItemModel);
                AlarmDayDAO alarmDayDAO = HelperFactory.getHelper().getAlarmDayDAO();
                List<AlarmDayModel> oldDays = alarmDayDAO.getDayByAlarmModel(alarmItemModel);
                for (AlarmDayModel oldDay : oldDays) {
                    Log.d("ALARMSTAB", "deleting old day " + oldDay);
                    alarmReceiver.cancelAlarm(activity, oldDay.getId());
                    alarmDayDAO.delete(oldDay);
                }
                for (Integer day : alarmItemModel.getDays()) {
                    AlarmDayModel alarmDayModel = new AlarmDayModel();
                    alarmDayModel.setDay(day);
                    alarmDayModel.setAlarmItemModel(alarmItemModel);
                    alarmDayDAO.create(alarmDayModel);
                    Log.d("ALARMSTAB", "created day === " + alarmDayModel);
                    // A disabled alarm keeps its days but stays off until its check box is ticked.
                    if (!alarmItemModel.getEnabled()) {
                        continue;
                    }
                    alarmReceiver.setAlarmWithParams(activity, day + 1, alarmItemModel.getHour(), alarmItemModel.getMinute(), alarmDayModel.getId(), alarmItemModel.getRepeatPeriod(), alarmItemModel.getMessage());
                }
                // Updated after the day steps, so a failure in them leaves the stored item row
                // unchanged.
                HelperFactory.getHelper().getAlarmItemDAO().update(alarmItemModel);
            } catch (SQLException  e) {
                Log.e("ALARMSTAB", "error while create alarm " + Log.getStackTraceString(e));
                return;
            }
            // Only a stored edit is shown in the list.
            activity.runOnUiThread(()->{
                // The entry at pos, the position given by the caller, is replaced only after the
                // thread finishes.
                alarmRecyclerAdapter.updateItem(pos, alarmItemModel);
                isEmptyHint.setVisibility(View.GONE);
            });
        }).start();

    }

    // The older alarm ringtone list's part of AlarmUpdatingInterface; nothing calls it here.
    @Override
    public void removeItem(AlarmModel model) {
    }

    /**
     * Part of AlarmUpdatingInterface; this tab does nothing for it.
     */
    @Override
    public void clearAll() {
    }

    /**
     * Part of AlarmUpdatingInterface; this tab does nothing for it either.
     */
    @Override
    public void showOneTime() {
    }

}
