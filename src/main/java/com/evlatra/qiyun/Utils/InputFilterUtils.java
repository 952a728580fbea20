package com.evlatra.qiyun.Utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Input filters for the edit boxes. Each rule is a regex for one allowed character; typed or
 * pasted characters that do not match it are dropped.
 */
public class InputFilterUtils {

    /**
     * Anything but whitespace and emoji (ID number, name, licence fields).
     */
    public static final String filterPattern = "[^\\s\\uD800-\\uDFFF]";
    public static final String filterRule = filterPattern;
    /**
     * Free text: anything but emoji.
     */
    public static final String DEFAULT_FILTER = "[^\\uD800-\\uDFFF]";
    /**
     * Letters, digits and Chinese characters.
     */
    public static final String FILTER_ALL = "[A-Za-z0-9\\u4e00-\\u9fa5]";
    public static final String ALLOWED_CHARS = FILTER_ALL;
    public static final String INPUT_TYPE = FILTER_ALL;
    public static final String TRUCK_CODE_TYPE = FILTER_ALL;
    /**
     * Addresses: letters, digits, Chinese characters, spaces and common punctuation.
     */
    public static final String DEFAULT_RULE = "[A-Za-z0-9\\u4e00-\\u9fa5 ·#\\-()（），,。.、]";
    /**
     * Numbers with a decimal point.
     */
    public static final String DEFAULT_TYPE = "[0-9.]";
    /**
     * Passwords: printable ASCII without spaces.
     */
    public static final String PASSWORD_PATTERN = "[!-~]";
    public static final String SPECIAL_CHARS = PASSWORD_PATTERN;

    public static InputFilter createFilter(String rule) {
        final Pattern allowed = Pattern.compile(rule);
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    if (allowed.matcher(String.valueOf(source.charAt(i))).matches()) kept.append(source.charAt(i));
                }
                // null keeps the source as it is.
                return kept.length() == end - start ? null : kept;
            }
        };
    }

    public static InputFilter createInputFilter(String rule) {
        return createFilter(rule);
    }

    public static InputFilter getInputFilter(String rule) {
        return createFilter(rule);
    }

    public static InputFilter createCharFilter(String rule) {
        return createFilter(rule);
    }

    /**
     * 6 to 16 password characters with at least one letter and one digit.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("(?=.*[A-Za-z])(?=.*\\d)[!-~]{6,16}");
    }

    public static boolean isValid(String password) {
        return isValidPassword(password);
    }
}
