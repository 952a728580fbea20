/*
 * Stand-in for PersistentCookieJar's CookiePersistor (com.franmontiel.persistentcookiejar.persistence),
 * which no registry serves: the lasting cookie store that the app's own SharedPrefsCookiePersistor
 * implements.
 */
package com.franmontiel.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public interface CookiePersistor {

    List<Cookie> loadAll();

    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);
}
