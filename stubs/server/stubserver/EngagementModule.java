/*
 * Stands in for the engagement API (https://cf-blast.engagement.example/api/v1/) that the
 * engagement SDK calls: application configuration, profiles and access tokens, chat rooms and
 * their members, messages, pins, images, reports, mutes, blocks, sticker and reaction packs. Each
 * message created or deleted, pinned or unpinned is published on its room's real-time channel.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubserver.StubServer.HttpError;
import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

public class EngagementModule implements StubServer.Module {
    public static final String HOST = "cf-blast.engagement.example";
    static final String API = "/api/v1/";
    /** The one application the server holds: the app's client id (FamilyApplication). */
    public static final String CLIENT_ID = "YOUR_MELMETIX_CLIENT_ID";
    /** Lists come in pages of two unless page_size asks otherwise, so paging shows on small data. */
    static final int PAGE_SIZE = 2;

    private StubServer server;
    final PubNubModule realtime;
    private final AtomicInteger ids = new AtomicInteger();
    final Map<String, Profile> profiles = new LinkedHashMap<>();
    private final Map<String, Profile> byToken = new LinkedHashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, JsonObject> pins = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private final JsonArray stickerPacks = new JsonArray();
    private final JsonArray reactionPacks = new JsonArray();

    static final class Profile {
        String id, token, nickname, createdAt;
        final Map<String, JsonObject> blocks = new LinkedHashMap<>();
    }

    static final class Room {
        String id, title, visibility, createdAt, hostId;
        final List<String> members = new ArrayList<>();
        final List<JsonObject> messages = new ArrayList<>();
        final List<JsonObject> reports = new ArrayList<>();
        final Set<String> muted = new LinkedHashSet<>();
    }

    EngagementModule(PubNubModule realtime) {
        this.realtime = realtime;
    }

    @Override
    public void register(StubServer s) {
        server = s;
        for (String[] pack : new String[][] {{"Faces", "smile", "wink"}, {"Hands", "wave", "clap"}}) {
            JsonArray stickers = new JsonArray();
            for (int i = 1; i < pack.length; i++) {
                stickers.add(obj("id", nextId(), "file", image(pack[i]), "shortcode", pack[i]));
            }
            JsonObject o = obj("id", nextId(), "name", pack[0], "file", image(pack[0]));
            o.add("stickers", stickers);
            stickerPacks.add(o);
        }
        JsonArray emojis = new JsonArray();
        for (String name : new String[] {"heart", "laugh"}) {
            emojis.add(obj("id", nextId(), "name", name, "file", image(name)));
        }
        JsonObject reactions = obj("id", nextId(), "name", "Reactions", "file", image("reactions"));
        reactions.add("emojis", emojis);
        reactionPacks.add(reactions);

        route("GET", "applications/{client_id}/", r -> Response.ok(configuration(application(r))));
        route("POST", "applications/{client_id}/profile/", r -> {
            application(r);
            Profile p = new Profile();
            p.id = nextId();
            p.token = UUID.randomUUID().toString();
            String nickname = str(r.json(), "nickname");
            p.nickname = nickname != null ? nickname : "Guest " + p.id;
            p.createdAt = Instant.now().toString();
            profiles.put(p.id, p);
            byToken.put(p.token, p);
            return Response.json(201, profile(p, true));
        });
        route("GET", "applications/{client_id}/profile/", r -> {
            application(r);
            return Response.ok(profile(user(r), true));
        });
        route("GET", "profiles/{profile_id}/", r -> Response.ok(profile(profile(r), false)));
        route("PATCH", "profiles/{profile_id}/", r -> {
            Profile p = owner(r);
            String nickname = str(r.json(), "nickname");
            if (nickname == null || nickname.isBlank()) {
                throw new HttpError(400, "nickname may not be blank");
            }
            p.nickname = nickname.trim();
            return Response.ok(profile(p, true));
        });
        route("POST", "profiles/{profile_id}/blocks/", r -> {
            Profile p = owner(r);
            Profile blocked = profiles.get(str(r.json(), "blocked_profile_id"));
            if (blocked == null) {
                throw new HttpError(400, "blocked_profile_id names no profile");
            }
            String id = nextId();
            JsonObject block = obj("id", id, "url", url("profiles/" + p.id + "/blocks/" + id + "/"),
                    "blocked_profile_id", blocked.id, "blocked_by_profile_id", p.id);
            p.blocks.put(id, block);
            return Response.json(201, block);
        });
        route("GET", "profiles/{profile_id}/blocks/", r -> {
            String wanted = r.query.get("blocked_profile_id");
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject block : owner(r).blocks.values()) {
                if (wanted == null || wanted.equals(str(block, "blocked_profile_id"))) {
                    list.add(block);
                }
            }
            return Response.ok(page(r, list));
        });
        route("DELETE", "profiles/{profile_id}/blocks/{block_id}/", r -> {
            if (owner(r).blocks.remove(r.param("block_id")) == null) {
                throw new HttpError(404, "Block not found");
            }
            return new Response(204, "application/json", new byte[0]);
        });

        route("POST", "chat-rooms/", r -> {
            Profile p = user(r);
            Room room = new Room();
            room.id = nextId();
            room.createdAt = Instant.now().toString();
            room.hostId = p.id;
            room.members.add(p.id);
            editRoom(room, r.json());
            rooms.put(room.id, room);
            return Response.json(201, room(room));
        });
        route("GET", "chat-rooms/{room_id}/", r -> Response.ok(room(room(r))));
        route("PUT", "chat-rooms/{room_id}/", r -> {
            Room room = room(r);
            user(r);
            editRoom(room, r.json());
            return Response.ok(room(room));
        });
        route("GET", "chat-rooms/{room_id}/memberships/", r -> {
            Room room = room(r);
            List<JsonElement> list = new ArrayList<>();
            room.members.forEach(id -> list.add(membership(room, profiles.get(id))));
            return Response.ok(page(r, list));
        });
        route("POST", "chat-rooms/{room_id}/memberships/", r -> {
            Room room = room(r);
            Profile p = user(r);
            if (!room.members.contains(p.id)) {
                room.members.add(p.id);
            }
            return Response.json(201, membership(room, p));
        });
        route("DELETE", "chat-rooms/{room_id}/memberships/", r -> {
            if (!room(r).members.remove(user(r).id)) {
                throw new HttpError(404, "Not a member of this chat room");
            }
            return new Response(204, "application/json", new byte[0]);
        });
        route("GET", "chat-rooms/{room_id}/messages/", r -> {
            // page 1 holds the latest messages, oldest first; "next" leads to older ones
            List<JsonElement> newestFirst = new ArrayList<>(room(r).messages);
            Collections.reverse(newestFirst);
            JsonObject page = page(r, newestFirst);
            List<JsonElement> results = new ArrayList<>();
            page.getAsJsonArray("results").forEach(results::add);
            Collections.reverse(results);
            JsonArray ordered = new JsonArray();
            results.forEach(ordered::add);
            page.add("results", ordered);
            return Response.ok(page);
        });
        route("POST", "chat-rooms/{room_id}/messages/", r -> {
            Room room = room(r);
            Profile p = user(r);
            if (room.muted.contains(p.id)) {
                throw new HttpError(403, "You are muted in this chat room");
            }
            JsonObject body = r.json();
            if (str(body, "message") == null && str(body, "image_url") == null) {
                throw new HttpError(400, "A message needs a text or an image_url");
            }
            JsonObject m = message(room, p, body);
            for (String key : new String[] {"message", "image_url", "image_width", "image_height",
                    "program_date_time"}) {
                m.add(key, body.has(key) ? body.get(key) : JsonNull.INSTANCE);
            }
            m.addProperty("message_event", str(body, "image_url") != null ? "image-created" : "message-created");
            room.messages.add(m);
            realtime.publish(channel(room), str(m, "message_event"), m);
            return Response.json(201, m);
        });
        route("POST", "chat-rooms/{room_id}/custom-messages/", r -> {
            Room room = room(r);
            JsonObject body = r.json();
            if (str(body, "custom_data") == null) {
                throw new HttpError(400, "custom_data is required");
            }
            JsonObject m = message(room, user(r), body);
            m.addProperty("custom_data", str(body, "custom_data"));
            m.addProperty("message_event", "custom-message-created");
            room.messages.add(m);
            realtime.publish(channel(room), "custom-message-created", m);
            return Response.json(201, m);
        });
        route("DELETE", "chat-rooms/{room_id}/messages/{message_id}/", r -> {
            Room room = room(r);
            Profile p = user(r);
            JsonObject m = room.messages.stream().filter(x -> str(x, "id").equals(r.param("message_id")))
                    .findFirst().orElseThrow(() -> new HttpError(404, "Message not found"));
            if (!p.id.equals(room.hostId) && !p.id.equals(str(m, "sender_id"))) {
                throw new HttpError(403, "Only the room's host or the sender may delete a message");
            }
            room.messages.remove(m);
            realtime.publish(channel(room), "message-deleted", obj("id", str(m, "id")));
            return new Response(204, "application/json", new byte[0]);
        });
        route("GET", "chat-rooms/{room_id}/message-count/", r -> {
            Room room = room(r);
            long since = Long.parseLong(r.query.getOrDefault("since", "0"));
            long count = room.messages.stream()
                    .filter(m -> Instant.parse(str(m, "created_at")).toEpochMilli() >= since).count();
            return Response.ok(obj("count", count));
        });
        route("POST", "chat-rooms/{room_id}/images/", r -> {
            room(r);
            String id = nextId();
            images.put(id, filePart(r, "image"));
            return Response.json(201, obj("id", id, "image_url", url("images/" + id + ".png")));
        });
        route("GET", "images/{file}", r -> {
            byte[] bytes = images.get(r.param("file").replaceFirst("\\.png$", ""));
            if (bytes == null) {
                throw new HttpError(404, "Image not found");
            }
            return new Response(200, "image/png", bytes);
        });
        route("POST", "chat-rooms/{room_id}/reported-messages/", r -> {
            Room room = room(r);
            JsonObject body = r.json();
            if (str(body, "message_id") == null) {
                throw new HttpError(400, "message_id is required");
            }
            JsonObject report = obj("id", nextId(), "chat_room_id", room.id, "reported_by_id", user(r).id,
                    "created_at", Instant.now().toString());
            for (String key : new String[] {"message_id", "profile_id", "message"}) {
                report.add(key, body.has(key) ? body.get(key) : JsonNull.INSTANCE);
            }
            room.reports.add(report);
            return Response.json(201, report);
        });
        route("GET", "chat-rooms/{room_id}/reported-messages/", r -> Response.ok(page(r, new ArrayList<>(room(r).reports))));
        route("GET", "chat-rooms/{room_id}/mutes/{profile_id}/", r ->
                Response.ok(obj("is_muted", room(r).muted.contains(profile(r).id))));
        route("PUT", "chat-rooms/{room_id}/mutes/{profile_id}/", r -> {
            Room room = room(r);
            String id = profile(r).id;
            JsonObject body = r.json();
            if (body.has("is_muted") && body.get("is_muted").getAsBoolean()) {
                room.muted.add(id);
            } else {
                room.muted.remove(id);
            }
            return Response.ok(obj("is_muted", room.muted.contains(id)));
        });
        route("GET", "chat-rooms/{room_id}/reaction-packs/", r -> {
            room(r);
            List<JsonElement> list = new ArrayList<>();
            reactionPacks.forEach(list::add);
            return Response.ok(page(r, list));
        });
        route("GET", "sticker-packs/", r -> {
            if (!CLIENT_ID.equals(r.query.get("client_id"))) {
                throw new HttpError(404, "Application not found");
            }
            List<JsonElement> list = new ArrayList<>();
            stickerPacks.forEach(list::add);
            return Response.ok(page(r, list));
        });

        route("POST", "pinned-messages/", r -> {
            Profile p = user(r);
            JsonObject body = r.json();
            Room room = rooms.get(str(body, "chat_room_id"));
            if (room == null) {
                throw new HttpError(400, "chat_room_id names no chat room");
            }
            String messageId = str(body, "message_id");
            if (room.messages.stream().noneMatch(m -> str(m, "id").equals(messageId))) {
                throw new HttpError(400, "message_id names no message of this chat room");
            }
            String id = nextId();
            JsonObject pin = obj("id", id, "url", url("pinned-messages/" + id + "/"), "message_id", messageId,
                    "chat_room_id", room.id, "pinned_by_id", p.id);
            pin.add("message_payload", body.get("message_payload"));
            pins.put(id, pin);
            realtime.publish(channel(room), "message-pinned", pin);
            return Response.json(201, pin);
        });
        route("GET", "pinned-messages/", r -> {
            String roomId = r.query.get("chat_room_id");
            List<JsonElement> list = new ArrayList<>();
            pins.values().stream().filter(p -> roomId == null || roomId.equals(str(p, "chat_room_id")))
                    .forEach(list::add);
            return Response.ok(page(r, list));
        });
        route("DELETE", "pinned-messages/{pin_id}/", r -> {
            user(r);
            JsonObject pin = pins.remove(r.param("pin_id"));
            if (pin == null) {
                throw new HttpError(404, "Pinned message not found");
            }
            realtime.publish(channel(rooms.get(str(pin, "chat_room_id"))), "message-unpinned", obj("id", str(pin, "id")));
            return new Response(204, "application/json", new byte[0]);
        });
    }

    private void route(String method, String path, StubServer.Handler handler) {
        server.route(HOST, method, API + path, r -> {
            synchronized (this) {
                return handler.handle(r);
            }
        });
    }

    String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    String url(String path) {
        return server.urlFor(HOST, API + path);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v == null ? JsonNull.INSTANCE : StubServer.GSON.toJsonTree(v));
        }
        return o;
    }

    private String application(Request r) {
        if (!CLIENT_ID.equals(r.param("client_id"))) {
            throw new HttpError(404, "Application not found");
        }
        return CLIENT_ID;
    }

    Profile user(Request r) {
        Profile p = r.bearer() == null ? null : byToken.get(r.bearer());
        if (p == null) {
            throw new HttpError(401, "Authentication credentials were not provided or are not valid");
        }
        return p;
    }

    Profile profile(Request r) {
        Profile p = profiles.get(r.param("profile_id"));
        if (p == null) {
            throw new HttpError(404, "Profile not found");
        }
        return p;
    }

    /** The profile of the path, which must be the caller's own. */
    Profile owner(Request r) {
        Profile p = profile(r);
        if (p != user(r)) {
            throw new HttpError(403, "You do not have permission to perform this action");
        }
        return p;
    }

    private Room room(Request r) {
        Room room = rooms.get(r.param("room_id"));
        if (room == null) {
            throw new HttpError(404, "Chat room not found");
        }
        return room;
    }

    private static void editRoom(Room room, JsonObject body) {
        if (body.has("title")) {
            room.title = str(body, "title");
        }
        String visibility = str(body, "visibility");
        if (visibility != null && !visibility.equals("members") && !visibility.equals("everyone")) {
            throw new HttpError(400, "visibility must be members or everyone");
        }
        if (visibility != null || room.visibility == null) {
            room.visibility = visibility != null ? visibility : "everyone";
        }
    }

    private JsonObject configuration(String clientId) {
        return obj("client_id", clientId, "name", "CBN Family", "url", url("applications/" + clientId + "/"),
                "pub_nub_key", PubNubModule.SUBSCRIBE_KEY, "pubnub_publish_key", null,
                "pubnub_origin", realtime.origin(),
                "pubnub_heartbeat_interval", 60, "pubnub_presence_timeout", 120,
                "profile_url", url("applications/" + clientId + "/profile/"),
                "video_room_detail_url_template", url("video-rooms/{video_room_id}/"),
                "chat_room_detail_url_template", url("chat-rooms/{chat_room_id}/"),
                "create_chat_room_url", url("chat-rooms/"),
                "pinned_message_url", url("pinned-messages/"),
                "leaderboard_detail_url_template", url("leaderboards/{leaderboard_id}/"),
                "profile_detail_url_template", url("profiles/{profile_id}/"), "badges_url", url("badges/"),
                "reward_transactions_url", url("reward-transactions/"), "redemption_keys_url", url("redemption-keys/"));
    }

    private JsonObject profile(Profile p, boolean own) {
        String base = "profiles/" + p.id + "/";
        // MelmeTixUser requires chat_room_memberships_url and blocked_profile_ids_url; nothing
        // requests them, so the stand-in serves neither.
        return obj("id", p.id, "nickname", p.nickname, "access_token", own ? p.token : null,
                "is_widget_enabled", true, "is_chat_enabled", true, "user_pic", null, "url", url(base),
                "chat_room_memberships_url", url(base + "chat-room-memberships/"), "custom_data", null,
                "block_profile_url", url(base + "blocks/"),
                "blocked_profiles_template_url", url(base + "blocks/") + "?blocked_profile_id={blocked_profile_id}",
                "blocked_profile_ids_url", url(base + "blocked-profile-ids/"),
                "badge_progress_url", url(base + "badge-progress/"), "subscribe_channel", channel(p),
                "reward_item_transfer_url", url(base + "reward-item-transfers/"),
                "reported_count", reportedCount(p), "created_at", p.createdAt);
    }

    private long reportedCount(Profile p) {
        return rooms.values().stream().flatMap(room -> room.reports.stream())
                .filter(report -> p.id.equals(str(report, "profile_id"))).count();
    }

    private JsonObject room(Room room) {
        String base = "chat-rooms/" + room.id + "/";
        return obj("id", room.id, "url", url(base), "title", room.title, "visibility", room.visibility,
                "custom_data", null, "created_at", room.createdAt,
                "memberships_url", url(base + "memberships/"),
                "messages_url", url(base + "messages/"),
                "custom_messages_url", url(base + "custom-messages/"),
                "message_count_url", url(base + "message-count/"),
                "upload_url", url(base + "images/"),
                "report_message_url", url(base + "reported-messages/"),
                "muted_status_url_template", url(base + "mutes/{profile_id}/"),
                "sticker_packs_url", url("sticker-packs/"),
                "reaction_packs_url", url(base + "reaction-packs/"), "channel", channel(room));
    }

    /** The real-time channel of the profile's own events, such as rewards received. */
    static String channel(Profile p) {
        return "profile." + p.id;
    }

    /** The real-time channel of the room's events. */
    private static String channel(Room room) {
        return "chat." + room.id;
    }

    private JsonObject membership(Room room, Profile p) {
        JsonObject o = obj("id", room.id + "-" + p.id, "url", url("chat-rooms/" + room.id + "/memberships/"));
        o.add("profile", profile(p, false));
        return o;
    }

    private JsonObject message(Room room, Profile p, JsonObject body) {
        return obj("id", nextId(), "client_message_id", str(body, "client_message_id"), "chat_room_id", room.id,
                "sender_id", p.id, "sender_nickname", p.nickname, "sender_image_url", null,
                "created_at", Instant.now().toString());
    }

    /** One page of a list, by the query's page (from 1) and page_size, with links to its neighbours. */
    JsonObject page(Request r, List<JsonElement> items) {
        int page = Integer.parseInt(r.query.getOrDefault("page", "1"));
        int size = Integer.parseInt(r.query.getOrDefault("page_size", String.valueOf(PAGE_SIZE)));
        if (page < 1 || size < 1) {
            throw new HttpError(400, "page and page_size must be positive");
        }
        int from = Math.min((page - 1) * size, items.size());
        int to = Math.min(from + size, items.size());
        Function<Integer, String> link = n -> {
            StringBuilder b = new StringBuilder(url(r.path.substring(API.length())));
            Map<String, String> query = new LinkedHashMap<>(r.query);
            query.put("page", String.valueOf(n));
            query.put("page_size", String.valueOf(size));
            char sep = '?';
            for (Map.Entry<String, String> e : query.entrySet()) {
                b.append(sep).append(e.getKey()).append('=').append(e.getValue());
                sep = '&';
            }
            return b.toString();
        };
        JsonArray results = new JsonArray();
        items.subList(from, to).forEach(results::add);
        JsonObject o = obj("count", items.size(), "next", to < items.size() ? link.apply(page + 1) : null,
                "previous", page > 1 ? link.apply(page - 1) : null);
        o.add("results", results);
        return o;
    }

    /** The bytes of the named file part of a multipart/form-data body. */
    private static byte[] filePart(Request r, String name) {
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw new HttpError(400, "Expected a multipart/form-data body");
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd >= 0 && part.substring(0, headersEnd).contains("name=\"" + name + "\"")) {
                byte[] bytes = part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (bytes.length == 0) {
                    throw new HttpError(400, "The " + name + " part is empty");
                }
                return bytes;
            }
        }
        throw new HttpError(400, "No " + name + " part");
    }

    /** Draws a small PNG for a seeded sticker or reaction and gives its URL. */
    private String image(String name) {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(name.hashCode() & 0xFFFFFF);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        images.put(name, out.toByteArray());
        return url("images/" + name + ".png");
    }
}
