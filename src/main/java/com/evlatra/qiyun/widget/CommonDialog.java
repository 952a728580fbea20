/*
 * Alert-style dialog with a title and either a positive/negative button pair or one neutral
 * button. Builder only collects TextParams and listeners. build creates the dialog, and its
 * Controller inflates the layout, merges each TextParams into its own stored copy, applies it to
 * the matching TextView and installs click handlers that pass a which code and the dialog. Setting
 * a neutral button switches the dialog to the neutral-only layout. The dialog's own setters
 * forward into the same Controller, so the dialog can still be changed after build.
 */
package com.evlatra.qiyun.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.StringUtils;

public class CommonDialog extends Dialog{

    /**
     * Field initializers run after the Dialog constructor returns, so the Controller can already
     * call getWindow and setContentView.
     */
    protected Controller controller = new Controller(this);

    /**
     * Private, so instances come only from Builder.build.
     */
    private CommonDialog(@NonNull Context context) {
        super(context, R.style.CommonDialog);
    }



    /**
     * Text that StringUtils.isBlank accepts leaves the current title unchanged. Other text also
     * clears any stored title resource ID, so the text is what shows.
     */
    public void setTitle(String title){
        controller.setTitle(new TextParams().setText(title));
    }

    public void setTitleRes(int titleRes){
        controller.setTitle(new TextParams().setTextResId(titleRes));
    }

    /**
     * Routes the platform's setTitle(int) into the custom title view rather than the window title.
     */
    @Override
    public void setTitle(int titleRes){
        setTitleRes(titleRes);
    }

    public void setPositiveText(int positiveTextRes){
        controller.setPositive(new TextParams().setTextResId(positiveTextRes));
    }


    /**
     * With null params the text stays and only the click handler is replaced; a null listener
     * leaves the button doing nothing when tapped.
     */
    public void setPositiveOnClickListener(OnButtonClickListener onButtonClickListener){
        controller.setPositive(null,onButtonClickListener);
    }
    /**
     * Unlike the positive button, the negative button dismisses the dialog when its listener is
     * null.
     */
    public void setNegativeOnClickListener(OnButtonClickListener onButtonClickListener){
        controller.setNegative(null,onButtonClickListener);
    }



    public static class Builder{

        private TextParams titleParams;
        private TextParams negativeParams;
        private TextParams positiveParams;
        private TextParams neutralParams;
        private OnButtonClickListener positiveListener;
        private OnButtonClickListener negativeListener;
        private OnButtonClickListener neutralListener;
        private Context context;
        /**
         * Set only by setNeutral; build uses it to choose the neutral-only layout, not to make the
         * dialog cancelable.
         */
        private boolean cancelable;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setTitle(TextParams textParams){
            this.titleParams = textParams;
            return this;
        }

        public Builder setTitle(String title){
            return this.setTitle(new TextParams().setText(title));
        }
        public Builder setTitle(int titleRes){
            return this.setTitle(new TextParams().setTextResId(titleRes));
        }

        public Builder setTitleParams(TextParams textParams){
            return this.setTitle(textParams);
        }

        /**
         * A null listener keeps the one set earlier, so text and listener can come from separate
         * calls.
         */
        public Builder setPositive(TextParams textParams,OnButtonClickListener onButtonClickListener){
            this.positiveParams = textParams;
            if (onButtonClickListener!=null) this.positiveListener = onButtonClickListener;
            return this;
        }

        public Builder setPositive(String text,OnButtonClickListener onButtonClickListener){
            return this.setPositive(new TextParams().setText(text),onButtonClickListener);
        }

        public Builder setPositiveButton(TextParams textParams,OnButtonClickListener onButtonClickListener){
            return this.setPositive(textParams,onButtonClickListener);
        }

        public Builder setPositiveButton(String text,OnButtonClickListener onButtonClickListener){
            return this.setPositive(text,onButtonClickListener);
        }

