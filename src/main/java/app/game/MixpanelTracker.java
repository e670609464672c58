/*
 * Builds analytics messages with the Mixpanel Java library and delivers them from a background
 * daemon thread that the constructor starts. Callers and the sender share queue, guarded by its
 * own monitor: callers add and notify, while run waits, moves every queued message into a batch
 * and delivers it outside the lock. track queues event messages, and trackProgress queues a
 * profile property at most once per event name. The quest helpers do both. After stop, messages
 * still queue but nothing sends them.
 */
package app.game;

import com.badlogic.gdx.utils.ObjectSet;
import com.mixpanel.mixpanelapi.ClientDelivery;
import com.mixpanel.mixpanelapi.MessageBuilder;
import com.mixpanel.mixpanelapi.MixpanelAPI;
import org.json.JSONObject;

import java.io.IOException;

public class MixpanelTracker implements Runnable {

    // Variables.....................................................................................
    private final String token;
    /**
     * Names of progress events already queued; it only grows, so each name is reported once for
     * the life of the tracker.
     */
    private final ObjectSet<String> reported;
    private Thread thread;
    private final String server;
    private final com.badlogic.gdx.utils.Array<JSONObject> queue;

    // Construction..................................................................................
    public MixpanelTracker(String token) {
        // Settings.getString returns "" for a missing key, which would give the endpoints
        // "/track", "/engage" and "/groups".
        this(token, Settings.getInstance().getString("usage_data_server"));
    }

    /**
     * Sends to the track, engage and groups endpoints under the given server address.
     */
    public MixpanelTracker(String token, String server) {
        this.server = server;
        this.token = token;
        this.reported = new ObjectSet<>();
        this.queue = new com.badlogic.gdx.utils.Array<>();
        // Daemon status keeps the sender from holding the JVM open at exit.
        this.thread = new Thread(this);
        this.thread.setDaemon(true);
        this.thread.start();
    }

    // Management....................................................................................
    public void stop() {
        // The interrupt wakes run out of its wait, and join waits for a delivery in progress to
        // finish; the thread is set to null even if join is interrupted, so a second call does
        // nothing.
        if (this.thread != null) {
            this.thread.interrupt();
            try { this.thread.join(); } catch (InterruptedException e) { /* IGNORED */ }
            this.thread = null;
        }
    }

    // Tracking......................................................................................
    public void track(String event, JSONObject data) {
        // this.token is passed as the distinct id, and notify wakes the sender if it is waiting.
        JSONObject track = new MessageBuilder("YOUR_MIXPANEL_PROJECT_TOKEN").event(this.token, event, data);
        synchronized (this.queue) {
            this.queue.add(track);
            this.queue.notify();
        }
    }
    public void trackQuestCompleted(String quest) {
        JSONObject data = new JSONObject();
        // For quest "Rescue" the event carries "Rescue: Completed". The "Quest Completed" progress
        // flag is queued only the first time.
        data.put("Event", quest + ": Completed");
        track("Quest Progress", data);
        trackProgress("Quest Completed");
    }
    /**
     * Each of these methods treats its argument as a quest name and records it as completed,
     * whatever the method is called.
     */
    public void questCompleted(String quest) { trackQuestCompleted(quest); }
    public void questFinished(String quest) { trackQuestCompleted(quest); }
    public void onQuestCompleted(String quest) { trackQuestCompleted(quest); }
    public void onQuestEnded(String quest) { trackQuestCompleted(quest); }
    public void showQuestCompleted(String quest) { trackQuestCompleted(quest); }
    public void finish(String quest) { trackQuestCompleted(quest); }
    public void complete(String quest) { trackQuestCompleted(quest); }
    public void completeStep(String quest) { trackQuestCompleted(quest); }
    public void completeObjective(String quest) { trackQuestCompleted(quest); }
    public void update(String quest) { trackQuestCompleted(quest); }
    public void remove(String quest) { trackQuestCompleted(quest); }
    public void unlock(String quest) { trackQuestCompleted(quest); }
    public void unlockAchievement(String quest) { trackQuestCompleted(quest); }
    public void completeAchievement(String quest) { trackQuestCompleted(quest); }
    public void trackQuestStarted(String quest) {
        JSONObject data = new JSONObject();
        data.put("Event", quest + ": Started");
        track("Quest Progress", data);
        trackProgress("Quest Started");
    }
    /**
     * Each of these methods records its argument as a started quest.
     */
    public void questStarted(String quest) { trackQuestStarted(quest); }
    public void onQuestStarted(String quest) { trackQuestStarted(quest); }
    public void showQuestStarted(String quest) { trackQuestStarted(quest); }
    public void start(String quest) { trackQuestStarted(quest); }
    public void startStep(String quest) { trackQuestStarted(quest); }
    public void add(String quest) { trackQuestStarted(quest); }
    public void addEntry(String quest) { trackQuestStarted(quest); }
    public void addObjective(String quest) { trackQuestStarted(quest); }
    public void reveal(String quest) { trackQuestStarted(quest); }
    public void revealAchievement(String quest) { trackQuestStarted(quest); }
    /**
     * Goes through trackProgress rather than the two-argument track, so repeats are dropped.
     */
    public void track(String event) { trackProgress(event); }
    public void trackProgress(String event) {
        if (this.reported.contains(event)) return;
        this.reported.add(event);
        MessageBuilder builder = new MessageBuilder("YOUR_MIXPANEL_PROJECT_TOKEN");
        JSONObject data = new JSONObject();
        data.put("Progress: " + event, true);
        // Builds a profile set message with the property "Progress: <event>" set to true, for
        // example "Progress: Quest Started", with this.token as the distinct id.
        JSONObject track = builder.set(this.token, data);
        synchronized (this.queue) {
            this.queue.add(track);
            this.queue.notify();
        }
    }

    // Runnable impl.................................................................................
    @Override
    public void run() {
        // Event, profile and group messages each go to their own path under server.
        MixpanelAPI sender = new MixpanelAPI(server + "/track", server + "/engage", server + "/groups");
        try {
            while (!Thread.interrupted()) {
                ClientDelivery batch = new ClientDelivery();
                synchronized (this.queue) {
                    // The loop handles spurious wakeups. An interrupt during wait throws and ends
                    // run through the outer catch, and the check after wait ends run if the
                    // interrupt flag is set.
                    while (this.queue.isEmpty()) {
                        this.queue.wait();
                        if (Thread.interrupted()) return;
                    }
                    // Everything queued since the last delivery goes into one batch, so a burst of
                    // calls leads to a single delivery.
                    for (JSONObject data : this.queue) {
                        batch.addMessage(data);
                    }
                    this.queue.clear();
                }
                try {
                    // Sending happens outside the lock so track callers are not held up. A batch
                    // that fails to send is dropped, and the thread goes on with later events.
                    sender.deliver(batch);
                } catch (IOException e) { /* IGNORED */ }
            }
        } catch (InterruptedException e) { /* IGNORED */ }
    }

}
