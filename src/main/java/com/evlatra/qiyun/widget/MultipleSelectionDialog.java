/*
 * Builds a centered dialog with a title, a message, a vertical stack of option buttons and a
 * cancel button. Builder collects the title, the message, the option texts with their click
 * listeners, and a cancelable flag. create() passes these to the dialog's DialogViews helper,
 * which owns every child view. DialogViews is created in a field initializer, so the window
 * content is inflated during construction, before any setter runs. Option clicks go only to the
 * listeners supplied, and the cancel button dismisses the dialog.
 */
package com.evlatra.qiyun.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.text.Spanned;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 自定义多选Dialog
 */
public class MultipleSelectionDialog extends AppCompatDialog {

    /**
     * The constructor is private, so instances come only from Builder.create().
     */
    private MultipleSelectionDialog(Context context) {
        super(context, R.style.MultipleSelectionDialog);
    }

    /**
     * Field initializers run after the super constructor call, so getContext() and getWindow()
     * already work inside DialogViews.
     */
    private DialogViews views = new DialogViews(this);

    /**
     * Sets a styled message after creation, replacing the plain text that create() wrote.
     */
    public void setMessage(Spanned message){
        views.setMessage(message);
    }

    private static class DialogViews{

        private TextView titleView;
        private TextView messageView;
        private TextView cancelView;
        private LinearLayout optionContainer;
        private Typeface typeface;
        private Context context;
        private final MultipleSelectionDialog dialog;

        private DialogViews(MultipleSelectionDialog dialog) {
            this.dialog = dialog;
            context = dialog.getContext();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_multiple_selection);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            Display display = window.getWindowManager().getDefaultDisplay();
            // The window takes the full display width, and the 40dp decor padding on each side
            // then leaves the content 80dp narrower than the screen.
            layoutParams.width = display.getWidth();
            window.setAttributes(layoutParams);
            window.getDecorView().setPadding((int) dpToPx(context, 40), 0, (int) dpToPx(context, 40), 0);
            titleView = (TextView) window.findViewById(R.id.tv_title);
            messageView = (TextView) window.findViewById(R.id.tv_content);
            optionContainer = (LinearLayout) window.findViewById(R.id.layout_option_container);
            cancelView = (TextView) window.findViewById(R.id.tv_cancel);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogViews.this.dialog.dismiss();
                }
            });
            // The font is loaded from the app's assets once per dialog and shared by the title and
            // every option button.
            typeface = Typeface.createFromAsset(context.getAssets(), "font/NotoSansCJKsc-Medium.otf");
            titleView.setTypeface(typeface);
            titleView.setIncludeFontPadding(false);

        }

        private DialogViews setTitle(String title){
            titleView.setText(title);
            return this;
        }

        private DialogViews setMessage(Spanned message){
            messageView.setText(message);
            return this;
        }

        private DialogViews setMessageText(String message){
            messageView.setText(message);
            return this;
        }

        /**
         * Each option is a full-width button 44dp tall, with 27dp side margins and a 16dp gap
         * below, appended in call order. The second setTextColor call wins, so the text ends up
         * white.
         */
        private void addOption(String optionText, View.OnClickListener listener)  {
            TextView tv = new TextView(context);
            tv.setText(optionText);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setTextSize(16);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) dpToPx(context, 44));
            params.setMargins((int) dpToPx(context, 27), 0, (int) dpToPx(context, 27), (int) dpToPx(context, 16));
            tv.setLayoutParams(params);
            tv.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_dialog_multiple_selection_gradient));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.WHITE);
            tv.setTypeface(typeface);
            tv.setIncludeFontPadding(false);
            tv.setOnClickListener(listener);
            optionContainer.addView(tv);
        }

        /**
         * This only hides the cancel button. Passing true leaves its visibility unchanged.
         */
        private void setCancelVisible(boolean visible){
            if (!visible){
                cancelView.setVisibility(View.GONE);
            }
        }

    }

    private static float dpToPx(Context context, float dpVal) {
        return DensityUtils.dp2px(context,dpVal);
    }

    public static class Builder {

        private Context context;
        private String title;
        private String message;
        /**
         * This flag only controls whether the cancel button is visible. create() does not call
         * setCancelable on the dialog.
         */
        private boolean cancelable = true;
        List<String> optionTexts = new ArrayList<>();
        List<View.OnClickListener> optionListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder addOption(String text, View.OnClickListener listener){
            optionTexts.add(text);
            optionListeners.add(listener);
            return this;
        }

        public Builder setNotCancelable(){
            cancelable = false;
            return this;
        }

        /**
         * Options are added only when the text and listener lists are the same size. addOption
         * keeps them paired, and if the sizes ever differ the dialog is built with no options.
         */
        public MultipleSelectionDialog create(){
            MultipleSelectionDialog dialog = new MultipleSelectionDialog(context);
            dialog.views
                    .setTitle(title)
                    .setMessageText(message)
                    .setCancelVisible(cancelable);
            if(optionListeners.size()==optionTexts.size()){
                for (int i = 0; i < optionTexts.size(); i++) {
                    dialog.views.addOption(optionTexts.get(i), optionListeners.get(i));
                }
            }
            return dialog;
        }

    }

}
