package com.evlatra.qiyun.UI;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.NetOrderLocator;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.callback.MainActivityCallback;
import com.evlatra.qiyun.callback.MessageDotCallback;
import com.evlatra.qiyun.fragments.AccountFragment;
import com.evlatra.qiyun.fragments.ExtraFragment;
import com.evlatra.qiyun.fragments.MeFragment;
import com.evlatra.qiyun.fragments.TransFragment;
import com.evlatra.qiyun.httpservice.Model.GetMessageUnReadNumber;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.rxbus.BusEvent;
import com.evlatra.qiyun.rxbus.RxBus;
import com.evlatra.qiyun.widget.CommonDialog;
import com.evlatra.qiyun.widget.MultipleSelectionDialog;

/**
 * Home screen after login: orders (tab 0), extra charges (1), money to be received (2) and the
 * profile (3) behind bottom tabs. It answers the fragments' callbacks, polls the unread-message
 * count for the "messageDot" bus event and turns on the network-freight location reporting.
 */
public class MainActivity extends RxBaseActivity implements MainActivityCallback, MessageDotCallback, View.OnClickListener {

    private static final long MESSAGE_POLL_MILLIS = 60 * 1000;

    /** The icon font, as AccountFragment and ExtraFragment hand it to their adapters. */
    public Typeface callback;
    public Typeface listMode;

    private final Fragment[] fragments = new Fragment[4];
    private View[] tabViews;
    private int currentTab = -1;
    private boolean messageDot;
    private QiyunHttpApi api;
    private MultipleSelectionDialog promptDialog;
    private CommonDialog licenseExpiredDialog;

    private final Handler handler = new Handler();
    private final Runnable messagePoll = new Runnable() {
        @Override
        public void run() {
            loadUnreadMessages();
            handler.postDelayed(this, MESSAGE_POLL_MILLIS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        callback = iconTypeface;
        listMode = iconTypeface;
        api = new QiyunHttpApi();

        tabViews = new View[]{findViewById(R.id.tv_main_tab_trans), findViewById(R.id.tv_main_tab_extra),
                findViewById(R.id.tv_main_tab_account), findViewById(R.id.tv_main_tab_me)};
        for (View tab : tabViews) {
            tab.setOnClickListener(this);
        }
        selectTab(0);

        // TransFragment lets the app bar drag once the list reaches the top of the tab bar.
        final View tabBar = findViewById(R.id.layout_main_tabs);
        tabBar.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                tabBar.getLocationInWindow(location);
                PreferenceUtils.putInt(MainActivity.this, "bottom_y", location[1]);
            }
        });

        NetOrderLocator.setEnabled(true);
        NetOrderLocator.resumeFromOrder(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(messagePoll);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(messagePoll);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] == v) {
                selectTab(i);
            }
        }
    }

    /** Fragments are created on their first selection and then kept, hidden while another shows. */
    private void selectTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            transaction.add(R.id.layout_main_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
        currentTab = index;
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return TransFragment.newInstance(this);
            case 1:
                return ExtraFragment.newInstance(this);
            case 2:
                return AccountFragment.newInstance();
            default:
                return MeFragment.newInstance(this);
        }
    }

    /** Any unread message lights the message icon of every tab through the "messageDot" event. */
    private void loadUnreadMessages() {
        api.getUnreadMessageNumber().compose(this.<GetMessageUnReadNumber>bindToLifecycle())
                .subscribe(new ProgressSubscriber<GetMessageUnReadNumber>(new ProgressSubscriber.ProgressResultListener<GetMessageUnReadNumber>() {
                    @Override
                    public void onSuccess(GetMessageUnReadNumber result) {
                        if (result.error.ErrorCode == 0) {
                            messageDot = result.AllUnReadNum > 0;
                            RxBus.getInstance().post(BusEvent.of("messageDot", messageDot));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                }, this, false));
    }

    @Override
    public boolean hasMessageDot() {
        return messageDot;
    }



    @Override
    public int getCurrentTab() {
        return currentTab;
    }

    @Override
    public void promptUserVerification() {
        showPrompt(R.string.main_prompt_user_verify, R.string.main_prompt_go_verify, DriverValActivity.class);
    }

    @Override
    public void promptIdCardVerify() {
        showPrompt(R.string.main_prompt_id_card_verify, R.string.main_prompt_go_verify, DriverValActivity.class);
    }

    @Override
    public void promptIdCardReverify() {
        showPrompt(R.string.main_prompt_id_card_reverify, R.string.main_prompt_go_verify, DriverValActivity.class);
    }

    @Override
    public void promptDriverLicenseVerify() {
        showPrompt(R.string.main_prompt_driver_license_verify, R.string.main_prompt_go_verify, DriverValActivity.class);
    }

    @Override
    public void promptDriverLicenseReverify() {
        showPrompt(R.string.main_prompt_driver_license_reverify, R.string.main_prompt_go_verify, DriverValActivity.class);
    }

    @Override
    public void promptDriverLicenseUpdate() {
        showPrompt(R.string.main_prompt_driver_license_update, R.string.main_prompt_go_verify, DriverValActivity.class);
    }

    @Override
    public void promptTruckVerify() {
        showTruckVerifyDialog();
    }

    @Override
    public void showTruckVerifyDialog() {
        showPrompt(R.string.truck_go_verify_dialog_title, R.string.truck_go_verify_dialog_positive, CarManagementActivity.class);
    }

    public void showTruckLicenseExpiredDialog() {
        showLicenseExpiredDialog(R.string.truck_license_expired_dialog_title);
    }

    public void showProfessionLicenseExpiredDialog() {
        showLicenseExpiredDialog(R.string.profession_license_expired_dialog_title);
    }

    /** One prompt at a time; its option closes it and opens the screen that settles it. */
    private void showPrompt(int messageRes, int optionRes, final Class<?> screen) {
        if (promptDialog != null && promptDialog.isShowing()) {
            return;
        }
        promptDialog = new MultipleSelectionDialog.Builder(this)
                .setTitle(getString(R.string.tips))
                .setMessage(getString(messageRes))
                .addOption(getString(optionRes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        promptDialog.dismiss();
                        startActivity(new Intent(MainActivity.this, screen));
                    }
                }).create();
        promptDialog.show();
    }

    private void showLicenseExpiredDialog(int titleRes) {
        if (licenseExpiredDialog == null) {
            licenseExpiredDialog = new CommonDialog.Builder(this)
                    .setNeutral(new CommonDialog.TextParams().setTextResId(R.string.driver_val_cancel))
                    .build();
        }
        licenseExpiredDialog.setTitleRes(titleRes);
        licenseExpiredDialog.show();
    }

    @Override
    protected void onDestroy() {
        dismissShowing(promptDialog, licenseExpiredDialog);
        super.onDestroy();
    }
}
