// Stand-in for the usage-data (Mixpanel) servers: a small HTTP server on this machine's loopback address that takes
// what app.game.MixpanelTracker sends to its track, engage and groups endpoints, prints each message and answers
// as the real endpoints do ("1" = accepted). The setting "usage_data_server" in default_settings.json points the
// tracker here. Start it with: mvn -q compile exec:java -Dexec.mainClass=usage.UsageDataReceiver [-Dexec.args=PORT]
package usage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class UsageDataReceiver {
    public static final int DEFAULT_PORT = 8765;

    private final HttpServer server;
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();

    /** Port 0 takes a free port; getPort() tells which. */
    public UsageDataReceiver(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (String endpoint : new String[] {"track", "engage", "groups"}) {
            server.createContext("/" + endpoint, exchange -> handle(endpoint, exchange));
        }
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address to put in the setting "usage_data_server". */
    public String getAddress() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    /** The next message received, or null if none comes within the time. */
    public JSONObject poll(long millis) throws InterruptedException {
        return received.poll(millis, TimeUnit.MILLISECONDS);
    }

    // The body is a form, "data=" + the URL-encoded Base64 of a JSON array of messages.
    private void handle(String endpoint, HttpExchange exchange) throws IOException {
        String reply = "1";
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String data = "";
            for (String field : body.split("&")) {
                if (field.startsWith("data=")) data = URLDecoder.decode(field.substring(5), StandardCharsets.UTF_8);
            }
            JSONArray messages = new JSONArray(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8));
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                System.out.println(endpoint + ": " + message);
                received.add(message);
            }
        } catch (IllegalArgumentException | JSONException e) {
            System.out.println(endpoint + ": unreadable message (" + e.getMessage() + ")");
            reply = "0";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        UsageDataReceiver receiver = new UsageDataReceiver(port);
        receiver.start();
        System.out.println("Usage-data receiver listening on " + receiver.getAddress());
    }
}
