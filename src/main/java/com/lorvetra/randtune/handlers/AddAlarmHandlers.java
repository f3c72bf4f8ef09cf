package com.lorvetra.randtune.handlers;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TimePicker;

import com.lorvetra.randtune.R;
import com.lorvetra.randtune.interfaces.AddAlarmInterface;
import com.lorvetra.randtune.utils.time_utils.DaysUtil;
import com.lorvetra.randtune.utils.time_utils.MinutesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Click handlers of the add alarm screen: each opens a picker and hands the choice to
 * AddAlarmInterface.
 */
public class AddAlarmHandlers {

    AppCompatActivity activity;
    AddAlarmInterface addAlarmInterface;

    public AddAlarmHandlers(AppCompatActivity activity, AddAlarmInterface addAlarmInterface) {
        this.activity = activity;
        this.addAlarmInterface = addAlarmInterface;
    }

    public void onSetTimeClick(View view) {
        new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                addAlarmInterface.setTime(hour, minute);
            }
        }, addAlarmInterface.getHour(), addAlarmInterface.getMinute(), true).show();
    }

    /**
     * Week days from Sunday (0) to Saturday (6); the ticked ones become the repeat days on OK.
     */
    public void onSetRepeatClick(View view) {
        final boolean[] checked = new boolean[7];
        for (Integer day : addAlarmInterface.getRepeatDays()) {
            checked[day] = true;
        }
        new AlertDialog.Builder(activity)
                .setMultiChoiceItems(DaysUtil.getWeekdays(), checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<Integer> days = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                days.add(i);
                            }
                        }
                        addAlarmInterface.setRepeat(days);
                    }
                })
                .show();
    }

    public void onRepeatPeriodClick(View view) {
        new AlertDialog.Builder(activity)
                .setItems(MinutesUtil.getString5ThresholdMinutes(activity), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addAlarmInterface.setRepeatPeriod(which);
                    }
                })
                .show();
    }

    public void onAutoMuteClick(View view) {
        new AlertDialog.Builder(activity)
                .setItems(MinutesUtil.getString5ThresholdMinutes(activity), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addAlarmInterface.setAutoMute(which);
                    }
                })
                .show();
    }
}
