/*
 * Bottom dialog that asks a yes/no question and an address, then sends both to the server through
 * updateDriverStatus. The confirm button stays disabled until a radio option is picked and the
 * address field holds text. Both the radio listener and the address text watcher recompute that
 * state. Submitting shows progress through ProgressSubscriber, which is given the context cast to
 * Activity. A zero error code shows a success toast and closes the dialog; any other result shows
 * the returned message and leaves the dialog open.
 */
package com.evlatra.qiyun.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.InputFilterUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import io.reactivex.functions.Consumer;

public class UserInfoDialog extends Dialog {

    /**
     * Raised on every show, so callers can tell how many times this dialog has been displayed.
     */
    public int showCount;
    private Context context;
    private TextView confirmButton;
    /**
     * Status code sent to the server: 2 for the yes option and 1 for the no option. It is 0 until
     * an option is chosen, but confirm cannot be pressed before then.
     */
    private int selectedType;
    private EditText addressInput;
    private boolean radioChecked = false;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_cancel:
                    dismiss();
                    break;
                case R.id.tv_btn_confirm:
                    submit();
                    break;
                default:
                    break;
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The confirm state depends only on whether any option is checked, not on which one,
            // so it can be updated before selectedType is set.
            radioChecked = true;
            updateConfirmState();
            switch (checkedId) {
                case R.id.radio_button_yes:
                    // 是
                    selectedType = 2;
                    break;
                case R.id.radio_button_no:
                    // 否
                    selectedType = 1;
                    break;
                default:
                    break;
            }
        }
    };

    private QiyunHttpApi api = new QiyunHttpApi();

    public UserInfoDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        // The content view is set in the constructor, so bindViews can find the child views before
        // the dialog is first shown.
        setupWindow();
    }

    private void setupWindow() {
        if (getWindow() == null)
            return;

        Window window = getWindow();
        window.setContentView(R.layout.dialog_user_info);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full display width together with bottom gravity stretches the dialog along the bottom
        // edge.
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        // Back press does not close it; only the cancel image or a successful submit dismisses it.
        setCancelable(false);

        bindViews(window);
    }

    @SuppressLint("CheckResult")
    private void bindViews(Window window) {
        window.findViewById(R.id.img_cancel).setOnClickListener(clickListener);
        confirmButton = window.findViewById(R.id.tv_btn_confirm);
        confirmButton.setOnClickListener(clickListener);

        RadioGroup radioGroup = window.findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(radioListener);

        addressInput = window.findViewById(R.id.et_address);
        addressInput.setFilters(new InputFilter[] {
                InputFilterUtils.createFilter(InputFilterUtils.DEFAULT_RULE),
                new InputFilter.LengthFilter(200) });
        // textChanges emits the current text on subscribe and again on every edit, so the button
        // state is set at once. The subscription is not kept.
        RxTextView.textChanges(addressInput).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence result) {
                updateConfirmState();
            }
        });
    }

    private void updateConfirmState() {
        confirmButton.setEnabled(radioChecked && !StringUtils.isEmpty(addressInput.getText().toString()));
    }

    private void submit() {
        String address = StringUtils.filterText(addressInput.getText().toString().trim());
        int status = selectedType;
        api.updateDriverStatus(status, address).subscribe(
                new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                    @Override
                    public void onSuccess(CommonResult result) {
                        // A nonzero ErrorCode is a reply the server did not accept. The dialog
                        // stays open so the user can edit the input and send it again.
                        if (result.error.ErrorCode == 0) {
                            Toast.makeText(context, R.string.upload_communist_info_success, Toast.LENGTH_SHORT).show();
                            dismiss();
                        } else {
                            Toast.makeText(context, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                }, (Activity) context, true, false, false));
    }

    @Override
    public void show() {
        super.show();
        showCount++;
    }
}
