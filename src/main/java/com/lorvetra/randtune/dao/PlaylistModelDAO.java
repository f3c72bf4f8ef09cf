/*
 * Stores and queries playlists, each carrying three flags that mark it as the playlist for calls,
 * for SMS or for alarms. The type code 0, 1 or 2 picks which flag a reset method works on.
 * resetPlaylists clears that flag on every playlist but one, fullResetPlaylist clears it on all of
 * them, and the three getters look up a playlist whose flag for their kind is set. Each method
 * works through the PlaylistModelDAO fetched from the shared HelperFactory helper rather than
 * through this instance.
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
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;

import java.sql.SQLException;
import java.util.List;

public class PlaylistModelDAO extends BaseDaoImpl<PlaylistModel, String> {

    public PlaylistModelDAO(ConnectionSource connectionSource, Class<PlaylistModel> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Get all Playlists from database
     * @return List of PlaylistModel's
     * @throws SQLException
     */
    public List<PlaylistModel> getAllPlaylists() throws SQLException {
        return queryForAll();
    }

    /**
     * Reset playlists except passed playlist
     * @param selectedPlaylistId Playlist ID to ignore
     * @param type Required playlist type
     * @throws SQLException
     */
    public void resetPlaylists(int selectedPlaylistId, int type) throws SQLException {
        PlaylistModelDAO playlistModelDAO = HelperFactory.getHelper().getPlaylistModelDAO();
        QueryBuilder<PlaylistModel, String> queryBuilder =
                playlistModelDAO.queryBuilder();
        Where<PlaylistModel, String> where = queryBuilder.where();
        // The id to keep is bound after prepare, and the where clause selects every row whose id
        // differs from it. A selectedPlaylistId that matches no row therefore resets every
        // playlist.
        SelectArg playlistModelSelectArg = new SelectArg();
        where.ne("id", playlistModelSelectArg);
        PreparedQuery<PlaylistModel> preparedQuery = queryBuilder.prepare();
        playlistModelSelectArg.setValue(selectedPlaylistId);
        List<PlaylistModel> toResetList = playlistModelDAO.query(preparedQuery);
        for (PlaylistModel playlistModel : toResetList) {
            Log.d("PLAYLIST DAO", "to reset playlist == " + playlistModel);
            // Type 0 clears the calls flag, 1 the SMS flag and 2 the alarms flag. Any other value
            // changes nothing, yet each row is still written back below. Example:
            // resetPlaylists(5, 2) leaves playlist 5 untouched and sets isForAlarms false on all
            // the others.
            switch (type) {
                case 0:
                    playlistModel.setIsForCalls(false);
                    break;
                case 1:
                    playlistModel.setIsForSms(false);
                    break;
                case 2:
                    playlistModel.setIsForAlarms(false);
                    break;
            }
            // The change made to the in-memory model reaches the database only through this
            // update.
            playlistModelDAO.update(playlistModel);
            Log.d("PLAYLIST DAO", "reseted == " + playlistModel);
        }
    }

    /**
     * Full playlist reset
     * @param type Required playlist type
     * @throws SQLException
     */
    public void fullResetPlaylist(int type) throws SQLException {
        PlaylistModelDAO playlistModelDAO = HelperFactory.getHelper().getPlaylistModelDAO();
        // Unlike resetPlaylists, nothing is excluded, so for type 0, 1 or 2 no playlist keeps the
        // chosen flag afterwards.
        List<PlaylistModel> playlistModels = playlistModelDAO.getAllPlaylists();
        for (PlaylistModel playlistModel : playlistModels) {
            // The getter check only skips the setter call. Every playlist is still updated once,
            // whatever its flag was.
            switch (type) {
                case 0:
                    if (playlistModel.getIsForCalls()) {
                        playlistModel.setIsForCalls(false);
                    }
                    break;
                case 1:
                    if (playlistModel.getIsForSms()) {
                        playlistModel.setIsForSms(false);
                    }
                    break;
                case 2:
                    if (playlistModel.getIsForAlarms()) {
                        playlistModel.setIsForAlarms(false);
                    }
                    break;
            }
            playlistModelDAO.update(playlistModel);
        }
    }

    /**
     * Get Playlists for calls
     * @return {@link com.lorvetra.randtune.models.PlaylistModel}
     * @throws SQLException
     */
    public PlaylistModel getCallPlaylist() throws SQLException {
        PlaylistModelDAO playlistModelDAO = HelperFactory.getHelper().getPlaylistModelDAO();
        QueryBuilder<PlaylistModel, String> queryBuilder =
                playlistModelDAO.queryBuilder();
        Where<PlaylistModel, String> where = queryBuilder.where();
        // The placeholder is bound to true after prepare, so the query returns each playlist with
        // isForCalls set.
        SelectArg playlistModelSelectArg = new SelectArg();
        where.eq("isForCalls", playlistModelSelectArg);
        PreparedQuery<PlaylistModel> preparedQuery = queryBuilder.prepare();
        playlistModelSelectArg.setValue(true);
        List<PlaylistModel> flaggedPlaylists = playlistModelDAO.query(preparedQuery);
        // An empty result yields null, which callers must handle. When several playlists carry the
        // flag, only the first row returned is used, and which one that is depends on the
        // database's row order.
        return flaggedPlaylists.size() == 0 ? null : flaggedPlaylists.get(0);
    }

    /**
     * Get Playlists for SMS
     * @return {@link com.lorvetra.randtune.models.PlaylistModel}
     * @throws SQLException
     */
    public PlaylistModel getSmsPlaylist() throws SQLException {
        PlaylistModelDAO playlistModelDAO = HelperFactory.getHelper().getPlaylistModelDAO();
        QueryBuilder<PlaylistModel, String> queryBuilder =
                playlistModelDAO.queryBuilder();
        Where<PlaylistModel, String> where = queryBuilder.where();
        SelectArg playlistModelSelectArg = new SelectArg();
        where.eq("isForSms", playlistModelSelectArg);
        PreparedQuery<PlaylistModel> preparedQuery = queryBuilder.prepare();
        playlistModelSelectArg.setValue(true);
        List<PlaylistModel> flaggedPlaylists = playlistModelDAO.query(preparedQuery);
        // Returns null when no playlist is flagged for SMS, otherwise the first flagged row the
        // query returns.
        return flaggedPlaylists.size() == 0 ? null : flaggedPlaylists.get(0);
    }

    /**
     * Get Playlists for Alarms
     * @return {@link com.lorvetra.randtune.models.PlaylistModel}
     * @throws SQLException
     */
    public PlaylistModel getAlarmPlaylist() throws SQLException {
        PlaylistModelDAO playlistModelDAO = HelperFactory.getHelper().getPlaylistModelDAO();
        QueryBuilder<PlaylistModel, String> queryBuilder =
                playlistModelDAO.queryBuilder();
        Where<PlaylistModel, String> where = queryBuilder.where();
        SelectArg playlistModelSelectArg = new SelectArg();
        where.eq("isForAlarms", playlistModelSelectArg);
        PreparedQuery<PlaylistModel> preparedQuery = queryBuilder.prepare();
        playlistModelSelectArg.setValue(true);
        List<PlaylistModel> flaggedPlaylists = playlistModelDAO.query(preparedQuery);
        // Returns null when no playlist is flagged for alarms; among several flagged ones, only
        // the first returned row is given back.
        return flaggedPlaylists.size() == 0 ? null : flaggedPlaylists.get(0);
    }
}
