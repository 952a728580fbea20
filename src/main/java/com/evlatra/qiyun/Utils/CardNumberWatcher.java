/*
 * Groups the digits typed into an EditText in blocks of four separated by spaces, keeping the
 * cursor after the same digit it followed. beforeTextChanged records the old length and clears the
 * buffer, onTextChanged copies the new text into the buffer and decides whether to reformat, and
 * afterTextChanged rebuilds the text and moves the selection. The formatting flag is still true
 * while afterTextChanged calls setText, so the nested round of callbacks clears it and leaves the
 * text alone instead of reformatting again.
 */
package com.evlatra.qiyun.Utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class CardNumberWatcher implements TextWatcher {

    private EditText editText;
    private int previousLength = 0;
    private boolean formatting = false;
    private StringBuffer digitsBuffer = new StringBuffer();

    public CardNumberWatcher(EditText editText) {
        this.editText = editText;
        // 23 characters hold 19 digits plus the four spaces that can sit at indexes 4, 9, 14 and
        // 19.
        this.editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(23) });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The buffer is emptied here so onTextChanged can append the complete new text rather than
        // adding to the last one.
        previousLength = s.length();
        if (digitsBuffer.length() > 0)
            digitsBuffer.delete(0, digitsBuffer.length());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.length();
        digitsBuffer.append(s.toString());
        // Reformat only when the length changed and is above 3, and never inside the nested
        // callback. Example: "1234" to "12345" reformats, while a same-length replacement does
        // not.
        if (length == previousLength || length <= 3 || formatting) {
            formatting = false;
        } else {
            formatting = true;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            // The selection end after the edit is where the cursor sits in the unformatted new
            // text.
            int selectionStart = editText.getSelectionEnd();
            // The cursor is put back after the same digits it followed in the edited text.
            int digitsBeforeCursor = 0;
            for (int i = 0; i < selectionStart; i++) {
                if (s.charAt(i) != ' ') digitsBeforeCursor++;
            }
            // All spaces are stripped and then reinserted, so the grouping is rebuilt from scratch
            // whatever the edit was, including a deletion or a paste in the middle.
            for (int i = 0; i < digitsBuffer.length(); ) {
                if (digitsBuffer.charAt(i) == ' ') {
                    digitsBuffer.deleteCharAt(i);
                } else {
                    i++;
                }
            }
            // Each insert shifts later characters right, so testing the growing buffer at 4, 9, 14
            // and 19 puts a space after every fourth digit: "12345678" becomes "1234 5678", and
            // the loop ends at i = 9 because the length is then 9.
            for (int i = 0; i < digitsBuffer.length(); i++) {
                if (i == 4 || i == 9 || i == 14 || i == 19) {
                    digitsBuffer.insert(i, ' ');
                }
            }
            // Each block of four digits before the cursor is followed by a space, unless the
            // cursor sits right after it: 5 digits give position 6, 4 give position 4.
            selectionStart = digitsBeforeCursor + (digitsBeforeCursor > 0 ? (digitsBeforeCursor - 1) / 4 : 0);
            char tempChars[] = new char[digitsBuffer.length()];
            digitsBuffer.getChars(0, digitsBuffer.length(), tempChars, 0);
            String str = digitsBuffer.toString();
            // Clamped so the selection can never pass the end of the rebuilt text.
            if (selectionStart > str.length()) {
                selectionStart = str.length();
            }
            editText.setText(str);
            Selection.setSelection(editText.getText(), selectionStart);
            formatting = false;
        }
    }
}
