/*
 * Gives ORMLite access to stored alarm items keyed by a String id. Its one added method returns
 * every alarm row, unfiltered, in whatever order the database yields, and an empty table gives an
 * empty list.
 */
package com.lorvetra.randtune.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.lorvetra.randtune.models.AlarmItemModel;

import java.sql.SQLException;
import java.util.List;

/**
 * AlarmItemDAO
 */
public class AlarmItemDAO extends BaseDaoImpl<AlarmItemModel, String> {

    public AlarmItemDAO(ConnectionSource connectionSource, Class<AlarmItemModel> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Get all {@link com.lorvetra.randtune.models.AlarmItemModel} from database
     * @return List of AlarmItemModels
     * @throws SQLException
     */
    public List<AlarmItemModel> getAllAlarms() throws SQLException {
        return queryForAll();
    }
}
