/*
 * Text watcher that undoes any edit to an EditText whose inserted text is not exactly one allowed
 * ASCII character; deletions pass. beforeTextChanged records the cursor, onTextChanged extracts
 * the inserted text and prepares the text without it, and afterTextChanged writes that text back.
 * The selfChanging flag keeps the watcher's own setText from being filtered again. Use the
 * EditText constructor, because the no-argument one leaves editText null.
 */
package com.evlatra.qiyun.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.evlatra.qiyun.Utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputFilterWatcher implements TextWatcher {
    private CharSequence previousText;
    private boolean selfChanging;
    private int cursorBefore;
    private int cursorPosition;
    private EditText editText;

    public InputFilterWatcher() {
    }

    public InputFilterWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        CharSequence changedText = "";
        // The inserted text is read at the cursor position from before the edit, not at start. If
        // that range runs past the end, the text counts as empty and is allowed.
        if (cursorBefore + count <= s.length()) {
            changedText = s.subSequence(cursorBefore, cursorBefore + count);
        }
        if (!selfChanging) {
            // True means allowed, so afterTextChanged skips the revert; false leaves the flag
            // clear, so the revert runs. For example, "ab" with the cursor at 2 plus "中" gives
            // previousText "ab" and cursorPosition 2.
            selfChanging = isAllowedInput(changedText);
            // This removes only the inserted text at the position it was read from. For
            // example, typing "中" into "x中" restores "x中".
            String current = s.toString();
            previousText = changedText.length() == 0 ? current
                    : current.substring(0, cursorBefore) + current.substring(cursorBefore + count);
            cursorPosition = start;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        cursorBefore = editText.getSelectionStart();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!selfChanging) {
            selfChanging = true;
            editText.setText(previousText);
            editText.setSelection(cursorPosition);
        }
        selfChanging = false;
    }

    /**
     * 允许输入的字符
     * A-Z a-z 0-9 ` ~ !@#$%^&*()_+-[]={}|:";'<>?,./
     */
    private boolean isAllowedInput(CharSequence s) {
        if (StringUtils.isEmpty(s.toString())) {
            return true;
        }
        // matches() requires the whole inserted text to be one listed character, so inserting "ab"
        // in one edit is rejected.
        Pattern pattern = Pattern.compile("[A-Z0-9a-z`~!@#$%^&*()_+\\-\\[\\]={}|:\";'<>?,./]");
        Matcher matcher = pattern.matcher(s);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }
}
