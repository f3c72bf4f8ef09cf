/*
 * Data access for PhoneCallModel rows keyed by String. It extends ORMLite's base DAO with a query
 * for all rows and a query for rows not marked to skip.
 */
package com.lorvetra.randtune.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.lorvetra.randtune.models.PhoneCallModel;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;

import java.sql.SQLException;
import java.util.List;

public class PhoneCallDAO extends BaseDaoImpl<PhoneCallModel, String> {

    public PhoneCallDAO(ConnectionSource connectionSource, Class<PhoneCallModel> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Returns every stored row, or an empty list when none exist.
     */
    public List<PhoneCallModel> getAllRingtones() throws SQLException {
        return queryForAll();
    }

    /**
     * The only condition the query applies is skip equals false; no other filter is added.
     */
    public List<PhoneCallModel> getAllRingtonesWithoutSkipAndNotPrevious() throws SQLException {
        QueryBuilder<PhoneCallModel, String> queryBuilder =
                HelperFactory.getHelper().getPhoneCallDAO().queryBuilder();
        Where<PhoneCallModel, String> where = queryBuilder.where();
        SelectArg selectArg = new SelectArg();
        where.eq(PhoneCallModel.SKIP_FIELD, selectArg);
        PreparedQuery<PhoneCallModel> preparedQuery = queryBuilder.prepare();
        // Setting the SelectArg after prepare() works because its value is read when query()
        // executes.
        selectArg.setValue(false);
        return HelperFactory.getHelper().getPhoneCallDAO().query(preparedQuery);
    }
}
