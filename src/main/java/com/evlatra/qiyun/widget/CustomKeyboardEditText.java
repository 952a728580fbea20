/*
 * Edit text that suppresses the system input method and instead shows a KeyboardView, built from
 * the required keyboard_xml attribute, in a full-width PopupWindow at the bottom of the activity
 * window. A touch down focuses the field and shows the popup, key presses reach onKey, which edits
 * the text at the cursor, and the back key and the cancel key dismiss the popup. The context must
 * be an Activity, and the popup can only be anchored after onAttachedToWindow has cached the decor
 * view. onDetachedFromWindow dismisses the popup and drops the keyboard objects.
 */
package com.evlatra.qiyun.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.LogUtils;

import java.lang.reflect.Method;

public class CustomKeyboardEditText extends AppCompatEditText implements KeyboardView.OnKeyboardActionListener, View.OnClickListener{

    private Keyboard keyboard;
    private KeyboardView keyboardView;
    private PopupWindow keyboardWindow;
    private View decorView;
    private View contentView;

    public CustomKeyboardEditText(Context context) {
        this(context, null);
    }

    public CustomKeyboardEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomKeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Keyboard);
        // Without keyboard_xml, construction fails here, so every XML use of this view must supply
        // it.
        if (!a.hasValue(R.styleable.Keyboard_keyboard_xml)) {
            throw new IllegalArgumentException("you need add keyboard_xml argument!");
        }
        int kbdXml = a.getResourceId(R.styleable.Keyboard_keyboard_xml, 0);
        keyboard = new Keyboard(context, kbdXml);
        keyboardView = (KeyboardView) LayoutInflater.from(context).inflate(R.layout.keyboard_view, null);
        keyboardView.setKeyboard(keyboard);
        // Turns off the enlarged key preview bubble.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
        keyboardWindow = new PopupWindow(keyboardView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        a.recycle();

        setupSoftInput();
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    requestFocus();
                    requestFocusFromTouch();
                    showKeyboard();
                }
                // Returning false lets EditText still handle the touch, so the cursor moves to the
                // touched position.
                return false;
            }
        });
    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Editable editable = getText();
        // All edits act at the selection start and ignore any selection end.
        int start = getSelectionStart();
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE: // 删除
                if (null != editable && editable.length() > 0 && start > 0) {
                    // Removes the character before the cursor; for example, "123" with the cursor
                    // at 3 becomes "12", and nothing happens at position 0.
                    editable.delete(start - 1, start);
                }
                break;
            case Keyboard.KEYCODE_CANCEL: // 取消
                hideKeyboard();
                break;
            case 9995: // 清除
                editable.clear();
                break;
            case 9996: // 向右
                // 不超过最大长度
                if (start < length()) {
                    setSelection(start + 1);
                }
                break;
            case 9994: // 向左
                if (start > 0) {
                    setSelection(start - 1);
                }
                break;
            default: // 输入键盘值
                // Any other code is inserted as one char with that value; for example, 49 inserts
                // "1".
                editable.insert(start, Character.toString((char) primaryCode));
                break;
        }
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it only closes the popup.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyboardWindow != null && keyboardWindow.isShowing()) {
            keyboardWindow.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cached here because showAtLocation needs a window token from an attached view; the cast
        // fails unless the context is an Activity.
        decorView = ((Activity) getContext()).getWindow().getDecorView();
        contentView = decorView.findViewById(android.R.id.content);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissal runs before the references are cleared. Afterwards showKeyboard and
        // hideKeyboard do nothing, since only the constructor creates the popup.
        hideKeyboard();
        keyboardWindow = null;
        keyboardView = null;
        keyboard = null;
        decorView = null;
    }

    private void showKeyboard() {
        LogUtils.logError("lyt", "showKeyboard: null != mKeyboardWindow" + (keyboardWindow != null));
        if (keyboardWindow != null) {
            LogUtils.logError("lyt", "showKeyboard: mKeyboardWindow.isShowing()" + keyboardWindow.isShowing());
            if (!keyboardWindow.isShowing()) {
                // The isShowing check keeps repeated touches from showing the popup twice.
                keyboardView.setKeyboard(keyboard);
                keyboardWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    private void setupSoftInput() {
        // API 10 and lower disable the input method through TYPE_NULL. Newer levels hide it for
        // the whole activity window, which also affects the window's other fields, and turn off
        // show-on-focus for this view.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            setInputType(InputType.TYPE_NULL);
        } else {
            ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(this, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each reflective lookup throws where the method is absent, and the failure is caught,
            // so either call may be the one that takes effect.
            try {
                Method setSoftInputShownOnFocus = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(this, false);
            } catch (Exception e) {

            }
        }
    }

    private void hideKeyboard() {
        if (keyboardWindow != null && keyboardWindow.isShowing()) {
            keyboardWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        requestFocus();
        showKeyboard();
    }
}
