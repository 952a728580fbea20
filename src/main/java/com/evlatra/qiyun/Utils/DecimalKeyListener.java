package com.evlatra.qiyun.Utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * 输入框小数点后位数的限制
 */

public class DecimalKeyListener extends DigitsKeyListener {

    public DecimalKeyListener() {
        // Unsigned input, decimal point allowed.
        super(false, true);
    }

    /**
     * 位数
     */
    private int decimalPlaces = 2;

    /**
     * 位数
     *
     * @param decimalPlaces 小数位数.
     */
    public DecimalKeyListener setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        // Returns this so the call can be chained after the constructor.
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        // A null result means the parent accepted the source unchanged.
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

        // if changed, replace the source
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        int len = end - start;

        // if deleting, source is empty
        // and deleting can't break anything
        if (len == 0) {
            return source;

        }

        //如果第一个字符是小数点 将它变成 0.
        if (source.toString().equals(".") && dstart == 0) {

            // A dot typed at the start becomes "0.".
            return "0.";

        }

        //已输入 0 时，只允许输入小数点
        if (!source.toString().equals(".") && dest.toString().equals("0")) {

            return "";

        }

        int dlen = dest.length();

        // Find the position of the decimal .
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                // being here means, that a number has
                // been inserted after the dot
                // check if the amount of digits is right
                return (dlen - (dend - dstart) - (i + 1) + len > decimalPlaces) ?
                        "" :
                        new SpannableStringBuilder(source, start, end);
            }
        }

        for (int i = start; i < end; ++i) {

            if (source.charAt(i) == '.') {

                // being here means, dot has been inserted
                // check if the amount of digits is right
                if ((dlen - dend) + (end - (i + 1)) > decimalPlaces) {
                    return "";
                } else {
                    break;
                }
            }
        }

        // if the dot is after the inserted part,
        // nothing can break
        return new SpannableStringBuilder(source, start, end);
    }


}
