/*
 * Shows the form for creating a new alarm or editing a listed one, and hands the result back to
 * the alarm list. Both newInstance methods store the list in a static field and as the target
 * fragment; the editing one also puts the alarm and its list position in the arguments. onCreate
 * uses their presence to choose between editing a serialized copy and starting a fresh model at
 * the current time. The layout's data binding gets the model and a handlers object given this
 * fragment as an AddAlarmInterface, and each setter updates the model and its label together. The
 * home action saves through addItem or updateItem, while the cancel action only pops the back
 * stack.
 */
package com.lorvetra.randtune.fragments;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvetra.randtune.R;
import com.lorvetra.randtune.databinding.FragmentAddAlarmBinding;
import com.lorvetra.randtune.handlers.AddAlarmHandlers;
import com.lorvetra.randtune.interfaces.AddAlarmInterface;
import com.lorvetra.randtune.interfaces.AlarmUpdatingInterface;
import com.lorvetra.randtune.interfaces.RandTuneIteractionListeners;
import com.lorvetra.randtune.models.AlarmItemModel;
import com.lorvetra.randtune.utils.alert_utils.AllertUtil;
import com.lorvetra.randtune.utils.time_utils.DaysUtil;
import com.lorvetra.randtune.utils.time_utils.MinutesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Fragment to add or modify an alarm
 */

public class AddAlarmFragment extends Fragment implements AddAlarmInterface {

    /**
     * Set in onAttach, which throws unless the activity implements this interface; onCreateView
     * uses it to set the title.
     */
    private RandTuneIteractionListeners mListener;

    @Bind(R.id.time)
    TextView time;
    @Bind(R.id.repeat_days)
    TextView repeatDays;
    @Bind(R.id.repeat_period)
    TextView repeatPeriod;
    @Bind(R.id.auto_mute)
    TextView autoMute;
    @Bind(R.id.alarm_text)
    EditText alarmText;

    /**
     * hour and minute hold the starting time: the model's time when editing, otherwise the current
     * time. setTime writes only the model and label, so getHour and getMinute keep returning this
     * starting value.
     */
    Calendar mcurrentTime;
    int hour;
    int minute;

    /**
     * Position of the edited alarm in the list, passed back to updateItem on save.
     */
    int itemPosition;

    AlarmItemModel alarmItemModel;
    /**
     * The alarm list, also held as this fragment's target so that the fragment manager gives it
     * back after the activity is recreated; onCreate takes it from there.
     */
    static AlarmUpdatingInterface alarmUpdatingInterface;

    /**
     * True only when onCreate found arguments; it chooses between addItem and updateItem on save,
     * and decides whether onCreateView fills defaults.
     */
    boolean edit = false;

    public AddAlarmFragment() {
    }

    /**
     * Leaves the arguments unset, so onCreate takes the new-alarm path; the cast requires
     * alarmInterface to be a Fragment.
     */
    public static AddAlarmFragment newInstance(AlarmUpdatingInterface alarmInterface) {
        AddAlarmFragment fragment = new AddAlarmFragment();
        alarmUpdatingInterface = alarmInterface;
        fragment.setTargetFragment((Fragment) alarmInterface, 0);
        return fragment;
    }

    public static AddAlarmFragment newInstance(AlarmItemModel alarmItemModel, AlarmUpdatingInterface alarmInterface, int pos) {
        AddAlarmFragment fragment = new AddAlarmFragment();
        Bundle args = new Bundle();
        args.putSerializable("ALARM", alarmItemModel);
        args.putInt("POSITION", pos);
        alarmUpdatingInterface = alarmInterface;
        fragment.setTargetFragment((Fragment) alarmInterface, 0);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Read again from the target so the list is the current one even when this instance was
        // recreated without newInstance.
        alarmUpdatingInterface = (AlarmUpdatingInterface) getTargetFragment();
        if (getArguments() != null) {
            // Edited on a copy (the arguments hold the listed alarm itself), so cancel changes
            // nothing; saving hands the copy to updateItem.
            Parcel parcel = Parcel.obtain();
            parcel.writeSerializable(getArguments().getSerializable("ALARM"));
            // Rewinds so the read starts at the bytes just written; recycle then returns the
            // parcel to the pool.
            parcel.setDataPosition(0);
            alarmItemModel = (AlarmItemModel) parcel.readSerializable();
            parcel.recycle();
            itemPosition = getArguments().getInt("POSITION");
            edit = true;

            hour = alarmItemModel.getHour();
            minute = alarmItemModel.getMinute();

            Log.i("ADD ALARM", "showing alarm model === " + alarmItemModel);
        } else {
            edit = false;
            alarmItemModel = new AlarmItemModel();

            // HOUR_OF_DAY gives 0 to 23, so an alarm added at 9:05 pm starts at hour 21, minute 5.
            mcurrentTime = Calendar.getInstance();
            hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            minute = mcurrentTime.get(Calendar.MINUTE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_add_alarm, container, false);

        // mListener is already set here because onAttach runs before onCreateView.
        mListener.setTitle(R.string.menu_alarm);
        // Binding must come before the setters below, which write to the bound labels.
        ButterKnife.bind(this, rootView);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cancel_white_48dp);

        FragmentAddAlarmBinding binding = DataBindingUtil.bind(rootView);

        // New alarms get the start time, no repeat days and the first entry of the minute tables
        // for both repeat period and auto mute. Edited alarms only have their repeat label and day
        // flags rebuilt from the model.
        if (!edit) {
            setTime(hour, minute);
            setRepeat(new ArrayList<>());
            setRepeatPeriod(0);
            setAutoMute(0);
        } else {
            setRepeat(DaysUtil.initRepeatArray(alarmItemModel));
        }

        binding.setHandlers(new AddAlarmHandlers((AppCompatActivity) getActivity(), this));
        binding.setAlarmItem(alarmItemModel);
        // Formatted from the model, which in the new-alarm case setTime has just filled with the
        // current time.
        binding.setModifiedTime(MinutesUtil.modifiedTime(alarmItemModel.getHour(), alarmItemModel.getMinute()));

        return rootView;
    }

