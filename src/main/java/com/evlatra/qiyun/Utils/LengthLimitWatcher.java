package com.evlatra.qiyun.Utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the text of an EditText at most maxLength characters long; longer input is cut and
 * logged under the tag.
 */
public class LengthLimitWatcher implements TextWatcher {

    private EditText editText;
    private int maxLength;
    private String tag;

    public LengthLimitWatcher(EditText editText, int maxLength, String tag) {
        this.editText = editText;
        this.maxLength = maxLength;
        this.tag = tag;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            LogUtils.logInfo(tag, "input cut to " + maxLength + " characters");
            // The delete re-enters this watcher, which then finds the text short enough.
            s.delete(maxLength, s.length());
            editText.setSelection(s.length());
        }
    }
}
