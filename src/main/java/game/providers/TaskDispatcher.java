/*
 * Asks the WorkScheduler to schedule work for each active TransportContext held in the EventStore.
 * start() hands scheduleDispatch to the executor, and scheduleDispatch runs dispatchAll inside the
 * SynchronizationGuard's critical section, so the active contexts are read while the guard is
 * held.
 */
package game.providers;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;

/**
 * Helper class that passes every event in the store to the uploader
 */
public class TaskDispatcher {

    private final Executor executor;
    private final EventStore store;
    private final WorkScheduler uploader;
    private final SynchronizationGuard scheduler;

    TaskDispatcher(Executor executor, EventStore store, WorkScheduler uploader, SynchronizationGuard scheduler) {
        this.executor = executor;
        this.store = store;
        this.uploader = uploader;
        this.scheduler = scheduler;
    }

    private Object dispatchAll() {

        Iterable<TransportContext> iterable =  store.loadActiveContexts();

        for(TransportContext event : iterable) {

            // 1 is passed as the attempt number for every context.
            uploader.schedule(event, 1);
        }

        // The critical section expects a returned value, so null is returned.
        return null;
    }

    private void scheduleDispatch() {
        scheduler.runCriticalSection(() -> this.dispatchAll());
    }

    public void start() {
        // Only queues the work; dispatch happens when the executor runs it.
        executor.execute(this::scheduleDispatch);
    }
}
