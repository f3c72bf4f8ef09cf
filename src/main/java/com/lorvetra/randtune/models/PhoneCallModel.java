/*
 * Maps one row of the call_ringtones table with ORMLite and acts as a data-binding observable for
 * views showing the track. The database generates id on insert, and path, skip flag and file name
 * are stored columns. isPlaying is an in-memory bindable flag only. Changing it through its setter
 * notifies observers so bound views update during playback.
 */
package com.lorvetra.randtune.models;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorvetra.randtune.BR;

import java.io.Serializable;

@DatabaseTable(tableName = "call_ringtones")
public class PhoneCallModel extends BaseObservable implements Serializable {

    /**
     * Public column names for the skip flag and a previous column, available for building queries
     * without repeating the strings; the isSkip annotation uses SKIP_FIELD.
     */
    public static final  String SKIP_FIELD = "skip";
    public static final  String PREVIOUS_FIELD = "previous";
    @DatabaseField(generatedId = true, columnName = "id")
    int id;

    @DatabaseField(columnName = "path")
    String path;

    @Bindable
    @DatabaseField(columnName = SKIP_FIELD)
    boolean isSkip;

    @DatabaseField(columnName = "file_name")
    String fileName;

    @Bindable
     boolean isPlaying;

    public PhoneCallModel() {
    }

    /**
     * Used to build a new row before insert; id stays 0 until ORMLite fills the generated key.
     */
    public PhoneCallModel(String path, boolean isSkip, String fileName) {
        this.path = path;
        this.isSkip = isSkip;
        this.fileName = fileName;
    }


    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Fires BR.isPlaying after the field changes, so any binding expression reading isPlaying is
     * re-evaluated and the view redraws for the new playback state.
     */
    public void setIsPlaying(boolean playing) {
        isPlaying = playing;
        notifyPropertyChanged(BR.isPlaying);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
        notifyPropertyChanged(5);
    }

    public boolean isSkip() {
        return isSkip;
    }

    public void setIsSkip(boolean skip) {
        isSkip = skip;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "PhoneCallModel{" +
                "id=" + id +
                ", path='" + path + '\'' +
                ", isSkip=" + isSkip +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
