/*
 * Checks FutureCanceler's run against two FutureTasks. On a task that has not completed, it
 * cancels the task and calls the callback exactly once. On a task that has already completed, it
 * leaves the task uncancelled and never calls the callback.
 */
package app.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/** The timeout action cancels only a pending task, and only then runs its callback. */
class FutureCancelerTest {
    @Test
    void cancelsAPendingTaskAndRunsTheCallback() {
        FutureTask<Object> pending = new FutureTask<>(() -> null);
        AtomicInteger timeouts = new AtomicInteger();
        new FutureCanceler(pending, timeouts::incrementAndGet).run();
        assertTrue(pending.isCancelled());
        assertEquals(1, timeouts.get());
    }

    @Test
    void leavesAFinishedTaskAlone() {
        FutureTask<Object> done = new FutureTask<>(() -> "x");
        // Running the task completes it with "x", so the canceler later finds nothing pending to
        // cancel.
        done.run();
        AtomicInteger timeouts = new AtomicInteger();
        new FutureCanceler(done, timeouts::incrementAndGet).run();
        assertFalse(done.isCancelled());
        assertEquals(0, timeouts.get());
    }
}
