/*
 * Reads alarm-day rows through ORMLite, with one lookup that returns every day row whose foreign
 * key points at a given alarm item. The query is built and run on the DAO taken from the shared
 * HelperFactory helper, not on this instance.
 */
package com.lorvetra.randtune.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.lorvetra.randtune.models.AlarmDayModel;
import com.lorvetra.randtune.models.AlarmItemModel;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;

import java.sql.SQLException;
import java.util.List;

/**
 * Alarm Day Data Access Object
 */
public class AlarmDayDAO extends BaseDaoImpl<AlarmDayModel, String> {

    public AlarmDayDAO(ConnectionSource connectionSource, Class<AlarmDayModel> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Get alarm days by {@param alarmItemModel}
     * @param alarmItemModel AlarmItemModel required parameter
     * @return List of {@link AlarmDayModel}
     * @throws SQLException
     */
    public List<AlarmDayModel> getDayByAlarmModel(AlarmItemModel alarmItemModel) throws SQLException {
        QueryBuilder<AlarmDayModel, String> queryBuilder =
                HelperFactory.getHelper().getAlarmDayDAO().queryBuilder();
        Where<AlarmDayModel, String> where = queryBuilder.where();
        // The placeholder joins the where clause before the statement is prepared and is filled
        // only afterwards, so setValue has to run before the query executes.
        SelectArg alarmItemSelectArg = new SelectArg();
        where.eq("alarmItemModel_id", alarmItemSelectArg);
        PreparedQuery<AlarmDayModel> preparedQuery = queryBuilder.prepare();
        alarmItemSelectArg.setValue(alarmItemModel);
        return HelperFactory.getHelper().getAlarmDayDAO().query(preparedQuery);
    }

}
