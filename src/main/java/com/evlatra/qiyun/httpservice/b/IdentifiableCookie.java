package com.evlatra.qiyun.httpservice.b;

import b.l;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Identity uses only a(), f(), g(), i() and e(). Two cookies that match on these count as one
 * element in a set.
 */
public class IdentifiableCookie {
    private l cookie;

    static List<IdentifiableCookie> wrap(Collection<l> cookies) {
        List<IdentifiableCookie> identifiableCookies = new ArrayList<>(cookies.size());
        for (l cookie : cookies) {
            identifiableCookies.add(new IdentifiableCookie(cookie));
        }
        return identifiableCookies;
    }

    IdentifiableCookie(l cookie) {
        this.cookie = cookie;
    }

    l getCookie(){
        return cookie;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof IdentifiableCookie)) {
            return false;
        }
        IdentifiableCookie that = (IdentifiableCookie) other;
        return that.cookie.a().equals(this.cookie.a())
                && that.cookie.f().equals(this.cookie.f())
                && that.cookie.g().equals(this.cookie.g())
                && that.cookie.i() == this.cookie.i()
                && that.cookie.e() == this.cookie.e();
    }

    /**
     * Uses the same five fields as equals, so equal cookies always produce equal hashes and land
     * in the same HashSet bucket.
     */
    @Override
    public int hashCode() {
        int hash = 17;
        hash = 31 * hash + cookie.a().hashCode();
        hash = 31 * hash + cookie.f().hashCode();
        hash = 31 * hash + cookie.g().hashCode();
        hash = 31 * hash + (cookie.i() ? 0 : 1);
        hash = 31 * hash + (cookie.e() ? 0 : 1);
        return hash;
    }

}
