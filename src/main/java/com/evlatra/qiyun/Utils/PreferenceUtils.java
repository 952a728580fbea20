package com.evlatra.qiyun.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evlatra.qiyun.app.QiyunApplication;

import java.util.Arrays;
import java.util.List;

/**
 * The app's one SharedPreferences file: session, user and UI state.
 */
public class PreferenceUtils {

    private static final String FILE_NAME = "qiyun";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    /**
     * Stores booleans and ints as their own type, so they are read back with getBoolean and
     * getInt; anything else is stored as text.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /** Written once for the install (intro seen, agreement version); clear() keeps them. */
    private static final List<String> INSTALL_KEYS = Arrays.asList("first_run_key", "version_code", "need_upload_agree");

    /**
     * Removes every stored value but the install's (logout, failed login or session).
     */
    public static void clear() {
        SharedPreferences preferences = getPreferences(QiyunApplication.getInstance());
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (!INSTALL_KEYS.contains(key)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
