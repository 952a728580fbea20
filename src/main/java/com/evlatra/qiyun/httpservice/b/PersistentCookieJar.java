package com.evlatra.qiyun.httpservice.b;

import b.l;
import b.t;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.cache.CookieCache;
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;
import com.evlatra.qiyun.Utils.TimeUtils;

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
    public synchronized void saveFromResponse(t url, List<l> cookies) {
        List<l> newCookies = new ArrayList<>();
        for (int i = 0; i < cookies.size(); i++) {
            //重建cookie并设置统一的过期时间
            l cookie = cookies.get(i);
            // Only the values copied in this chain carry over to the new cookie. Anything else on
            // the incoming cookie is dropped.
            newCookies.add(new l.a_2()
                    .c(cookie.f())
                    .a(cookie.a())
                    .b(cookie.b())
                    .e(cookie.g())
                    .a()
                    .a(TimeUtils.getHalfDayLaterMillis())
                    .c());

        }
        //保存cookie到内存
        cache.addAll(newCookies);

        //保存cookie到本地
        persistor.saveAll(filterPersistent(newCookies));
    }

    /**
     * Only cookies with c() true are written to storage. The rest exist in memory only.
     */
    private static List<l> filterPersistent(List<l> cookies) {
        List<l> persistentCookies = new ArrayList<>();
        for (l cookie : cookies) {
            if (cookie.c()) {
                persistentCookies.add(cookie);
            }
        }
        return persistentCookies;
    }

    @Override
    public synchronized List<l> loadForRequest(t url) {
        List<l> cookiesToRemove = new ArrayList<>();
        List<l> validCookies = new ArrayList<>();
        // Expired cookies are removed through it.remove(), which needs the cache iterator to
        // support removal.
        for (Iterator<l> it = cache.iterator(); it.hasNext(); ) {


            l currentCookie = it.next();
            if (isExpired(currentCookie)) {
                cookiesToRemove.add(currentCookie);
                it.remove();

            } else if (currentCookie.a(url)) {
                validCookies.add(currentCookie);
            }
        }

        // One storage write per request, after the loop. The list may be empty.
        persistor.removeAll(cookiesToRemove);

        return validCookies;
    }


    /**
     * A d() equal to the current millisecond still counts as live.
     */
    private static boolean isExpired(l cookie) {
        long endTime = cookie.d();
        return endTime < System.currentTimeMillis();
    }
}
