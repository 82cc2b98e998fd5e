/*
 * Stands in for the part of PubNub's HTTP interface (the real-time network the engagement API
 * publishes on) that the SDK's PubNub client calls: subscribe with its timetoken, long-polled,
 * and the presence heartbeat and leave. Written from what the client sends and reads. The other
 * modules publish on channels with publish(); each message gets the next timetoken, and a
 * subscribe answers with the messages of its channels after the timetoken it sends.
 */
package stubserver;

import static stubserver.EngagementModule.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer.HttpError;
import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

public class PubNubModule implements StubServer.Module {
    public static final String HOST = "ps.pndsn.example";
    /** The subscribe key the engagement stand-in's configuration gives. */
    static final String SUBSCRIBE_KEY = "sub-c-stand-in";
    /** How long a subscribe waits for a message before it answers with none. */
    static final long HOLD_MILLIS = 10_000;

    private StubServer server;
    private final List<JsonObject> messages = new ArrayList<>();
    private long lastTimetoken;

    @Override
    public void register(StubServer s) {
        server = s;
        s.route(HOST, "GET", "/v2/subscribe/{sub_key}/{channels}/0", this::subscribe);
        s.route(HOST, "GET", "/v2/presence/sub-key/{sub_key}/channel/{channels}/heartbeat", r -> presence(r, null));
        s.route(HOST, "GET", "/v2/presence/sub-key/{sub_key}/channel/{channels}/leave", r -> presence(r, "leave"));
    }

    /** The origin the client is given: this server's address and host, without the scheme. */
    String origin() {
        return server.urlFor(HOST, "/").replaceFirst("^[a-z]+://", "");
    }

    /** Sends {"event": event, "payload": payload} to the subscribers of the channel. */
    public synchronized void publish(String channel, String event, JsonObject payload) {
        JsonObject data = new JsonObject();
        data.addProperty("event", event);
        data.add("payload", payload);
        String timetoken = String.valueOf(nextTimetoken());
        JsonObject message = obj("a", "1", "f", 0, "k", SUBSCRIBE_KEY, "c", channel);
        message.add("d", data);
        message.add("p", obj("t", timetoken, "r", 1));
        messages.add(message);
        notifyAll();
    }

    /** Timetokens count tenths of microseconds, and rise with each use. */
    private long nextTimetoken() {
        lastTimetoken = Math.max(lastTimetoken + 1, System.currentTimeMillis() * 10_000);
        return lastTimetoken;
    }

    private synchronized Response subscribe(Request r) throws InterruptedException {
        checkSubscribeKey(r);
        List<String> channels = Arrays.asList(r.param("channels").split(","));
        long since = Long.parseLong(r.query.getOrDefault("tt", "0"));
        if (since == 0) {
            return envelope(nextTimetoken(), new JsonArray());
        }
        long end = System.currentTimeMillis() + HOLD_MILLIS;
        while (true) {
            JsonArray found = new JsonArray();
            long last = since;
            for (JsonObject m : messages) {
                long t = m.getAsJsonObject("p").get("t").getAsLong();
                if (t > since && channels.contains(m.get("c").getAsString())) {
                    found.add(m);
                    last = t;
                }
            }
            long left = end - System.currentTimeMillis();
            if (found.size() > 0 || left <= 0) {
                return envelope(last, found);
            }
            wait(left);
        }
    }

    private static Response envelope(long timetoken, JsonArray found) {
        JsonObject o = new JsonObject();
        o.add("t", obj("t", String.valueOf(timetoken), "r", 1));
        o.add("m", found);
        return Response.ok(o);
    }

    private static Response presence(Request r, String action) {
        checkSubscribeKey(r);
        JsonObject o = obj("status", 200, "message", "OK", "service", "Presence");
        if (action != null) {
            o.addProperty("action", action);
        }
        return Response.ok(o);
    }

    private static void checkSubscribeKey(Request r) {
        if (!SUBSCRIBE_KEY.equals(r.param("sub_key"))) {
            throw new HttpError(400, "Invalid Subscribe Key");
        }
    }
}