    /**
     * Utility functions and methods for interface updating and time choosing
     */

    public void setRepeatPeriod(int arrayPosition) {
        // The position indexes the number table and the label table in step, so both must have an
        // entry there; position 0 stores the first number and shows the first label.
        alarmItemModel.setRepeatPeriod(MinutesUtil.getInt5ThresholdMinutes()[arrayPosition]);
        repeatPeriod.setText(MinutesUtil.getString5ThresholdMinutes(getContext())[arrayPosition]);
    }

    public void setAutoMute(int which) {
        alarmItemModel.setAutoMute(MinutesUtil.getInt5ThresholdMinutes()[which]);
        autoMute.setText(MinutesUtil.getString5ThresholdMinutes(getContext())[which]);
    }

    @Override
    public int getHour() {
        return hour;
    }

    @Override
    public int getMinute() {
        return minute;
    }

    @Override
    public List<Integer> getRepeatDays() {
        return alarmItemModel.getDays();
    }

    @Override
    public void setTime(int hour, int minute) {
        alarmItemModel.setHour(hour);
        alarmItemModel.setMinute(minute);
        time.setText(MinutesUtil.modifiedTime(hour, minute));
    }

    @Override
    public void setRepeat(List<Integer> dayIndexes) {
        alarmItemModel.setDays(dayIndexes);
        repeatDays.setText(Html.fromHtml(DaysUtil.boldDays(dayIndexes)));

        /**
         * init all day status
         * and then change exact day status
         */
        alarmItemModel.setIsSunday(false);
        alarmItemModel.setIsMon(false);
        alarmItemModel.setIsTue(false);
        alarmItemModel.setIsWed(false);
        alarmItemModel.setIsThu(false);
        alarmItemModel.setIsFri(false);
        alarmItemModel.setIsSat(false);

        // For [1, 5] this leaves Monday and Friday set and the other five cleared; an index
        // outside 0 to 6 matches no case and sets no flag, though it stays in the stored list.
        for (int day : dayIndexes) {
            switch (day) {
                case 0:
                    alarmItemModel.setIsSunday(true);
                    break;
                case 1:
                    alarmItemModel.setIsMon(true);
                    break;
                case 2:
                    alarmItemModel.setIsTue(true);
                    break;
                case 3:
                    alarmItemModel.setIsWed(true);
                    break;
                case 4:
                    alarmItemModel.setIsThu(true);
                    break;
                case 5:
                    alarmItemModel.setIsFri(true);
                    break;
                case 6:
                    alarmItemModel.setIsSat(true);
                    break;
            }
        }
    }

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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the activity or earlier fragments, so only the
        // new-alarm menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_new, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_cancel:
                Log.i("ADD ALARM", "cancel alarm clicked ");
                // Leaves without saving; when editing, the changes sit only on the copy, so the
                // listed alarm is untouched.
                getActivity().getSupportFragmentManager().popBackStack();
                return true;
            case android.R.id.home:
                Log.i("ADD ALARM", "add alarm to DB clicked");

                // Copies the typed message into the model before either save path.
                alarmItemModel.setMessage(alarmText.getText().toString());

                if (!edit) {
                    // A new alarm with no repeat days goes to AllertUtil.addEmptyAlarm with the
                    // list and model, and this branch neither adds it nor pops the back stack
                    // itself.
                    if (alarmItemModel.getDays().size() == 0) {
                        AllertUtil.addEmptyAlarm(getActivity(), alarmUpdatingInterface, alarmItemModel);
                    } else {
                        alarmUpdatingInterface.addItem(alarmItemModel);
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                } else {
                    // Edits are saved whether or not repeat days are set, replacing the item at
                    // the stored position with the copy.
                    Log.d("ADD ALARM", "updating alarm " + alarmItemModel);
                    // item position in list view
                    alarmUpdatingInterface.updateItem(itemPosition, alarmItemModel);
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
