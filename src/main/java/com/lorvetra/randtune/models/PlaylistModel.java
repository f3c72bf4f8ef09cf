/*
 * Persisted playlist row for ORMLite, with flags for which of calls, SMS and alarms the playlist
 * serves. The database assigns id on insert and the class has no setter for it, so a new instance
 * reads 0 until ORMLite creates or loads it. Being Serializable lets it travel in a Bundle or
 * Intent extra, and toString gives a one-line form for logs.
 */
package com.lorvetra.randtune.models;

import android.databinding.BaseObservable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class PlaylistModel extends BaseObservable implements Serializable {

    @DatabaseField(generatedId = true, unique = true)
    int id;

    @DatabaseField
    String name;

    /**
     * The three flags are boxed Boolean so a column can hold null; unboxing a null getter result
     * into a boolean throws NullPointerException.
     */
    @DatabaseField
    Boolean isForCalls;

    @DatabaseField
    Boolean isForSms;

    @DatabaseField
    Boolean isForAlarms;

    public Boolean getIsForCalls() {
        return isForCalls;
    }

    public int getId() {
        return id;
    }

    public void setIsForCalls(Boolean isForCalls) {
        this.isForCalls = isForCalls;
    }

    public Boolean getIsForSms() {
        return isForSms;
    }

    public void setIsForSms(Boolean isForSms) {
        this.isForSms = isForSms;
    }

    public Boolean getIsForAlarms() {
        return isForAlarms;
    }

    public void setIsForAlarms(Boolean isForAlarms) {
        this.isForAlarms = isForAlarms;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "PlaylistModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", isForCalls=" + isForCalls +
                ", isForSms=" + isForSms +
                ", isForAlarms=" + isForAlarms +
                '}';
    }
}
