// Stands in for the video SDK's Session: joins the video service's session that a token names (the
// stand-in server's media.videoservice.example) with a stand-in camera and microphone, and reports,
// through the listeners on the main thread, the local participant, the others, their changes and leaving.
package com.wt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melmetix.engagementsdk.core.utils.ServerUrl;
import com.wt.sdk.data.participant.Participant;
import com.wt.sdk.data.participant.ParticipantType;
import com.wt.sdk.params.MediaConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Session {
    static final String SESSIONS_URL = "https://media.videoservice.example/v1/sessions/";
    /** The code of a failed connect; the session is not joined. */
    static final int ERROR_CONNECT = 101;
    /** How often the session reads who is in its room and reports the local stats. */
    static final long TICK_MS = 200;
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final SessionListener listener;
    private final SessionConnectionListener connectionListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Every call to the service, in order, and the ticks. */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private volatile boolean closed;
    private boolean connected;
    private volatile String displayName;
    private boolean frontCamera = true;
    private volatile String token;
    private volatile Participant local;
    /** The others as last read, by id (executor thread). */
    private Map<String, JsonObject> remotes = new LinkedHashMap<>();
    private boolean connectionLost;

    private Session(SessionBuilder builder) {
        listener = builder.listener;
        connectionListener = builder.connectionListener;
    }

    /** Joins the session that token names; onConnected, or onError if that fails. */
    public void connect(String token, ParticipantType type) {
        execute(() -> {
            try {
                JsonObject body = new JsonObject();
                body.addProperty("name", displayName);
                JsonObject joined = call("POST", SESSIONS_URL + token + "/participants/", body);
                Participant me = new Participant(joined.getAsJsonObject("participant"), this);
                List<Participant> others = new ArrayList<>();
                for (JsonElement e : joined.getAsJsonArray("participants")) {
                    if (!id(e).equals(me.getId())) {
                        remotes.put(id(e), e.getAsJsonObject());
                        others.add(new Participant(e.getAsJsonObject(), null));
                    }
                }
                this.token = token;
                local = me;
                onMain(() -> {
                    connected = true;
                    listener.onConnected(others);
                    listener.onLocalParticipantJoined(me);
                    others.forEach(listener::onRemoteParticipantJoined);
                });
                executor.scheduleWithFixedDelay(this::tick, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                onMain(() -> listener.onError(new SessionError(ERROR_CONNECT, e.getMessage())));
            }
        });
    }

    /** Leaves the session; onDisconnected follows if it was connected. The session is not used again. */
    public void disconnect() {
        if (closed) {
            return;
        }
        boolean wasConnected = connected;
        closed = true;
        executor.execute(() -> {
            if (local != null) {
                try {
                    call("DELETE", participantUrl(), null);
                } catch (IOException ignored) {
                    // the service drops it with its session
                }
            }
            if (wasConnected) {
                main.post(listener::onDisconnected);
            }
        });
        executor.shutdown();
    }

    /** The local participant's name, shown to the others; set before connect or while connected. */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        if (local != null) {
            local.setName(displayName);
            publish(local);
        }
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    /** Microphone and camera back on, as a new join starts. */
    public void resetLocalAudioVideoState() {
        if (local != null) {
            local.setAudioEnabled(true);
            local.setVideoEnabled(true);
        }
    }

    /** Sends the local participant's name and media state to the service. */
    public void publish(Participant participant) {
        JsonObject body = new JsonObject();
        body.addProperty("name", participant.getName());
        body.addProperty("audio_enabled", participant.isAudioEnabled());
        body.addProperty("video_enabled", participant.isVideoEnabled());
        execute(() -> {
            try {
                call("PUT", participantUrl(), body);
            } catch (IOException ignored) {
                // the next change sends the whole state again
            }
        });
    }

    /** Reads who is in the room and reports what changed since the last read, then the local stats. */
    private void tick() {
        Map<String, JsonObject> now = new LinkedHashMap<>();
        try {
            for (JsonElement e : call("GET", SESSIONS_URL + token + "/participants/", null).getAsJsonArray("participants")) {
                if (!id(e).equals(local.getId())) {
                    now.put(id(e), e.getAsJsonObject());
                }
            }
        } catch (IOException e) {
            if (!connectionLost && connectionListener != null) {
                onMain(connectionListener::onLocalConnectionLost);
            }
            connectionLost = true;
            return;
        }
        if (connectionLost && connectionListener != null) {
            onMain(connectionListener::onLocalConnectionResumed);
        }
        connectionLost = false;
        for (String id : remotes.keySet()) {
            if (!now.containsKey(id)) {
                onMain(() -> listener.onRemoteParticipantLeft(id));
            }
        }
        for (Map.Entry<String, JsonObject> entry : now.entrySet()) {
            String id = entry.getKey();
            JsonObject was = remotes.get(id);
            JsonObject is = entry.getValue();
            if (was == null) {
                Participant joined = new Participant(is, null);
                onMain(() -> listener.onRemoteParticipantJoined(joined));
                continue;
            }
            if (!was.get("name").equals(is.get("name"))) {
                Participant updated = new Participant(is, null);
                onMain(() -> listener.onUpdateParticipant(id, updated));
            }
            for (MediaConfiguration.MediaType type : MediaConfiguration.MediaType.values()) {
                String key = type == MediaConfiguration.MediaType.AUDIO ? "audio_enabled" : "video_enabled";
                if (was.get(key).getAsBoolean() != is.get(key).getAsBoolean()) {
                    MediaConfiguration.MediaState state = is.get(key).getAsBoolean()
                            ? MediaConfiguration.MediaState.ENABLED : MediaConfiguration.MediaState.DISABLED;
                    onMain(() -> listener.onParticipantMediaStateChanged(id, type, state));
                }
            }
        }
        remotes = now;
        Participant me = local;
        String camera = frontCamera ? "front" : "back";
        onMain(() -> me.reportStats(camera));
    }

    private String participantUrl() {
        return SESSIONS_URL + token + "/participants/" + local.getId() + "/";
    }

    private static String id(JsonElement participant) {
        return participant.getAsJsonObject().get("id").getAsString();
    }

    private void execute(Runnable task) {
        if (!closed) {
            executor.execute(task);
        }
    }

    /** Runs on the main thread unless the session is disconnected by then. */
    private void onMain(Runnable task) {
        main.post(() -> {
            if (!closed) {
                task.run();
            }
        });
    }

    /** One call to the service; an error status gives an IOException with the service's detail. */
    private static JsonObject call(String method, String url, JsonObject body) throws IOException {
        Request request = new Request.Builder().url(ServerUrl.of(url))
                .method(method, body == null ? null
                        : RequestBody.create(body.toString(), okhttp3.MediaType.get("application/json")))
                .build();
        try (Response response = HTTP.newCall(request).execute()) {
            String text = response.body().string();
            JsonObject json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            if (!response.isSuccessful()) {
                throw new IOException(json.has("detail") ? json.get("detail").getAsString() : response.message());
            }
            return json;
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }

    public static class SessionBuilder {
        private final SessionListener listener;
        private SessionConnectionListener connectionListener;

        public SessionBuilder(SessionListener listener) {
            this.listener = listener;
        }

        /** The stand-in's participants don't drop and come back under a new id: it is never called. */
        public SessionBuilder setReconnectListener(SessionReconnectListener reconnectListener) {
            return this;
        }

        public SessionBuilder setConnectionListener(SessionConnectionListener connectionListener) {
            this.connectionListener = connectionListener;
            return this;
        }

        /** The stand-in's camera and microphone need no context. */
        public Session build(Context context) {
            return new Session(this);
        }
    }
}
