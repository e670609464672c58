/*
 * Feeds TaskDispatcher fakes that record what happens. The guard logs enter and leave and sets
 * inGuard, and the scheduler fails unless it is called inside the guard, logging each event as
 * name#attempt. The executor either queues runnables or runs them at once. The first test runs the
 * queued runnable by hand to show that start only queues work.
 */
package game.providers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/** start() hands each stored event to the scheduler with attempt 1, on the executor, inside the guard. */
class TaskDispatcherTest {
    private final List<Runnable> queued = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    /**
     * True only while runCriticalSection is executing its section.
     */
    private boolean inGuard;

    private final SynchronizationGuard guard = new SynchronizationGuard() {
        @Override
        public <T> T runCriticalSection(CriticalSection<T> section) {
            log.add("enter");
            inGuard = true;
            try {
                return section.execute();
            } finally {
                inGuard = false;
                log.add("leave");
            }
        }
    };

    private final WorkScheduler scheduler = (context, attempt) -> {
        assertTrue(inGuard, "scheduled outside the critical section");
        log.add(context + "#" + attempt);
    };

    /**
     * The log names events by toString, giving a#1 for event a on attempt 1.
     */
    private static TransportContext event(String name) {
        return new TransportContext() {
            @Override
            public String toString() {
                return name;
            }
        };
    }

    @Test
    void schedulesEveryStoredEventOnce() {
        EventStore store = () -> List.of(event("a"), event("b"), event("c"));
        // RunnerProvider builds the dispatcher from its four factories.
        TaskDispatcher dispatcher = RunnerProvider.create(() -> queued::add, () -> store, () -> scheduler, () -> guard).get();

        dispatcher.start();
        assertEquals(List.of(), log, "nothing runs on the calling thread");
        assertEquals(1, queued.size());

        queued.remove(0).run();
        assertEquals(List.of("enter", "a#1", "b#1", "c#1", "leave"), log);
    }

    @Test
    void anEmptyStoreSchedulesNothing() {
        // Runnable::run executes at once on the calling thread, and List::of as the store yields
        // no events, so only the guard's entry and exit are logged.
        TaskDispatcher dispatcher = RunnerProvider.construct(Runnable::run, List::of, scheduler, guard);
        dispatcher.start();
        assertEquals(List.of("enter", "leave"), log);
    }
}
