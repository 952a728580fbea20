/*
 * Stand-in for PersistentCookieJar's SerializableCookie (com.franmontiel.persistentcookiejar.persistence),
 * which no registry serves. Written from its caller, the app's SharedPrefsCookiePersistor: encode
 * turns a cookie into a string that can be stored, decode gives the cookie back, or null when the
 * string is not one that encode made.
 */
package com.franmontiel.persistentcookiejar.persistence;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import okhttp3.Cookie;
import okio.ByteString;

public class SerializableCookie {

    /** The cookie's fields, written in a fixed order and hex-encoded. */
    public String encode(Cookie cookie) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(cookie.name());
            out.writeUTF(cookie.value());
            out.writeUTF(cookie.domain());
            out.writeUTF(cookie.path());
            out.writeBoolean(cookie.persistent());
            out.writeLong(cookie.expiresAt());
            out.writeBoolean(cookie.hostOnly());
            out.writeBoolean(cookie.secure());
            out.writeBoolean(cookie.httpOnly());
            out.flush();
            return ByteString.of(bytes.toByteArray()).hex();
        } catch (IOException e) {
            return null;
        }
    }

    public Cookie decode(String encodedCookie) {
        if (encodedCookie == null) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(
                    new ByteArrayInputStream(ByteString.decodeHex(encodedCookie).toByteArray()));
            Cookie.Builder builder = new Cookie.Builder()
                    .name(in.readUTF())
                    .value(in.readUTF());
            String domain = in.readUTF();
            builder.path(in.readUTF());
            boolean persistent = in.readBoolean();
            long expiresAt = in.readLong();
            if (persistent) {
                builder.expiresAt(expiresAt);
            }
            if (in.readBoolean()) {
                builder.hostOnlyDomain(domain);
            } else {
                builder.domain(domain);
            }
            if (in.readBoolean()) {
                builder.secure();
            }
            if (in.readBoolean()) {
                builder.httpOnly();
            }
            return builder.build();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
