/*
 * Clickable span that draws its text in a given parseable colour with no underline; onClick does
 * nothing, so callers override it to react to taps.
 */
package com.evlatra.qiyun.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColoredClickableSpan extends ClickableSpan {
    String color;

    public ColoredClickableSpan(String color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor(color));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
    }
}
