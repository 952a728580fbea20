package com.evlatra.qiyun.httpservice.b;

import android.content.Context;
import android.content.SharedPreferences;

import b.l;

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
    public List<l> loadAll() {
        // Every value in this preferences file must be a String, or the cast throws. Entries that
        // decode to null are skipped.
        List<l> cookies = new ArrayList<>(prefs.getAll().size());
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String serializedCookie = (String)entry.getValue();
            l cookie = new SerializableCookie().decode(serializedCookie);
            if (cookie != null) {
                cookies.add(cookie);
            }
        }

        return cookies;
    }

    @Override
    public void saveAll(Collection<l> cookies) {
        SharedPreferences.Editor prefsWriter = prefs.edit();
        for (l cookie : cookies) {
            prefsWriter.putString(buildKey(cookie), new SerializableCookie().encode(cookie));
        }

        // commit writes synchronously, so the caller blocks until the write is done.
        prefsWriter.commit();
    }

    @Override
    public void removeAll(Collection<l> cookies) {
        SharedPreferences.Editor prefsWriter = prefs.edit();
        for (l cookie : cookies) {
            prefsWriter.remove(buildKey(cookie));
        }

        prefsWriter.commit();
    }

    /**
     * The key combines i(), f(), g() and a(). Saving a cookie whose key already exists overwrites
     * that entry.
     */
    private static String buildKey(l cookie) {
        return (cookie.i() ? "https" : "http") + "://" + cookie.f() + cookie.g() + "|" + cookie.a();
    }
}
