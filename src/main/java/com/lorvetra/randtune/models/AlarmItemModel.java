package com.lorvetra.randtune.models;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ORMLite row for one alarm; observable for data binding, ordered by time of day.
 */
@DatabaseTable
public class AlarmItemModel extends BaseObservable implements Serializable, Comparable<AlarmItemModel> {

    @DatabaseField(generatedId = true)
    int id;

    @DatabaseField
    int hour;

    @DatabaseField
    int minute;

    @DatabaseField
    String message;

    /**
     * Minutes, one of MinutesUtil.getInt5ThresholdMinutes.
     */
    @DatabaseField
    int repeatPeriod;

    @DatabaseField
    int autoMute;

    @DatabaseField
    boolean enabled;

    @DatabaseField
    boolean isSunday;

    @DatabaseField
    boolean isMon;

    @DatabaseField
    boolean isTue;

    @DatabaseField
    boolean isWed;

    @DatabaseField
    boolean isThu;

    @DatabaseField
    boolean isFri;

    @DatabaseField
    boolean isSat;

    /**
     * Repeat days, 0 = Sunday to 6 = Saturday. Not a database field: the days are stored as
     * AlarmDayModel rows.
     */
    List<Integer> days = new ArrayList<>();

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getRepeatPeriod() {
        return repeatPeriod;
    }

    public void setRepeatPeriod(int repeatPeriod) {
        this.repeatPeriod = repeatPeriod;
    }

    public int getAutoMute() {
        return autoMute;
    }

    public void setAutoMute(int autoMute) {
        this.autoMute = autoMute;
    }

    @Bindable
    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // binding id of the enabled property
        notifyPropertyChanged(8);
    }

    public boolean getIsSunday() {
        return isSunday;
    }

    public void setIsSunday(boolean isSunday) {
        this.isSunday = isSunday;
    }

    public boolean getIsMon() {
        return isMon;
    }

    public void setIsMon(boolean isMon) {
        this.isMon = isMon;
    }

    public boolean getIsTue() {
        return isTue;
    }

    public void setIsTue(boolean isTue) {
        this.isTue = isTue;
    }

    public boolean getIsWed() {
        return isWed;
    }

    public void setIsWed(boolean isWed) {
        this.isWed = isWed;
    }

    public boolean getIsThu() {
        return isThu;
    }

    public void setIsThu(boolean isThu) {
        this.isThu = isThu;
    }

    public boolean getIsFri() {
        return isFri;
    }

    public void setIsFri(boolean isFri) {
        this.isFri = isFri;
    }

    public boolean getIsSat() {
        return isSat;
    }

    public void setIsSat(boolean isSat) {
        this.isSat = isSat;
    }

    public List<Integer> getDays() {
        return days;
    }

    public void setDays(List<Integer> days) {
        this.days = days;
    }

    @Override
    public int compareTo(AlarmItemModel another) {
        return (hour * 60 + minute) - (another.hour * 60 + another.minute);
    }
}
