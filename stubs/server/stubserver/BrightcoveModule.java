/*
 * Stands in for Brightcove: its playback API (edge.api.brightcove.com), which answers a video of
 * the catalogue for the policy key of its account; its Data Collection API (metrics.brightcove.com),
 * which records viewing events; and the media, caption and poster files the catalogue names, made
 * by the stand-in and served under its own "media" route.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class BrightcoveModule implements StubServer.Module {
    static final String MEDIA_HOST = "media";
    private static final int SAMPLE_RATE = 8000;
    private static final int CUE_SECONDS = 2;

    /** Every engagement event received, as "event account video duration", newest last. */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    /** One video of the catalogue; its captions are language to label. */
    static final class Video {
        final String account, id, name;
        final int seconds;
        final Map<String, String> captions;

        Video(String account, String id, String name, int seconds, Map<String, String> captions) {
            this.account = account;
            this.id = id;
            this.name = name;
            this.seconds = seconds;
            this.captions = captions;
        }
    }

    /** The policy key each account's videos are served for. */
    private final Map<String, String> policyKeys = new LinkedHashMap<>();
    /** account -> video id -> video */
    private final Map<String, Map<String, Video>> catalogue = new LinkedHashMap<>();
    private final Map<String, Integer> engagements = new LinkedHashMap<>();
    private StubServer server;

    public BrightcoveModule() {
        policyKeys.put("734546207001", "YOUR_BRIGHTCOVE_POLICY_KEY_1");
        policyKeys.put("1519050004001", "YOUR_BRIGHTCOVE_POLICY_KEY_2");
        // The catalogue is fixed to these two videos, both in the first account, so the second
        // account's key passes the check but finds no video (404).
        add(new Video("734546207001", "6001", "Family Night", 6, Map.of("en", "English", "es", "Español")));
        add(new Video("734546207001", "6002", "Short Clip", 2, Map.of()));
    }

    private void add(Video video) {
        catalogue.computeIfAbsent(video.account, a -> new LinkedHashMap<>()).put(video.id, video);
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("edge.api.brightcove.com", "GET", "/playback/v1/accounts/{account}/videos/{video}", this::playback);
        server.route("metrics.brightcove.com", "GET", "/v2/tracker", this::tracker);
        server.route(MEDIA_HOST, "GET", "/{account}/{video}/{file}", this::media);
    }

    private Video video(String account, String id) {
        // Only exact video ids are looked up; the Brightcove playback API also accepts reference
        // ids prefixed with "ref:", which give 404 here.
        Video video = catalogue.getOrDefault(account, Map.of()).get(id);
        if (video == null) {
            throw new StubServer.HttpError(404, "No video " + id + " in account " + account);
        }
        return video;
    }

    private StubServer.Response playback(StubServer.Request request) {
        String account = request.param("account");
        String key = request.header("BCOV-Policy");
        if (key == null || key.isEmpty()) {
            throw new StubServer.HttpError(401, "No BCOV-Policy header");
        }
        if (!key.equals(policyKeys.get(account))) {
            throw new StubServer.HttpError(403, "The policy key is not for account " + account);
        }
        return StubServer.Response.ok(describe(video(account, request.param("video"))));
    }

    /** The video as the playback API gives it. */
    private JsonObject describe(Video video) {
        String base = "/" + video.account + "/" + video.id + "/";
        JsonObject json = new JsonObject();
        json.addProperty("account_id", video.account);
        json.addProperty("id", video.id);
        json.addProperty("name", video.name);
        json.addProperty("description", video.name + ", " + video.seconds + " seconds");
        json.addProperty("duration", video.seconds * 1000);
        String poster = server.urlFor(MEDIA_HOST, base + "poster.png");
        json.addProperty("poster", poster);
        json.addProperty("thumbnail", poster);
        json.add("poster_sources", srcList(poster));
        json.add("thumbnail_sources", srcList(poster));
        JsonObject source = new JsonObject();
        // The only source is a generated WAV tone, where the Brightcove playback API lists the
        // video's encoded renditions, such as HLS and MP4.
        source.addProperty("src", server.urlFor(MEDIA_HOST, base + "main.wav"));
        source.addProperty("type", "audio/wav");
        source.addProperty("container", "WAV");
        source.addProperty("codec", "G711");
        source.addProperty("duration", video.seconds * 1000);
        source.addProperty("size", wav(video.seconds).length);
        source.addProperty("avg_bitrate", SAMPLE_RATE * 8);
        JsonArray sources = new JsonArray();
        sources.add(source);
        json.add("sources", sources);
        JsonArray tracks = new JsonArray();
        for (Map.Entry<String, String> caption : new java.util.TreeMap<>(video.captions).entrySet()) {
            String src = server.urlFor(MEDIA_HOST, base + caption.getKey() + ".vtt");
            JsonObject track = new JsonObject();
            track.addProperty("id", video.id + "-" + caption.getKey());
            track.addProperty("account_id", video.account);
            track.addProperty("src", src);
            track.addProperty("srclang", caption.getKey());
            track.addProperty("label", caption.getValue());
            track.addProperty("kind", "captions");
            track.addProperty("mime_type", "text/webvtt");
            track.addProperty("default", tracks.size() == 0);
            track.add("sources", srcList(src));
            tracks.add(track);
        }
        json.add("text_tracks", tracks);
        return json;
    }

    private static JsonArray srcList(String src) {
        JsonObject o = new JsonObject();
        o.addProperty("src", src);
        JsonArray list = new JsonArray();
        list.add(o);
        return list;
    }

    private StubServer.Response tracker(StubServer.Request request) {
        for (String required : new String[] {"event", "domain", "account", "video"}) {
            if (request.query.getOrDefault(required, "").isEmpty()) {
                throw new StubServer.HttpError(400, "Missing " + required);
            }
        }
        Video video = video(request.query.get("account"), request.query.get("video"));
        String event = request.query.get("event");
        String duration = request.query.getOrDefault("video_duration", "");
        EVENTS.add(event + " " + video.account + " " + video.id + " " + duration);
        int count;
        synchronized (engagements) {
            count = engagements.merge(event + " " + video.account + " " + video.id, 1, Integer::sum);
        }
        JsonObject json = new JsonObject();
        json.addProperty("event", event);
        json.addProperty("account", video.account);
        json.addProperty("video", video.id);
        json.addProperty("count", count);
        return StubServer.Response.ok(json);
    }

    private StubServer.Response media(StubServer.Request request) throws Exception {
        Video video = video(request.param("account"), request.param("video"));
        String file = request.param("file");
        if (file.equals("main.wav")) {
            return new StubServer.Response(200, "audio/wav", wav(video.seconds));
        }
        if (file.equals("poster.png")) {
            return new StubServer.Response(200, "image/png", poster());
        }
        String language = file.endsWith(".vtt") ? file.substring(0, file.length() - 4) : "";
        if (video.captions.containsKey(language)) {
            return StubServer.Response.text(200, "text/vtt", captions(video, video.captions.get(language)));
        }
        throw new StubServer.HttpError(404, "No file " + file + " for video " + video.id);
    }

    /** A 440 Hz tone of the given length: 8 kHz mono, G.711 mu-law in a WAV file. */
    static byte[] wav(int seconds) {
        int samples = seconds * SAMPLE_RATE;
        ByteBuffer b = ByteBuffer.allocate(46 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(38 + samples)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(18).putShort((short) 7).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE).putShort((short) 1).putShort((short) 8).putShort((short) 0)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            b.put(muLaw((int) (3000 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE))));
        }
        return b.array();
    }

    private static byte muLaw(int sample) {
        int sign = sample < 0 ? 0x80 : 0;
        int magnitude = Math.min(Math.abs(sample), 32635) + 0x84;
        int exponent = 7;
        while (exponent > 0 && (magnitude & (0x4000 >> (7 - exponent))) == 0) {
            exponent--;
        }
        return (byte) ~(sign | exponent << 4 | (magnitude >> (exponent + 3)) & 0x0F);
    }

    /** WebVTT captions: a cue every two seconds, naming the video and its part. */
    static String captions(Video video, String label) {
        StringBuilder vtt = new StringBuilder("WEBVTT\n");
        for (int start = 0; start < video.seconds; start += CUE_SECONDS) {
            int end = Math.min(start + CUE_SECONDS, video.seconds);
            vtt.append(String.format("\n00:00:%02d.000 --> 00:00:%02d.000\n%s (%s) %d\n",
                    start, end, video.name, label, start / CUE_SECONDS + 1));
        }
        return vtt.toString();
    }

    /**
     * A plain one-colour image stands in for the video's poster still.
     */
    private static byte[] poster() throws Exception {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x0A5CA8));
        g.fillRect(0, 0, 64, 36);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
