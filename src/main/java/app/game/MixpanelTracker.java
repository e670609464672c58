package app.game;

import com.badlogic.gdx.utils.ObjectSet;

import java.io.IOException;

/**
 * Sends Mixpanel events from a background thread. Callers only add to a queue, so they never wait
 * on the network.
 */
public class MixpanelTracker implements Runnable {

    // Variables.....................................................................................
    private final String token;
    private final ObjectSet<String> reported;
    private Thread thread;
    private final com.badlogic.gdx.utils.Array<y2.c_2> queue;

    // Construction..................................................................................
    public MixpanelTracker(String token) {
        this.token = token;
        this.reported = new ObjectSet<>();
        this.queue = new com.badlogic.gdx.utils.Array<>();
        // The sender thread starts as soon as the tracker exists, so call stop when done with it.
        this.thread = new Thread(this);
        this.thread.start();
    }

    // Management....................................................................................
    public void stop() {
        if (this.thread != null) {
            this.thread.interrupt();
            // An interrupt during join is ignored, and the thread reference is cleared anyway.
            try { this.thread.join(); } catch (InterruptedException e) { /* IGNORED */ }
            this.thread = null;
        }
    }

    // Tracking......................................................................................
    public void track(String event, y2.c_2 data) {
        // The queue lock guards every add, and notify wakes the sender if it is waiting on an
        // empty queue.
        y2.c_2 track = new e1.c_2("YOUR_MIXPANEL_PROJECT_TOKEN").a(this.token, event, data);
        synchronized (this.queue) {
            this.queue.add(track);
            this.queue.notify();
        }
    }
    /**
     * Each quest event is sent every time. The matching progress flag is sent only once.
     */
    public void trackQuestCompleted(String quest) {
        y2.c_2 data = new y2.c_2();
        data.L("Event", quest + ": Completed");
        track("Quest Progress", data);
        trackProgress("Quest Completed");
    }
    public void trackQuestStarted(String quest) {
        y2.c_2 data = new y2.c_2();
        data.L("Event", quest + ": Started");
        track("Quest Progress", data);
        trackProgress("Quest Started");
    }
    public void trackProgress(String event) {
        // Each progress event is sent at most once per tracker instance.
        if (this.reported.contains(event)) return;
        this.reported.add(event);
        e1.c_2 builder = new e1.c_2("YOUR_MIXPANEL_PROJECT_TOKEN");
        y2.c_2 data = new y2.c_2();
        data.M("Progress: " + event, true);
        y2.c_2 track = builder.c(this.token, data);
        synchronized (this.queue) {
            this.queue.add(track);
            this.queue.notify();
        }
    }

    // Runnable impl.................................................................................
    @Override
    public void run() {
        e1.d_2 sender = new e1.d_2("https://api-eu.mixpanel.com/track", "https://api-eu.mixpanel.com/engage", "https://api-eu.mixpanel.com/groups");
        try {
            // Thread.interrupted clears the flag, so each check consumes the interrupt.
            while (!Thread.interrupted()) {
                e1.b_2 batch = new e1.b_2();
                synchronized (this.queue) {
                    while (this.queue.isEmpty()) {
                        // Checked after each wake so that stop ends the loop rather than waiting
                        // again.
                        this.queue.wait();
                        if (Thread.interrupted()) return;
                    }
                    for (y2.c_2 data : this.queue) {
                        batch.a(data);
                    }
                    // The whole queue is drained into one batch and cleared under the lock, so no
                    // event is sent twice.
                    this.queue.clear();
                }
                try {
                    // Sending happens outside the lock so track callers are not held up. After an
                    // IOException the thread ends, and later events stay queued.
                    sender.b(batch);
                } catch (IOException e) { return; }
            }
        } catch (InterruptedException e) { /* IGNORED */ }
    }

}
