/*
 * Stands in for the engagement API's video rooms (https://cf-blast.engagement.example/api/v1/video-rooms/)
 * and for the video service (https://media.videoservice.example/v1/) whose sessions the video SDK
 * stand-in (com.wt.sdk) joins: each room has a session identifier, each session the participants in it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer.HttpError;
import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

public class VideoRoomModule implements StubServer.Module {
    public static final String HOST = "media.videoservice.example";
    static final String ROOMS = EngagementModule.API + "video-rooms/";
    static final String SESSIONS = "/v1/sessions/";

    private final AtomicInteger ids = new AtomicInteger();
    private final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    /** Session identifier: its participants by id. */
    private final Map<String, Map<String, JsonObject>> sessions = new LinkedHashMap<>();

    @Override
    public void register(StubServer s) {
        route(s, EngagementModule.HOST, "POST", ROOMS, r -> {
            String id = String.valueOf(ids.incrementAndGet());
            JsonObject room = new JsonObject();
            room.addProperty("id", id);
            room.addProperty("url", s.urlFor(EngagementModule.HOST, ROOMS + id + "/"));
            room.addProperty("video_room_session_identifier", UUID.randomUUID().toString());
            rooms.put(id, room);
            sessions.put(room.get("video_room_session_identifier").getAsString(), new LinkedHashMap<>());
            return Response.json(201, room);
        });
        route(s, EngagementModule.HOST, "GET", ROOMS + "{video_room_id}/", r -> {
            JsonObject room = rooms.get(r.param("video_room_id"));
            if (room == null) {
                throw new HttpError(404, "Video room not found");
            }
            return Response.ok(room);
        });

        route(s, HOST, "GET", SESSIONS + "{session}/participants/", r -> Response.ok(list(session(r))));
        route(s, HOST, "POST", SESSIONS + "{session}/participants/", r -> {
            Map<String, JsonObject> session = session(r);
            JsonObject p = new JsonObject();
            p.addProperty("id", "p" + ids.incrementAndGet());
            JsonElement name = r.json().get("name");
            p.addProperty("name", name == null || name.isJsonNull() ? "Participant " + p.get("id").getAsString()
                    : name.getAsString());
            p.addProperty("audio_enabled", true);
            p.addProperty("video_enabled", true);
            session.put(p.get("id").getAsString(), p);
            JsonObject o = list(session);
            o.add("participant", p);
            return Response.json(201, o);
        });
        route(s, HOST, "PUT", SESSIONS + "{session}/participants/{participant_id}/", r -> {
            JsonObject p = participant(r);
            for (Map.Entry<String, JsonElement> e : r.json().entrySet()) {
                if (!p.has(e.getKey()) || e.getKey().equals("id")) {
                    throw new HttpError(400, "Unknown or read-only field: " + e.getKey());
                }
                p.add(e.getKey(), e.getValue());
            }
            return Response.ok(p);
        });
        route(s, HOST, "DELETE", SESSIONS + "{session}/participants/{participant_id}/", r -> {
            session(r).remove(participant(r).get("id").getAsString());
            return new Response(204, "application/json", new byte[0]);
        });
    }

    private void route(StubServer s, String host, String method, String path, StubServer.Handler handler) {
        s.route(host, method, path, r -> {
            synchronized (this) {
                return handler.handle(r);
            }
        });
    }

    private Map<String, JsonObject> session(Request r) {
        Map<String, JsonObject> session = sessions.get(r.param("session"));
        if (session == null) {
            throw new HttpError(404, "Session not found");
        }
        return session;
    }

    private JsonObject participant(Request r) {
        JsonObject p = session(r).get(r.param("participant_id"));
        if (p == null) {
            throw new HttpError(404, "Participant not in this session");
        }
        return p;
    }

    private static JsonObject list(Map<String, JsonObject> session) {
        JsonArray list = new JsonArray();
        session.values().forEach(list::add);
        JsonObject o = new JsonObject();
        o.add("participants", list);
        return o;
    }
}
