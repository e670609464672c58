/*
 * Starts a local UsageDataReceiver, points a MixpanelTracker at its address and checks that a
 * quest start arrives as a "Quest Progress" event. The test also checks that the event's
 * properties carry the quest name with its stage and the tracker's distinct id.
 */
package app.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import usage.UsageDataReceiver;

class MixpanelTrackerTest {

    @Test
    void questStartReachesTheReceiverAsQuestProgress() throws Exception {
        UsageDataReceiver receiver = new UsageDataReceiver(0);
        receiver.start();
        MixpanelTracker tracker = new MixpanelTracker("tester", receiver.getAddress());
        try {
            tracker.questStarted("Find Magic Lamp");
            JSONObject message;
            // Messages without an "event" key are skipped. Each poll waits with a timeout of 10000
            // for the next message, and a null result ends the test.
            do {
                message = receiver.poll(10000);
                assertNotNull(message, "no Quest Progress event arrived");
            } while (!message.has("event"));
            assertEquals("Quest Progress", message.getString("event"));
            JSONObject properties = message.getJSONObject("properties");
            assertEquals("Find Magic Lamp: Started", properties.getString("Event"));
            assertEquals("tester", properties.getString("distinct_id"));
        } finally {
            // The tracker is stopped before the receiver it sends to.
            tracker.stop();
            receiver.stop();
        }
    }
}
