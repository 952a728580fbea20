/*
 * Lets a field take only digits and a single dot, with at most two decimals and a value no greater
 * than Integer.MAX_VALUE. Returning "" drops the typed text, returning dest.subSequence(dstart,
 * dend) keeps the replaced range as it was so nothing changes, and returning null accepts the
 * source unchanged.
 */
package com.evlatra.qiyun.Utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入框小数点后位数的限制
 */
public class DecimalInputFilter implements InputFilter {

    /**
     * matches() needs the whole source to fit the pattern, so "12" and "." pass but "1a" is
     * refused.
     */
    Pattern decimalPattern = Pattern.compile("([0-9]|\\.)*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }

        //验证非数字或者小数点的情况
        Matcher matcher = decimalPattern.matcher(source);
        if (destText.contains(".")) {    //已经输入小数点的情况
            if (!matcher.matches()) {
                return "";
            } else {
                // A second dot is refused once dest already holds one.
                if (".".equals(source.toString())) {
                    return "";
                }
                //验证小数点精度，保证小数点后只能输入两位
                int index = destText.indexOf(".");
                // Decimals left once the replaced range is removed, plus the one being typed. For
                // dest "1.23" with the cursor anywhere after the dot, 4 - 1 = 3, so a third decimal is refused.
                int length = destText.length() - index - (dend - dstart);
                if (dstart > index && length > 2) {    // 限制小数点后两位
                    // Returning the replaced range of dest leaves the text exactly as it was,
                    // which blocks the edit.
                    return dest.subSequence(dstart, dend);
                }
            }
        } else { // 没有小数点的情况
            if (!matcher.matches()) {
                return "";
            } else {
                // A leading dot in an empty field is refused. After a lone "0" only a dot may
                // follow, so typing "0" then "5" is blocked, but "0" then "." gives "0.".
                if (".".equals(source.toString()) && TextUtils.isEmpty(destText)) {
                    return "";
                } else if (!".".equals(source.toString()) && "0".equals(destText)) {
                    return "";
                }
            }
        }

        //限制范围
        try {
            // Source is appended to the end of dest whatever the cursor position. Example: dest
            // "2147483647" plus "0" parses as 21474836470, which is above the limit, so the edit
            // is refused.
            if (Double.parseDouble(destText + sourceText) > Integer.MAX_VALUE) {
                return dest.subSequence(dstart, dend);
            }
        } catch (NumberFormatException e) {
            // Text that Double cannot parse, such as a pasted "1..2", is refused the same way.
            return dest.subSequence(dstart, dend);
        }

        // Null keeps the source exactly as typed.
        return null;
    }
}
