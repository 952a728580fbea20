/*
 * Account security screen with three menu rows: login password, phone number and account
 * cancellation. The phone row shows the saved "username_key" preference, formatted by
 * StringUtils.formatPhone. One shared click listener picks the action by which row was tapped. The
 * password row opens a dialog offering two ways to change the password, and the phone row opens a
 * dialog with two phone-validation choices. The cancellation row goes straight to
 * AccountCancelActivity. Each dialog is built on its first tap, reused after that, and dismissed
 * in onDestroy.
 */
package com.evlatra.qiyun.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.widget.CustomMenuItemLayout;
import com.evlatra.qiyun.widget.MultipleSelectionDialog;

public class AccountSecurityActivity extends RxBaseActivity {
    private CustomMenuItemLayout loginPasswordItem;
    private CustomMenuItemLayout phoneCodeItem;
    private CustomMenuItemLayout accountCodeItem;

    private MultipleSelectionDialog changePasswordDialog;
    private MultipleSelectionDialog phoneBindDialog;

    /**
     * Matches the clicked view by reference against the three row fields, so it only works once
     * onCreate has assigned them; a click from any other view does nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == loginPasswordItem) {
                showChangePasswordDialog();
            } else if (v == phoneCodeItem) {
                showPhoneBindDialog();
            } else if (v == accountCodeItem){
                startActivity(new Intent(getActivity(), AccountCancelActivity.class));
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        setWhiteStatusBar();
        loginPasswordItem = findViewById(R.id.layout_login_password);
        phoneCodeItem = findViewById(R.id.layout_phone_code);
        accountCodeItem = findViewById(R.id.layout_account_code);

        // An empty string is the default when no username was saved, so formatPhone gets "" rather
        // than null.
        String phone = PreferenceUtils.getString(this, "username_key", "");
        phoneCodeItem.setContentText(StringUtils.formatPhone(phone));

        // The listener is attached only after all three fields are assigned, because
        // itemClickListener compares the clicked view against them.
        loginPasswordItem.setOnClickListener(itemClickListener);
        phoneCodeItem.setOnClickListener(itemClickListener);
        accountCodeItem.setOnClickListener(itemClickListener);
    }
    private void showChangePasswordDialog() {
        // The dialog is created only on the first call and kept in the field, so later taps show
        // the same instance again.
        if (changePasswordDialog == null) {
            changePasswordDialog = new MultipleSelectionDialog.Builder(getActivity())
                    .setTitle(getString(R.string.tips))
                    .setMessage(getString(R.string.change_login_question))
                    .addOption(getResources().getString(R.string.change_login_pwd_old_pwd), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the dialog before starting the next screen, so it is not
                            // still open over this activity.
                            changePasswordDialog.dismiss();
                            Intent intent = new Intent(getActivity(), LoginPwdChangeActivity.class);
                            // Both options in this dialog pass type 2: one to
                            // LoginPwdChangeActivity and one to PhoneValActivity.
                            intent.putExtra("type", 2);
                            startActivity(intent);
                        }
                    }).addOption(getResources().getString(R.string.change_login_pwd_phone), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changePasswordDialog.dismiss();
                            Intent intent = new Intent(getActivity(), PhoneValActivity.class);
                            intent.putExtra("type", 2);
                            startActivity(intent);
                        }
                    }).create();
            // Not cancelable, so the back key does not close it; the user has to pick an option.
            changePasswordDialog.setCancelable(false);
        }
        changePasswordDialog.show();
    }
    private void showPhoneBindDialog() {
        if (phoneBindDialog == null) {
            phoneBindDialog = new MultipleSelectionDialog.Builder(this)
                    .setTitle(getString(R.string.user_info_dialog_tip_title))
                    .setMessage(getString(R.string.user_info_dialog_phone_content))
                    .addOption(getString(R.string.user_info_dialog_phone_option1)
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(),
                                            PhoneValActivity.class);
                                    // The phone dialog sends type 3 here and type 4 from the
                                    // second option, both to PhoneValActivity. Unlike the password
                                    // dialog, it stays cancelable and is dismissed after the
                                    // activity starts.
                                    intent.putExtra("type", 3);
                                    startActivity(intent);
                                    phoneBindDialog.dismiss();
                                }
                            })
                    .addOption(getString(R.string.user_info_dialog_phone_option2)
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(),
                                            PhoneValActivity.class);
                                    intent.putExtra("type", 4);
                                    startActivity(intent);
                                    phoneBindDialog.dismiss();
                                }
                            })
                    .create();
        }
        phoneBindDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Either dialog field can still be null here if that row was never tapped.
        dismissShowing(changePasswordDialog, phoneBindDialog);
        super.onDestroy();
    }
}
