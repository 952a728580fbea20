package com.evlatra.qiyun.httpservice.b;

import okhttp3.Cookie;

import com.franmontiel.persistentcookiejar.cache.CookieCache;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SetCookieCache implements CookieCache {
    private Set<IdentifiableCookie> cookies;

    public SetCookieCache() {
        cookies = new HashSet<>();
    }

    @Override
    public void addAll(Collection<Cookie> newCookies) {
        for (IdentifiableCookie newCookie : IdentifiableCookie.wrap(newCookies)) {
            // HashSet.add keeps an existing equal element. Without this removal, a newer cookie
            // with the same identity would not replace the stored one.
            cookies.remove(newCookie);
            cookies.add(newCookie);
        }
    }

    @Override
    public Iterator<Cookie> iterator() {
        return new SetCookieIterator();
    }

    /**
     * remove() deletes from the backing set. PersistentCookieJar relies on this to drop expired
     * cookies from memory.
     */
    private class SetCookieIterator implements Iterator<Cookie> {
        private Iterator<IdentifiableCookie> delegate;

        public SetCookieIterator() {
            delegate = cookies.iterator();
        }

        @Override
        public boolean hasNext() {
            return delegate.hasNext();
        }

        @Override
        public Cookie next() {
            return nextCookie();
        }

        public Cookie nextCookie() {
            return delegate.next().getCookie();
        }

        @Override
        public void remove() {
            delegate.remove();
        }
    }

}
