/*
 * Stand-in for PersistentCookieJar's CookieCache (com.franmontiel.persistentcookiejar.cache), which
 * no registry serves: the in-memory cookie store that the app's own SetCookieCache implements.
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {

    /** Adds the cookies, each replacing a stored one with the same identity. */
    void addAll(Collection<Cookie> cookies);
}
