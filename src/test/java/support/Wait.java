/*
 * Polls the main looper so that callbacks posted from server threads run on the test thread. until
 * stops once a condition holds or fails after ten seconds. settle always runs for a fixed 300 ms.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Drives the main looper while the server answers on other threads.
 */
public final class Wait {

    private Wait() {
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling comes before the check, so callbacks already posted get to run before the
            // condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A condition still false when the deadline passes fails the test rather than hanging it.
        throw new AssertionError("timed out");
    }

    /** Lets the requests in flight finish. */
    public static void settle() {
        // Has no condition to end it early: at 20 ms a pass, this is about fifteen rounds of
        // idling.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
