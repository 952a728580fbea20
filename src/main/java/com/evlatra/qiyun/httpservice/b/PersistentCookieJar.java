package com.evlatra.qiyun.httpservice.b;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.cache.CookieCache;
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;
import com.evlatra.qiyun.Utils.DateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PersistentCookieJar implements ClearableCookieJar {

    private CookieCache cache;

    private CookiePersistor persistor;

    /**
     * Stored cookies are loaded into the cache once, here. Later changes made directly to the
     * persistor are not reread.
     */
    public PersistentCookieJar(CookieCache cache, CookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;

        cache.addAll(persistor.loadAll());
    }

    /**
     * Both public methods are synchronized, so iterating the cache in loadForRequest never
     * interleaves with addAll.
     */
    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> newCookies = new ArrayList<>();
        for (int i = 0; i < cookies.size(); i++) {
            //重建cookie并设置统一的过期时间
            Cookie cookie = cookies.get(i);
            // Only the values copied in this chain carry over to the new cookie. Anything else on
            // the incoming cookie is dropped.
            Cookie.Builder builder = new Cookie.Builder();
            if (cookie.hostOnly()) {
                builder.hostOnlyDomain(cookie.domain());
            } else {
                builder.domain(cookie.domain());
            }
            if (cookie.httpOnly()) {
                builder.httpOnly();
            }
            newCookies.add(builder
                    .name(cookie.name())
                    .value(cookie.value())
                    .path(cookie.path())
                    .secure()
                    .expiresAt(isExpired(cookie) ? cookie.expiresAt() : DateUtils.getHalfDayLaterMillis())
                    .build());

        }
        //保存cookie到内存
        cache.addAll(newCookies);

        //保存cookie到本地
        persistor.saveAll(filterPersistent(newCookies));
    }

    /**
     * Only cookies with persistent() true are written to storage. The rest exist in memory only.
     */
    private static List<Cookie> filterPersistent(List<Cookie> cookies) {
        List<Cookie> persistentCookies = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistentCookies.add(cookie);
            }
        }
        return persistentCookies;
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookiesToRemove = new ArrayList<>();
        List<Cookie> validCookies = new ArrayList<>();
        // Expired cookies are removed through it.remove(), which needs the cache iterator to
        // support removal.
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {


            Cookie currentCookie = it.next();
            if (isExpired(currentCookie)) {
                cookiesToRemove.add(currentCookie);
                it.remove();

            } else if (currentCookie.matches(url)) {
                validCookies.add(currentCookie);
            }
        }

        // One storage write per request, after the loop. The list may be empty.
        persistor.removeAll(cookiesToRemove);

        return validCookies;
    }


    /**
     * An expiresAt() equal to the current millisecond still counts as live.
     */
    private static boolean isExpired(Cookie cookie) {
        long endTime = cookie.expiresAt();
        return endTime < System.currentTimeMillis();
    }
}
