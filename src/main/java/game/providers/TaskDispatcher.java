package game.providers;

import event.Event;
import scheduling.Scheduler;
import storage.Store;

import java.util.concurrent.Executor;

/**
 * Helper class that passes every event in the store to the uploader
 */
public class TaskDispatcher {

    private final Executor executor;
    private final Store store;
    private final Uploader uploader;
    private final Scheduler scheduler;

    TaskDispatcher(Executor executor, Store store, Uploader uploader, Scheduler scheduler) {
        this.executor = executor;
        this.store = store;
        this.uploader = uploader;
        this.scheduler = scheduler;
    }

    private Object dispatchAll() {

        Iterable<Event> iterable =  store.events();

        for(Event event : iterable) {

            // Each event is passed with 1 as the second argument. An empty store uploads nothing.
            uploader.upload(event, 1);
        }

        return null;
    }

    private void scheduleDispatch() {
        scheduler.schedule(() -> this.dispatchAll());
    }

    /**
     * The executor runs scheduleDispatch, which hands dispatchAll on to the scheduler, so no
     * upload runs on the calling thread here.
     */
    public void start() {
        executor.execute(this::scheduleDispatch);
    }
}
