package michal.fuka;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric with the app's servers pointed at the stand-in. The app's workers post
 * to the main looper; waitUntil runs it, its clock moving with real time, until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final long STEP = 20;

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        for (long waited = 0; waited < 20000; waited += STEP) {
            if (condition.call()) {
                return;
            }
            step();
        }
        fail("timed out waiting until " + what);
    }

    /** Runs the main looper for about ms of real time. */
    public static void run(long ms) throws InterruptedException {
        for (long waited = 0; waited < ms; waited += STEP) {
            step();
        }
    }

    private static void step() throws InterruptedException {
        Thread.sleep(STEP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
    }
}
