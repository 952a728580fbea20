/*
 * Part of the stand-in for the app's server (see Backend): building and reading the JSON the app
 * exchanges with it, with the answer envelope error{ErrorCode, ErrorMsg} and the paging block.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class J {
    static final Gson GSON = new Gson();

    private J() {
    }

    /** An object of key/value pairs; null values are left out, as the app's Gson does. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JsonObject put(JsonObject o, String key, Object value) {
        if (value instanceof JsonElement) {
            o.add(key, (JsonElement) value);
        } else if (value instanceof String) {
            o.addProperty(key, (String) value);
        } else if (value instanceof Number) {
            o.addProperty(key, (Number) value);
        } else if (value instanceof Boolean) {
            o.addProperty(key, (Boolean) value);
        } else if (value != null) {
            o.add(key, GSON.toJsonTree(value));
        }
        return o;
    }

    /** A success answer: error code 0, Message 0, and the given fields. */
    static JsonObject ok(Object... kv) {
        JsonObject o = obj(kv);
        o.add("error", obj("ErrorCode", 0, "ErrorMsg", ""));
        o.addProperty("Message", 0);
        return o;
    }

    /** A refusal with a business code the app branches on, or any other non-zero code. */
    static JsonObject err(int code, String msg) {
        return obj("error", obj("ErrorCode", code, "ErrorMsg", msg, "Msg", msg));
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static double d(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int i(JsonObject o, String key) {
        return (int) d(o, key);
    }

    static JsonArray a(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject o(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonArray arr(List<?> items) {
        return GSON.toJsonTree(items).getAsJsonArray();
    }

    /** The app's PagePara: CurPage is 1-based, ItemCount the number of all rows. */
    static JsonObject page(int curPage, int pageSize, int itemCount) {
        return obj("CurPage", curPage, "PageSize", pageSize, "ItemCount", itemCount);
    }

    static <T> List<T> slice(List<T> all, int curPage, int pageSize) {
        if (pageSize <= 0) {
            return all;
        }
        int from = Math.max(0, (Math.max(curPage, 1) - 1) * pageSize);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }
}
