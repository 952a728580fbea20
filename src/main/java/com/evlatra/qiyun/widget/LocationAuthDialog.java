/*
 * Modal dialog asking for location authorisation, opened only through the static showDialog
 * because the constructor is private. setupViews sizes the window, wires three buttons, and makes
 * part of the message a link that opens SignupCertActivity with a URL extra. Only the agree button
 * calls the OnAgreeListener, and it does so before dismissing; the close icon and the disagree
 * button just dismiss. The activity is kept for the link's startActivity and cleared on dismiss.
 */
package com.evlatra.qiyun.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.UI.SignupCertActivity;
import com.evlatra.qiyun.Utils.DensityUtils;

public class LocationAuthDialog extends Dialog {

    private Activity activity;
    private OnAgreeListener listener;

    public static void showDialog(@NonNull Activity activity, OnAgreeListener listener) {
        LocationAuthDialog dialog = new LocationAuthDialog(activity, listener);
        dialog.show();
    }

    private LocationAuthDialog(@NonNull Activity activity, OnAgreeListener listener) {
        super(activity, R.style.CommonDialog);
        this.listener = listener;
        this.activity = activity;
        setupViews();
    }

    private void setupViews() {
        Window window = getWindow();
        window.setContentView(R.layout.dialog_location_authorization);

        WindowManager.LayoutParams lp = window.getAttributes();
        Point size = new Point();
        Display d = window.getWindowManager().getDefaultDisplay();
        d.getSize(size);

        // The window takes the full display width, and the 50 dp left and right padding on the
        // decor view then insets the content from both edges.
        lp.width = size.x;
        window.setAttributes(lp);

        int padding = DensityUtils.dpToPx(getContext(), 50);
        View rootView = window.getDecorView();
        rootView.setPadding(padding, 0, padding, 0);

        // Outside taps do not close the dialog, so one of the three buttons must be used.
        setCanceledOnTouchOutside(false);

        window.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        window.findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        window.findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAgree();
                }

                dismiss();
            }
        });

        TextView tvContent = (TextView) window.findViewById(R.id.tv_content);
        SpannableString ss = new SpannableString(activity.getString(R.string.location_authorization));
        // Characters 69 up to, but not including, 79 of the location_authorization string form the
        // link, so that string must be at least 79 characters long or setSpan throws.
        ss.setSpan(createPolicySpan("https://privacy.freight.example/geography.html"), 69, 79, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps on the span to its onClick.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(ss);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity = null; // release the referenced object
            }
        });

    }

    private ColoredClickableSpan createPolicySpan(final String url) {
        // Anonymous subclass that supplies the click action the base span leaves empty.
        return new ColoredClickableSpan("#ff9933") {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, SignupCertActivity.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }
        };
    }

    public interface OnAgreeListener {
        void onAgree();
    }
}
