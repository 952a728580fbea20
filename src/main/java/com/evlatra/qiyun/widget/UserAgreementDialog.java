/*
 * Builds a full-screen agreement dialog and shows it until the user accepts. create builds the
 * Dialog up front. show displays it only while the stored "version_code" preference is below 144
 * and the activity is alive. Accepting stores 144 under that key, so later show calls do nothing,
 * while declining only closes it, so it can appear again. The second text block links phrases to
 * web pages opened in SignupCertActivity, and the third shows HTML read from a raw resource.
 */
package com.evlatra.qiyun.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.UI.SignupCertActivity;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.Utils.FontUtils;
import com.evlatra.qiyun.Utils.HtmlUtils;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;

public class UserAgreementDialog {
    private Activity activity;
    private Dialog dialog;


    private UserAgreementDialog(){

    }

    /**
     * need_upload decides what accepting does: true sends the logoutDevice request, false stores
     * the "need_upload_agree" preference. A null value throws NullPointerException when accept is
     * tapped, because it is unboxed there.
     */
    public static UserAgreementDialog create(Activity activity,Boolean need_upload){
        UserAgreementDialog dialog = new UserAgreementDialog();
         dialog.activity = activity;
         dialog.dialog=dialog.createDialog(need_upload);
         return dialog;
    }
    public Dialog getDialog(){
        return dialog;
    }

    public void show(){
        if (canShow()){
            dialog.show();
        }
    }

    /**
     * Needs an outdated agreement, a live activity and a built dialog that is not already showing,
     * so repeated calls never stack a second show.
     */
    public boolean canShow(){
        if(!isAgreementOutdated()){
            return false;
        }
        if (activity == null || activity.isDestroyed() || dialog==null || dialog.isShowing()){
            return false;
        }
        return true;
    }

    /**
     * A missing preference reads as 0, so a user who never accepted always counts as outdated.
     */
    public static boolean isAgreementOutdated(){
        int oldVersion = PreferenceUtils.getInt(QiyunApplication.getInstance(),"version_code",0);
        return oldVersion < 144;
    }


    private  Dialog createDialog(Boolean need_upload){

        Dialog dialog = new Dialog(activity,R.style.bottomDialog);
        Window window = dialog.getWindow();
        // Without a window, the bare dialog is returned with no content and no button handlers.
        if (window == null){
            return dialog;
        }
        window.setContentView(R.layout.dialog_agreement);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.y = 0;
        layoutParams.x = 0;
        layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = activity.getResources().getDisplayMetrics().heightPixels;
        window.setAttributes(layoutParams);
        int padding = DensityUtils.dpToPx(activity,20);
        // Integer maths multiplies first to keep precision; a 1334 px tall screen gives
        // 1334*85/667 = 170 px of top and bottom padding.
        int paddingTop = layoutParams.height *85/667;

        window.getDecorView().setPadding(padding, paddingTop, padding, paddingTop);
        Button negative = window.findViewById(R.id.btn_negative);
        Button positive = window.findViewById(R.id.btn_positive);
        negative.setTypeface(FontUtils.getTypeface(activity));
        positive.setTypeface(FontUtils.getTypeface(activity));
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request's outcome is only logged; acceptance is recorded in either case.
                if(need_upload){
                    new QiyunHttpApi().logoutDevice().subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                        @Override
                        public void onSuccess(CommonResult result) {
                            if (result.error.ErrorCode== 0){
                                Log.e("wyz","GetPrivacyTreaty success");
                            }
                            else{
                                Log.e("wyz","GetPrivacyTreaty fail");
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            Log.e("wyz","GetPrivacyTreaty fail on error");
                        }

                    },activity,false));
                }
                else PreferenceUtils.put(activity,"need_upload_agree",true);
                onAgreementAccepted();
                onAgreementRecorded();
                // Storing 144 makes isAgreementOutdated return false, which keeps canShow from
                // showing the dialog again.
                PreferenceUtils.put(activity,"version_code",144);
                dialog.dismiss();
            }
        });
        TextView textView2 = window.findViewById(R.id.tv_agreement_content_2);
        SpannableString ss =buildAgreementText();
        textView2.setText(ss);
        // Needed for taps on the ClickableSpans to reach them.
        textView2.setMovementMethod(LinkMovementMethod.getInstance());
        TextView textView3 = window.findViewById(R.id.tv_agreement_content_3);
        textView3.setText(
                HtmlUtils.fromHtml(FileUtils.readRawResource(R.raw.agreement))
        );
        // Back presses cannot close the dialog, so the two buttons are the only way out.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Covers each searched phrase in the string resource with a link span; 4, 4 and 17 are the
     * character counts of the three phrases. If a phrase is missing, indexOf gives -1 and setSpan
     * throws.
     */
    private SpannableString buildAgreementText(){
        String text = activity.getString(R.string.dialog_agreement_content_2);
        final int userAgreementIndex = text.indexOf("用户协议");
        final int privateIndex = text.indexOf("隐私政策");
        final int daikaiIndex = text.indexOf("委托代开增值税专用发票代缴税款协议");
        SpannableString spannable = new SpannableString(text);
        ClickableSpan protocolLinkSpan =createLinkSpan("https://register.freight.example/agreement2");
        ClickableSpan privateLinkSpan = createLinkSpan("https://privacy.freight.example/index1.html");
        ClickableSpan daikaiLinkSpan =createLinkSpan("https://register.freight.example/agreement3");
        spannable.setSpan(protocolLinkSpan,userAgreementIndex,userAgreementIndex+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(privateLinkSpan,privateIndex,privateIndex+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(daikaiLinkSpan,daikaiIndex,daikaiIndex+17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Draws the link in the logistics primary colour without underline; a tap opens
     * SignupCertActivity with the link in the "url" extra.
     */
    private  ClickableSpan createLinkSpan(final String url){
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ColorUtils.getColor(activity.getResources(), R.color.color_logistics_primary));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                Log.e("zhou", "onClick: ");
                Intent intent = new Intent(activity, SignupCertActivity.class);
                intent.putExtra("url",url);
                activity.startActivity(intent);
            }
        };
        return clickableSpan;
    }


    private void onAgreementAccepted(){
    }

    private void onAgreementRecorded(){

    }
}
