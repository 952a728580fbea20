/*
 * Builds a search bar in code on a primary-coloured strip: a single-line text field, a clear icon
 * placed inside the field's right edge, and a cancel label at the far right. Each constructor
 * stores the context and runs initViews, which creates, sizes and wires the children. Text changes
 * toggle the clear icon and are passed to an optional SearchListener. onClick handles both the
 * clear icon and the cancel label.
 */
package com.evlatra.qiyun.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.DensityUtils;

/**
 * @desc 搜索头部
 */
public class SearchHeader extends RelativeLayout implements View.OnClickListener {

    private EditText searchEdit;
    private TextView iconSearch;
    private TextView cancelText;
    private ImageView clearIcon;
    private Context context;
    private SearchListener listener;

    public SearchHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public SearchHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SearchHeader(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setBackgroundColor(ColorUtils.getColor(context.getResources(), R.color.colorPrimary));
        searchEdit = new EditText(context);
        clearIcon = new ImageView(context);
        cancelText = new TextView(context);
        addView(searchEdit);
        addView(clearIcon);
        addView(cancelText);
        // The field fills the width minus a 10 dp left margin and a 60 dp right margin, is 30 dp
        // tall, and leaves the right strip for the cancel label.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(30));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(dp(10), 0, dp(60), 0);
        // The 30 dp right padding keeps text off the clear icon. The field ends 60 dp from the
        // right, so its padding covers 60–90 dp, and the icon, 20 dp wide with a 70 dp right
        // margin, sits at 70–90 dp.
        searchEdit.setPadding(dp(20), 0, dp(30), 0);
        searchEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        searchEdit.setLayoutParams(layoutParams);
        searchEdit.setBackgroundResource(R.drawable.customer_list_search);
        searchEdit.setTextSize(14);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon shows for any non-empty text, even spaces only, and hides once the text
                // is empty.
                if (!s.toString().equals("")) {
                    clearIcon.setVisibility(VISIBLE);
                } else {
                    clearIcon.setVisibility(GONE);
                }

                // The listener hears every change, including the empty string produced by the
                // clear icon. With no listener set, a change only toggles the icon.
                if (listener != null){
                    listener.onSearchTextChanged(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEdit.setSingleLine();


        layoutParams = new RelativeLayout.LayoutParams(dp(20), dp(20));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(0, 0, dp(70), 0);
        clearIcon.setLayoutParams(layoutParams);

        clearIcon.setImageResource(R.mipmap.icon_edit_text_clear);
        // Starts hidden because the field starts empty and onTextChanged runs only on later edits.
        clearIcon.setVisibility(GONE);
        cancelText.setText(R.string.cancel);
        cancelText.setTextSize(16);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(0, 0, dp(10), 0);
        cancelText.setTextColor(ColorUtils.getColor(context.getResources(), R.color.white));
        cancelText.setLayoutParams(layoutParams);

        clearIcon.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    /**
     * Converts dp to pixels with this view's context; every size in initViews goes through it.
     */
    private int dp(int dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public interface SearchListener{
        void onSearchTextChanged(String text);
    }

    /**
     * May be called at any time because the watcher reads the field on each change. A later call
     * replaces the earlier listener, and null stops forwarding.
     */
    public void setSearchListener(SearchListener listener){
        this.listener = listener;
    }


    public EditText getmEditText() {
        return searchEdit;
    }

    public ImageView getmImgClear() {
        return clearIcon;
    }

    public TextView getmTvCancel() {
        return cancelText;
    }

    public TextView getmTvIconSearch() {
        return iconSearch;
    }

    @Override
    public void onClick(View v) {
        // Clearing goes through setText, so the watcher fires, hides the icon and notifies the
        // listener with "".
        if (v == clearIcon){
            searchEdit.setText("");
        }else if (v == cancelText){
            // Cancel finishes the host only when the view's context is itself an Activity; with
            // any other context the tap does nothing.
            if (context instanceof Activity){
                ((Activity) context).finish();
            }
        }
    }
}