        public Builder setPositiveButton(TextParams textParams){
            // With no listener of its own, the positive button just dismisses.
            return this.setPositive(textParams,new OnButtonClickListener() {
                @Override
                public void onClick2(int which, DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }

        public Builder setNegative(TextParams textParams,OnButtonClickListener onButtonClickListener){
            this.negativeParams = textParams;
            if (onButtonClickListener!=null) this.negativeListener = onButtonClickListener;
            return this;
        }

        /**
         * Also switches the built dialog to the single neutral button, hiding the
         * positive/negative row.
         */
        public Builder setNeutral(TextParams textParams,OnButtonClickListener onButtonClickListener){
            this.cancelable=true;
            this.neutralParams = textParams;
            if (onButtonClickListener!=null) this.neutralListener = onButtonClickListener;
            return this;
        }

        public Builder setNeutral(TextParams textParams){
             return setNeutral(textParams,null);
        }

        /**
         * Every part is passed to the Controller, nulls included: setTitle ignores null, while the
         * button setters still install click handlers. showNeutral runs last and picks which
         * button row is visible.
         */
        public CommonDialog build() {
            CommonDialog commonDialog = new CommonDialog(context);
            commonDialog.controller.setTitle(this.titleParams);
            commonDialog.controller.setPositive(this.positiveParams,positiveListener);
            commonDialog.controller.setNegative(this.negativeParams,negativeListener);
            commonDialog.controller.setNeutral(this.neutralParams,neutralListener);
            commonDialog.controller.showNeutral(this.cancelable);
            return commonDialog;
        }
    }


    /**
     * Owns the views and one stored TextParams per text. Each setter merges new params into the
     * stored copy and re-applies it, so a later call overrides only the fields it sets.
     */
    private static class Controller{
        private CommonDialog dialog;
        private TextView titleView;
        private TextView positiveView;
        private TextView negativeView;
        private TextView neutralView;
        private TextParams titleParams;
        private TextParams negativeParams;
        private TextParams positiveParams;
        private TextParams neutralParams;
        private OnButtonClickListener clickListener;
        private OnButtonClickListener neutralListener;
        private LinearLayout buttonLayout;

        /**
         * The window fills the display width, and the decor view is padded 50 dp on each side.
         * Example: a 1080 px display at density 3 gets 150 px of padding per side, leaving a 780
         * px card.
         */
        private Controller(CommonDialog dialog){
            this.dialog = dialog;
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_common);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            Point point =new Point();
            window.getWindowManager().getDefaultDisplay().getSize(point);
            layoutParams.width = point.x;
            window.setAttributes(layoutParams);

            int padding = (int) dpToPx(dialog.getContext(),50);
            window.getDecorView().setPadding(padding,0,padding,0);

            titleView = window.findViewById(R.id.tv_title);
            positiveView = window.findViewById(R.id.tv_positive);
            negativeView = window.findViewById(R.id.tv_negative);
            neutralView = window.findViewById(R.id.tv_neutral);
            buttonLayout = window.findViewById(R.id.layout_buttons);
        }

        public void setTitle(TextParams params){
            if(params == null){
                return;
            }
            if (titleParams==null) titleParams = new TextParams();
            mergeParams(titleParams,params);
            applyParams(titleView,titleParams);
        }
        public void setPositive(TextParams params){
           if (positiveParams==null) positiveParams = new TextParams();
           if (params!=null) {
               mergeParams(positiveParams,params);
               applyParams(positiveView,positiveParams);
           }
        }

        /**
         * Each call replaces the click handler, which holds only this call's listener argument. A
         * null listener here leaves the button inert even if an earlier call supplied one.
         */
        public void setPositive(TextParams params,final OnButtonClickListener listener){
            if (positiveParams==null) positiveParams = new TextParams();
            if (params!=null) {
                mergeParams(positiveParams,params);
                applyParams(positiveView,positiveParams);
            }
            if (listener!=null) this.clickListener = listener;
            positiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onClick2(1,dialog);
                    }
                }
            });
        }

        public void setNegative(TextParams params,final OnButtonClickListener listener){
            if (negativeParams==null) negativeParams = new TextParams();
            if (params!=null) {
                mergeParams(negativeParams,params);
                applyParams(negativeView,negativeParams);
            }
            if (listener!=null) this.clickListener = listener;
            negativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onClick2(0,dialog);
                    }else{
                        dialog.dismiss();
                    }
                }
            });
        }

        public void setNeutral(TextParams params,final OnButtonClickListener listener){
            if (neutralParams==null) neutralParams = new TextParams();
            if (params!=null) {
                mergeParams(neutralParams,params);
                applyParams(neutralView,neutralParams);
            }
            if (listener!=null) this.neutralListener = listener;
            neutralView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onClick2(2,dialog);
                    }else{
                        dialog.dismiss();
                    }
                }
            });
        }

        /**
         * true shows only the neutral button; false shows only the positive/negative row.
         */
        private void showNeutral(boolean show){

            if (show){
                neutralView.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.GONE);

            }else{
                neutralView.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Text is set first, and a non-zero resource ID then overrides it. A colour of 0 keeps the
         * current colour, so fully transparent black cannot be set this way.
         */
        private void applyParams(TextView textView,TextParams params){
            textView.setText(params.getText());
            if (params.getTextResId()!=0){
                textView.setText(params.textResId);
            }
            if (params.getTextColor()!=0){
                textView.setTextColor(params.getTextColor());
            }
        }

        /**
         * Non-blank text resets the resource ID to 0 so the text wins in applyParams, unless the
         * source also carries a resource ID. Example: source text "OK" with resource ID R stores
         * both, and R is what gets displayed.
         */
        private void mergeParams(TextParams to,TextParams from){
            if(!StringUtils.isBlank(from.getText())) to.setText(from.getText()).setTextResId(0);
            if (from.getTextResId()!=0) to.setTextResId(from.getTextResId());
            if (from.getTextColor()!=0) to.setTextColor(from.getTextColor());
        }

        /**
         * The result is cut to a whole pixel before being returned as a float.
         */
        float dpToPx(Context mContext, float dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
        }


    }

    /**
     * which is 1 for positive, 0 for negative and 2 for neutral; dialog is the CommonDialog
     * itself, so calling dismiss on it closes the dialog.
     */
    public interface OnButtonClickListener{
        void onClick2(int which, DialogInterface dialog);
    }

    /**
     * A textColor or textResId of 0 means unset, both when merging and when applying.
     */
    public static class  TextParams{

        private int textColor;
        private int textResId;
        private String text;

        public String getText() {
            return text;
        }

        public TextParams setText(String text) {
            this.text = text;
            return this;
        }

        public int getTextResId() {
            return textResId;
        }

        public TextParams setTextResId(int textResId) {
            this.textResId = textResId;
            return this;
        }

        public int getTextColor() {
            return textColor;
        }

        public TextParams setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }
    }
}
