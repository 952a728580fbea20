package com.evlatra.qiyun.httpservice.b;

import android.content.Context;
import android.content.SharedPreferences;

import okhttp3.Cookie;

import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;
import com.franmontiel.persistentcookiejar.persistence.SerializableCookie;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class SharedPrefsCookiePersistor implements CookiePersistor {
    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        this(context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE));
    }

    public SharedPrefsCookiePersistor(SharedPreferences sharedPreferences) {
        this.prefs = sharedPreferences;
    }

    @Override
    public List<Cookie> loadAll() {
        // Every value in this preferences file must be a String, or the cast throws. Entries that
        // decode to null are skipped.
        List<Cookie> cookies = new ArrayList<>(prefs.getAll().size());
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String serializedCookie = (String)entry.getValue();
            Cookie cookie = new SerializableCookie().decode(serializedCookie);
            if (cookie != null) {
                cookies.add(cookie);
            }
        }

        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor prefsWriter = prefs.edit();
        for (Cookie cookie : cookies) {
            prefsWriter.putString(buildKey(cookie), new SerializableCookie().encode(cookie));
        }

        // commit writes synchronously, so the caller blocks until the write is done.
        prefsWriter.commit();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor prefsWriter = prefs.edit();
        for (Cookie cookie : cookies) {
            prefsWriter.remove(buildKey(cookie));
        }

        prefsWriter.commit();
    }

    /**
     * The key combines secure(), domain(), path() and name(). Saving a cookie whose key already exists overwrites
     * that entry.
     */
    private static String buildKey(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
