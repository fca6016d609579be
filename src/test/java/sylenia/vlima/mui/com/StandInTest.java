/*
 * Starts an ApiServer before each test and stops it after, and gives tests idle and waitFor to run
 * what the main looper holds.
 */
package sylenia.vlima.mui.com;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

import apistandin.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test with the APIs' stand-in server serving, and waits for answers as they arrive.
 */
public abstract class StandInTest {

    /**
     * A new server for each test. Some tests stop it early to make requests fail.
     */
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer();
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs what the main looper holds: a dialog's clicks, and ButterKnife's re-enabling of taps
     * after a tap, which is static and would otherwise drop the next test's taps.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Volley and the services answer on other threads and post to the main looper: idle it until
     * done, for ten seconds at most.
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // It polls every 20 ms, about 500 times within the 10,000 ms limit, and fails with "timed
        // out" once the deadline passes.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Idling after each sleep runs the callbacks other threads have posted, which the
            // condition may depend on.
            idle();
        }
    }
}
