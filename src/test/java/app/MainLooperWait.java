/*
 * Polls the condition every 20 ms for up to 15 seconds, idling Robolectric's main looper before
 * each sleep so that callbacks posted by workers run.
 */
package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits for work on the app's worker threads, running the main looper meanwhile. */
public final class MainLooperWait {

    private MainLooperWait() {
    }

    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Exceptions from the condition become test failures. The AssertionError from fail is
            // an Error, so this catch does not take it and it passes through as is.
            throw new AssertionError(e);
        }
    }
}
