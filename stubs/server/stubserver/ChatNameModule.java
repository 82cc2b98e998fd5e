/*
 * Stands in for the chat name services the app calls: the bad-word list
 * (http://services.tvnetwork.example/noindex/bw/badwords.txt) and the user-name validation
 * (https://validation.example/partners/video/portal_validation.aspx).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import stubserver.StubServer.HttpError;
import stubserver.StubServer.Response;

public class ChatNameModule implements StubServer.Module {
    public static final String BAD_WORDS_HOST = "services.tvnetwork.example";
    public static final String VALIDATION_HOST = "validation.example";
    /** The words no chat name may hold (the app checks them). */
    static final List<String> BAD_WORDS = List.of("darn", "heck", "jerk");
    /** Names in use by the service's own people, in lower case. */
    static final Set<String> TAKEN_NAMES = Set.of("admin", "host", "webmaster");

    @Override
    public void register(StubServer server) {
        server.route(BAD_WORDS_HOST, "GET", "/noindex/bw/badwords.txt",
                r -> Response.text(200, "text/plain", String.join("\n", BAD_WORDS) + "\n"));
        // Answers "true" when the name is free and holds only letters, digits, spaces and . _ -;
        // else "false".
        server.route(VALIDATION_HOST, "POST", "/partners/video/portal_validation.aspx", r -> {
            JsonObject body = r.json();
            if (!"USERNAMESPECIALCHARS".equals(str(body, "command"))) {
                throw new HttpError(400, "Unknown command");
            }
            String name = str(body, "validationValue");
            if (name == null) {
                throw new HttpError(400, "validationValue is required");
            }
            boolean valid = name.matches("[\\p{L}\\p{N} ._-]+")
                    && !TAKEN_NAMES.contains(name.trim().toLowerCase(Locale.ROOT));
            return Response.text(200, "text/plain", String.valueOf(valid));
        });
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
