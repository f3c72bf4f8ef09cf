/*
 * Reads and removes ringtone rows, each linked to a playlist by a foreign key.
 * getRingtonesByPlaylist filters ringtones on that key, and getPlaylistLen counts its result.
 * deleteRingtones removes the rows of a list one at a time, going like the lookup through the
 * ringtone DAO from the shared HelperFactory helper.
 */
package com.lorvetra.randtune.dao;

import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.lorvetra.randtune.models.PlaylistModel;
import com.lorvetra.randtune.models.RingtoneModel;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;

import java.sql.SQLException;
import java.util.List;

/**
 * RingtoneModelDAO
 */
public class RingtoneModelDAO extends BaseDaoImpl<RingtoneModel, String> {

    public RingtoneModelDAO(ConnectionSource connectionSource, Class<RingtoneModel> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Get ringtones by {@param playlistModel}
     * @param playlistModel PlaylistModel that required parameter
     * @return List of {@link RingtoneModel}
     * @throws SQLException
     */
    public List<RingtoneModel> getRingtonesByPlaylist(PlaylistModel playlistModel) throws SQLException {
        QueryBuilder<RingtoneModel, String> queryBuilder =
                HelperFactory.getHelper().getRingtoneModelDAO().queryBuilder();
        Where<RingtoneModel, String> where = queryBuilder.where();
        SelectArg ringtoneSelectArg = new SelectArg();
        SelectArg playlistSelectArg = new SelectArg();
        where.eq("playlistModel_id", playlistSelectArg);
        PreparedQuery<RingtoneModel> preparedQuery = queryBuilder.prepare();
        ringtoneSelectArg.setValue(true);
        playlistSelectArg.setValue(playlistModel);
        return HelperFactory.getHelper().getRingtoneModelDAO().query(preparedQuery);
    }

    /**
     * Delete list of ringtones
     * @param ringtoneModelList {@link com.lorvetra.randtune.models.RingtoneModel}  List
     */
    public void deleteRingtones(List<RingtoneModel> ringtoneModelList) {
        // Each delete runs on its own. A failing row is logged with its stack trace and skipped,
        // so the rest of the list is still deleted and no SQLException leaves the method.
        for (RingtoneModel ringtoneModel : ringtoneModelList) {
            try {
                Log.d("RINGTONE DAO", "deleting " + ringtoneModel);
                HelperFactory.getHelper().getRingtoneModelDAO().delete(ringtoneModel);
            }
            catch (SQLException sqlExc) {
                Log.e("RINGTONE DAO", "error while delete " + Log.getStackTraceString(sqlExc));
            }
        }
    }

    /**
     * Counts by loading every matching ringtone and taking the list size; a playlist with no
     * ringtones gives 0.
     */
    public int getPlaylistLen(PlaylistModel playlistModel) throws SQLException {
        return getRingtonesByPlaylist(playlistModel).size();
    }
}
