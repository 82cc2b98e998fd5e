/*
 * For runs of the stand-in server (its main): a live event's chat room, made through the
 * engagement API as the event's host would make it: the host's profile, the room, two messages.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

public final class DemoRoom {
    private DemoRoom() {
    }

    /** Makes the room on the server and gives its id. */
    public static String create(StubServer server) throws Exception {
        String token = post(server, "applications/" + EngagementModule.CLIENT_ID + "/profile/",
                "{\"nickname\":\"Pastor Dan\"}", null).get("access_token").getAsString();
        String id = post(server, "chat-rooms/", "{\"title\":\"Family Night live\"}", token).get("id").getAsString();
        for (String text : new String[] {"Welcome to Family Night!", "Tell us where you are watching from."}) {
            JsonObject message = new JsonObject();
            message.addProperty("message", text);
            post(server, "chat-rooms/" + id + "/messages/", message.toString(), token);
        }
        return id;
    }

    private static JsonObject post(StubServer server, String path, String body, String token) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(server.urlFor(EngagementModule.HOST, EngagementModule.API + path)))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        HttpResponse<String> response = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() >= 300) {
            throw new IllegalStateException(path + ": " + response.body());
        }
        return JsonParser.parseString(response.body()).getAsJsonObject();
    }
}
