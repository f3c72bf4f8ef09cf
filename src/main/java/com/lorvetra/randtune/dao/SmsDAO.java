/*
 * Data access for SmsModel rows keyed by String. It adds to ORMLite's base DAO one query for all
 * rows and one for rows whose skip column is false.
 */
package com.lorvetra.randtune.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.lorvetra.randtune.models.SmsModel;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;

import java.sql.SQLException;
import java.util.List;

public class SmsDAO extends BaseDaoImpl<SmsModel, String> {

    public SmsDAO(ConnectionSource connectionSource, Class<SmsModel> dataClass) throws SQLException{
        super(connectionSource, dataClass);
    }

    /**
     * Returns every stored row, or an empty list when the table is empty.
     */
    public List<SmsModel> getAllRingtones() throws SQLException {
        return queryForAll();
    }

    public List<SmsModel> getAllRingtonesWithoutSkip() throws SQLException {
        // The query runs on the helper's SmsDAO instance, not on this one.
        QueryBuilder<SmsModel, String> queryBuilder = HelperFactory.getHelper().getSmsDAO().queryBuilder();
        Where<SmsModel, String> where = queryBuilder.where();
        SelectArg selectArg = new SelectArg();
        where.eq(SmsModel.SKIP_FIELD, selectArg);
        PreparedQuery<SmsModel> preparedQuery = queryBuilder.prepare();
        // The placeholder value is read at execution, so binding false after prepare() takes
        // effect.
        selectArg.setValue(false);
        return HelperFactory.getHelper().getSmsDAO().query(preparedQuery);
    }
}
