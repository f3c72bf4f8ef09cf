/*
 * Persisted ringtone row in the "ringtones" table, holding a file path, its file name and length,
 * and the playlist it belongs to, plus an in-memory playing flag for data binding. Only
 * setIsPlaying notifies bound views; the other setters change fields silently.
 */
package com.lorvetra.randtune.models;

import android.databinding.BaseObservable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ringtones")
public class RingtoneModel extends BaseObservable implements Serializable {
    @DatabaseField(generatedId = true, columnName = "id")
    int id;

    @DatabaseField(columnName = "path")
    String path;

    @DatabaseField(columnName = "file_name")
    String fileName;

    /**
     * Length is kept as text, so any sorting or arithmetic on it needs parsing first.
     */
    @DatabaseField(columnName = "file_length")
    String fileLength;

    /**
     * ORMLite stores only the playlist's id in this column; a queried ringtone gets a
     * PlaylistModel with just its id filled unless it is refreshed.
     */
    @DatabaseField(foreign = true)
    PlaylistModel playlistModel;

    /**
     * Not a database column, so it is false on every load; it is still serialized, since it is not
     * transient.
     */
    boolean playingNow;

    public String getFileLength() {
        return fileLength;
    }

    public void setFileLength(String fileLength) {
        this.fileLength = fileLength;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean getPlayingNow() {
        return playingNow;
    }

    public void setIsPlaying(boolean isPlaying) {
        playingNow = isPlaying;
        // binding id of the playingNow property
        notifyPropertyChanged(15);
    }

    public void setPlaylistModel(PlaylistModel playlistModel) {
        this.playlistModel = playlistModel;
    }

    @Override
    public String toString() {
        return "RingtoneModel{" +
                "id=" + id +
                ", path='" + path + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileLength='" + fileLength + '\'' +
                ", playingNow=" + playingNow +
                ", playlistModel=" + playlistModel +
                '}';
    }
}
