package com.lorvetra.randtune;

import android.os.Looper;

import com.lorvetra.randtune.utils.DBUtils.HelperFactory;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric makes a new application (and database file) for each test, while ORMLite keeps its
 * helper in a static: release it after each test so the next one opens its own database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @After
    public void releaseDatabase() throws Exception {
        // the test's own threads finish on its database, not on the next test's
        settle();
        HelperFactory.releaseHelper();
    }

    /**
     * Runs the main looper until the app's worker threads (plain new Thread) have finished, what
     * they posted back has run, and the condition holds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!appThreadRunning() && shadowOf(Looper.getMainLooper()).isIdle() && condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    public static void settle() throws Exception {
        waitFor(() -> true);
    }

    /**
     * A thread runs the app's code while a frame of it shows, and also while it has just started
     * and shows no frame beyond java.lang.Thread yet (the JVM's own threads with no frame are
     * daemons).
     */
    private static boolean appThreadRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            boolean starting = !thread.getKey().isDaemon();
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.lorvetra.randtune.")) {
                    return true;
                }
                starting &= frame.getClassName().equals(Thread.class.getName());
            }
            if (starting) {
                return true;
            }
        }
        return false;
    }
}
