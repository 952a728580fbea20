/*
 * Drives an in-app keyboard for typing a vehicle plate into one EditText in place of the system
 * keyboard. The constructor finds the keyboard container, the complete button and the keyboard
 * view in the activity's layout and starts on the province keyboard. Each key goes through
 * isKeyAllowed, then onKey edits the text at the cursor. It switches to the number keyboard when
 * the text becomes exactly one Chinese character and back to provinces when the last character is
 * deleted. show and hide animate the container, disableSystemKeyboard stops the system input
 * method, and isTouchInside tells the activity whether a touch hits the field or the keyboard.
 */
package com.evlatra.qiyun.Utils;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.widget.TruckCoedKeyBoardView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TruckKeyboardHelper {

    private ViewGroup keyboardLayout;
    private TextView completeView;
    private TruckCoedKeyBoardView keyboardView;
    private EditText editText;
    private Activity activity;
    private Keyboard provinceKeyboard;
    private Keyboard numberKeyboard;

    /**
     * The activity's content view must already contain layout_keyboard, tv_complete and
     * keyboard_view, because they are looked up here. Both listener fields are initialized before
     * this body runs, so they are ready to be passed here.
     */
    public TruckKeyboardHelper(Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
        // Caps the text at 8 characters.
        this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        provinceKeyboard = new Keyboard(activity, R.xml.keyboard_province);
        numberKeyboard = new Keyboard(activity, R.xml.keyboard_number);

        keyboardLayout = (ViewGroup) activity.findViewById(R.id.layout_keyboard);

        completeView = (TextView) activity.findViewById(R.id.tv_complete);
        completeView.setOnClickListener(completeClickListener);

        keyboardView = (TruckCoedKeyBoardView) activity.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(provinceKeyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyActionListener);

    }

    /**
     * Decides by the current text length, not the cursor position. Keys not listed, including the
     * negative shift and cancel codes, are always allowed.
     */
    private boolean isKeyAllowed(int code) {
        int length = editText.getText().toString().length();

        // Digits are refused only when exactly one character is present, so the second character
        // can't be a digit, while O is accepted only in that second position.
        if (code >= '0' && code <= '9') {
            // 0-9
            return length != 1;
        } else if (code == 'O') {
            return length == 1;
        } else if (code == '港' || code == '澳' || code == '挂') {
            // 港、澳、挂 只能作为第7位
            return length == 6;
        }
        return true;
    }

    private KeyboardView.OnKeyboardActionListener keyActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            if (!isKeyAllowed(primaryCode)) {
                return;
            }

            Editable editable = editText.getText();
            int start = editText.getSelectionStart();
            if (primaryCode == Keyboard.KEYCODE_SHIFT) {
                if (editText.getText().toString().matches("[\\u4e00-\\u9fa5]")) {
                    switchKeyboard(true);
                }
            } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                if (editable != null && editable.length() > 0) {
                    if (editable.length() == 1) {
                        switchKeyboard(false);
                    }
                    // Nothing is removed when the cursor is at the start.
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
            } else {
                // Inserts the key code as a character at the cursor. The match needs the entire
                // text to be one Chinese character, so only the first province entry triggers the
                // switch.
                editable.insert(start, Character.toString((char) primaryCode));
                if (editText.getText().toString().matches("[\\u4e00-\\u9fa5]")) {
                    switchKeyboard(true);
                }
            }
            // Passes the resulting length to the keyboard view after every allowed key, including
            // shift.
            keyboardView.setLength(editText.getText().toString().length());
        }

        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };

    private View.OnClickListener completeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hide();
        }
    };

    /**
     * Gives false when the container was not found.
     */
    public boolean isShowing() {
        if (keyboardLayout == null) {
            return false;
        }

        return keyboardLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Only a GONE or INVISIBLE container is shown and animated, so repeated calls do not restart
     * the animation.
     */
    public void show() {
        int visibility = keyboardLayout.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_bottom_dialog_enter);
            keyboardLayout.setAnimation(animation);
            animation.start();
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the container keeps its layout space; show accepts
     * either state.
     */
    public void hide() {
        if (keyboardLayout.getVisibility() == View.VISIBLE) {
            keyboardLayout.setVisibility(View.INVISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_bottom_dialog_exit);
            keyboardLayout.setAnimation(animation);
            animation.start();
        }
    }

    /**
     * 屏蔽系统键盘
     */
    public void disableSystemKeyboard() {
        // Hides the window's soft input, then stops the field from opening it on focus. It does
        // this by reflection: setShowSoftInputOnFocus on API 16 and up, setSoftInputShownOnFocus
        // on API 14 and 15.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        String methodName = null;
        if (Build.VERSION.SDK_INT >= 16) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= 14) {
            methodName = "setSoftInputShownOnFocus";
        }

        // Below API 14, or when the method lookup fails, TYPE_NULL is set instead; the other
        // reflection errors are only logged and leave the input type as it was.
        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * true selects the number keyboard, false the province keyboard.
     */
    private void switchKeyboard(boolean isNumberKeyboard) {
        if (isNumberKeyboard) {
            keyboardView.setKeyboard(numberKeyboard);
        } else {
            keyboardView.setKeyboard(provinceKeyboard);
        }
    }

    /**
     * 判断触摸点是否在输入框或软键盘内
     */
    public boolean isTouchInside(MotionEvent ev) {
        // The raw touch point is tested against each view's rectangle, built from
        // getLocationInWindow plus its size. Comparisons are strict, so an edge pixel counts as
        // outside.
        float ex = ev.getRawX();
        float ey = ev.getRawY();
        int left, right, top, bottom;

        int[] editTextPosition = new int[2];
        int[] keyboardPosition = new int[2];
        editText.getLocationInWindow(editTextPosition);
        keyboardView.getLocationInWindow(keyboardPosition);

        left = editTextPosition[0];
        top = editTextPosition[1];
        right = left + editText.getWidth();
        bottom = top + editText.getHeight();

        if (ex > left && ex < right && ey > top && ey < bottom) {
            return true;
        }

        // Checked only when the touch missed the text field.
        left = keyboardPosition[0];
        top = keyboardPosition[1];
        right = left + keyboardView.getWidth();
        bottom = top + keyboardView.getHeight();


        if (ex > left && ex < right && ey > top && ey < bottom) {
            return true;
        }
        return false;
    }
}
