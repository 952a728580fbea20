/*
 * Stand-in for PersistentCookieJar's ClearableCookieJar (com.franmontiel.persistentcookiejar),
 * which no registry serves: the cookie jar type the app's own PersistentCookieJar (httpservice/b)
 * implements. The app clears no cookies, so it declares nothing beyond okhttp's CookieJar.
 */
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
}
