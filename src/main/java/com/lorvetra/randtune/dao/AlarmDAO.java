/*
 * Data access for AlarmModel rows keyed by String. It uses ORMLite's base DAO for storage and adds
 * two list queries: one for every row, and one for only the rows whose skip column is false.
 */
package com.lorvetra.randtune.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.lorvetra.randtune.models.AlarmModel;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;

import java.sql.SQLException;
import java.util.List;

public class AlarmDAO extends BaseDaoImpl<AlarmModel, String> {

    public AlarmDAO(ConnectionSource connectionSource, Class<AlarmModel> dataClass) throws SQLException{
        super(connectionSource, dataClass);
    }

    /**
     * Returns every stored row, or an empty list when the table has none.
     */
    public List<AlarmModel> getAllRingtones() throws SQLException {
        return queryForAll();
    }

    public List<AlarmModel> getAllRingtonesWithoutSkip() throws SQLException {
        // The query is built and run on the DAO held by HelperFactory's helper, not on this
        // instance.
        QueryBuilder<AlarmModel, String> queryBuilder = HelperFactory.getHelper().getAlarmDAO().queryBuilder();
        Where<AlarmModel, String> where = queryBuilder.where();
        SelectArg selectArg = new SelectArg();
        where.eq(AlarmModel.SKIP_FIELD, selectArg);
        PreparedQuery<AlarmModel> preparedQuery = queryBuilder.prepare();
        // SelectArg is a placeholder read when the query executes, so binding false after
        // prepare() still applies.
        selectArg.setValue(false);
        return HelperFactory.getHelper().getAlarmDAO().query(preparedQuery);
    }
}
