package com.lorvetra.randtune;

import com.lorvetra.randtune.utils.DBUtils.HelperFactory;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric makes a new application (and database file) for each test, while ORMLite keeps its
 * helper in a static: release it after each test so the next one opens its own database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @After
    public void releaseDatabase() {
        HelperFactory.releaseHelper();
    }
}
