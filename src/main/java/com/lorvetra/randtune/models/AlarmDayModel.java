package com.lorvetra.randtune.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row for one repeat day of an alarm. Its id is also the alarm's PendingIntent request
 * code.
 */
@DatabaseTable
public class AlarmDayModel {

    @DatabaseField(generatedId = true)
    int id;

    /**
     * 0 = Sunday to 6 = Saturday.
     */
    @DatabaseField
    int day;

    /**
     * Stored in the column "alarmItemModel_id", which AlarmDayDAO queries by.
     */
    @DatabaseField(foreign = true)
    AlarmItemModel alarmItemModel;

    public int getId() {
        return id;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setAlarmItemModel(AlarmItemModel alarmItemModel) {
        this.alarmItemModel = alarmItemModel;
    }
}
