/*
 * Part of the stand-in for the app's server (see Backend): one request, its form, query and JSON
 * fields merged into one object, and the driver whose session it carries.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class Req {
    /** Thrown where a path needs a session and the request has none: the answer is HTTP 401. */
    static final class Unauthorized extends RuntimeException {
    }

    final String method;
    final JsonObject p;
    final byte[] body;
    Store.User user;
    Store.Session session;

    Req(String method, JsonObject params, byte[] body) {
        this.method = method;
        this.p = params;
        this.body = body;
    }

    Store.User me() {
        if (user == null) {
            throw new Unauthorized();
        }
        return user;
    }

    /** The first of the keys that is present; keys are matched exactly, else ignoring case. */
    String s(String... keys) {
        for (String key : keys) {
            JsonElement e = find(p, key);
            if (e != null && e.isJsonPrimitive()) {
                return e.getAsString().trim();
            }
        }
        return "";
    }

    boolean has(String key) {
        return find(p, key) != null;
    }

    int i(String key, int def) {
        try {
            return (int) Double.parseDouble(s(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    double d(String key) {
        try {
            return Double.parseDouble(s(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    JsonObject o(String key) {
        JsonElement e = find(p, key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    JsonArray a(String key) {
        JsonElement e = find(p, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonElement find(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e != null && !e.isJsonNull()) {
            return e;
        }
        for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(key) && !entry.getValue().isJsonNull()) {
                return entry.getValue();
            }
        }
        return null;
    }
}
