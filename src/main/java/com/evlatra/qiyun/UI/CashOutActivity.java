/*
 * Lets the user withdraw balance to a chosen bank card. loadAccountData chains four server calls:
 * the bank card list, driver licence validation, account unlock, then assets. Each step writes
 * shared fields: currentBank, bankList, pageState, remainsAmount, minPostalNum and
 * minPostalCharge. The amount field's watcher reads those fields to enable the cash-out button and
 * show the fee. The cash-out button routes by pageState: 0 opens driver verification, 1 opens
 * phone verification, and 2 opens the pay-password dialog, whose completed password drives
 * submitCashOut. Dialogs are created lazily, reused on later opens and handed to dismissShowing in
 * onDestroy.
 */
package com.evlatra.qiyun.UI;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.DecimalInputFilter;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.Utils.LogUtils;
import com.evlatra.qiyun.Utils.Md5Utils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.adapter.DialogBankListAdapter;
import com.evlatra.qiyun.httpservice.Model.BankAccountModel;
import com.evlatra.qiyun.httpservice.Model.BankCardListResult;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.DriverLicenceValResult;
import com.evlatra.qiyun.httpservice.Model.ErrorModel;
import com.evlatra.qiyun.httpservice.Model.GetAssetsResult;
import com.evlatra.qiyun.httpservice.Model.RandomStringResult;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.widget.PayPsdInputView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class CashOutActivity extends RxBaseActivity {

    @BindView(R.id.tv_img_icon)
    TextView mTvImgIcon;
    @BindView(R.id.icon_prompt_one)
    TextView mTvIconPromptOne;
    @BindView(R.id.et_amount)
    EditText mEtAmount;
    @BindView(R.id.btn_cash_out)
    Button mBtnCashout;
    @BindView(R.id.icon_prompt_two)
    TextView mTvIconPromptTwo;
    @BindView(R.id.icon_prompt_three)
    TextView mTvIconPromptThree;
    @BindView(R.id.icon_prompt_four)
    TextView mTvIconPromptFour;
    @BindView(R.id.img_bank)
    ImageView mImgBank;
    @BindView(R.id.tv_bank_name)
    TextView mTvBankName;
    @BindView(R.id.tv_bank_code)
    TextView mTvBankCode;
    @BindView(R.id.btn_cash_clean)
    TextView mTvCashclean;
    @BindView(R.id.tv_charge_hint)
    TextView mTvChargeHint;
    @BindView(R.id.tv_MinPostalCharge)
    TextView mTvMinPostalCharge;
    @BindView(R.id.tv_DailyPostalMoney)
    TextView mTvDailyPostalMoney;
    @BindView(R.id.tv_SinglePostalMoney)
    TextView mTvSinglePostalMoney;

    /**
     * Reused pay-password dialog; submitCashOut also dismisses it once the server answers.
     */
    private Dialog payDialog;
    private Dialog bankDialog;
    private QiyunHttpApi api;
    private Dialog logoutDialog;
    /**
     * Minimum fee-free amount and the fee charged below it, as strings from the assets response.
     * Both stay null until assets load; while null, the watcher keeps the button disabled and
     * cashOut does nothing in its default case.
     */
    private String minPostalNum;
    private String minPostalCharge;
    InputMethodManager inputMethodManager;// 输入法管理器
    /**
     * Card used for the withdrawal. It is null until the card list loads, is set to the list's
     * first card on every reload, and is replaced by a pick in the bank chooser.
     */
    private BankAccountModel currentBank;
    /**
     * Withdrawable amount as a decimal string. It starts as "0" so the watcher's Float.parseFloat
     * works before assets arrive.
     */
    private String remainsAmount = "0";
    private Dialog errorDialog;
    private Resources resources;

    /**
     * Cards shown in the chooser dialog, replaced wholesale by each successful non-empty list
     * response.
     */
    private List<BankAccountModel> bankList = new ArrayList<>();

    /**
     * Paging is fixed: only the first page of up to 20 cards is requested, since neither value
     * changes here.
     */
    private int pageSize = 20;
    private int pageIndex = 1;
    /**
     * Verification progress: 0 until the licence check reports PageState 2, then 1, then 2 once an
     * unlock succeeds while at 1. cashOut routes on it, and onRestart stops reloading once it
     * reaches 2.
     */
    private int pageState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out);
        ButterKnife.bind(this);

        // initViews runs before initData, but the watcher only reads resources on later edits,
        // after initData has set it.
        initViews();
        initData();


    }

    /**
     * 初始化布局
     */
    private void initViews() {
        initHeader();
        mTvImgIcon.setTypeface(iconTypeface);
        mTvIconPromptOne.setTypeface(iconTypeface);
        mTvIconPromptTwo.setTypeface(iconTypeface);
        mTvIconPromptThree.setTypeface(iconTypeface);
        mTvIconPromptFour.setTypeface(iconTypeface);
        mTvCashclean.setTypeface(iconTypeface);
        // The clear button gets the icon font but stays hidden.
        mTvCashclean.setVisibility(View.GONE);

        InputFilter[] filters = {new DecimalInputFilter()};
        mEtAmount.setFilters(filters);
        // On each edit, this watcher works out whether withdrawal is allowed and what fee applies,
        // and repairs a leading decimal point.
        mEtAmount.addTextChangedListener(new TextWatcher() {

            String lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String result = s.toString();
                // A lone "." is read as zero, so parseFloat never sees it.
                if (result.equals(".")) {
                    result = "0";
                }
                Float amount;
                // Any zero spelling disables the button. For example, "0.00" gives amount 0 and
                // the button is disabled.
                if (result.equals("") || result.equals("0") || result.equals("0.") || result.equals("0.0") || result.equals("0.00")) {
                    mBtnCashout.setEnabled(false);
                    amount = 0f;
                } else {
                    mBtnCashout.setEnabled(true);
                    amount = Float.parseFloat(result);
                }
                // An amount above the withdrawable balance disables the button even when it is
                // nonzero. For example, with remainsAmount "50.00", typing "60" disables it.
                if (amount > Float.parseFloat(remainsAmount)) {
                    mBtnCashout.setEnabled(false);
                }
                String charge;
                // Until assets load, the button stays disabled and the fee hint keeps its previous
                // text.
                if (minPostalNum == null || minPostalCharge == null) {
                    mBtnCashout.setEnabled(false);
                    return;
                }
                // The fee applies below the minimum or at zero. For example, with minimum "100"
                // and fee "2", typing "50" shows a 2 fee and "150" shows 0.
                if (amount < Float.parseFloat(minPostalNum) || amount == 0) {
                    charge = minPostalCharge;
                } else {
                    charge = "0";
                }
                // The two-argument Html.fromHtml with FROM_HTML_MODE_LEGACY exists from API 24
                // (N); older devices use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mTvChargeHint.setText(Html.fromHtml(StringUtils.formatString(resources, R.string.cash_out_charge, StringUtils.formatMoney(Float.parseFloat(charge))), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    mTvChargeHint.setText(Html.fromHtml(StringUtils.formatString(resources, R.string.cash_out_charge, StringUtils.formatMoney(Float.parseFloat(charge)))));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // If the text starts with ".", a "0" is prepended, so ".5" becomes "0.5". The
                // resulting re-entry into the watcher starts with "0", so it does not repeat. The
                // cursor goes to the old length plus one, which is the end of the new text.
                if (mEtAmount.getText().toString().trim() != null && !mEtAmount.getText().toString().trim().equals("")) {
                    if (mEtAmount.getText().toString().trim().substring(0, 1).equals(".")) {
                        mEtAmount.setText("0" + mEtAmount.getText().toString().trim());
                        mEtAmount.setSelection(s.length() + 1);
                    }
                }
            }
        });

        // Used to hide the keyboard on cash-out and dialog dismiss, and to show it for the
        // password dialog.
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initHeader() {
        TextView headerLeftBtn = (TextView) findViewById(R.id.tv_header_left);
        TextView headerTitle = (TextView) findViewById(R.id.tv_header_center);

        headerLeftBtn.setTypeface(iconTypeface);
        headerLeftBtn.setText(R.string.header_icon_back);
        headerTitle.setText(R.string.cash_out_title);
    }

    /**
     * 初始化数据，获取账户在服务器上的真实数据
     */
    private void initData() {
        resources = getResources();
        api = new QiyunHttpApi();

        loadAccountData();

    }

    /**
     * 每次进入或者返回时刷新
     */
    private void loadAccountData() {
        // Every step returns the next request whatever its error code, so a failed step only skips
        // its own state change. Reloading, for example after adding a card, resets the selection
        // to the first card.
        api.getBankCardList(pageSize, pageIndex).flatMap(new Function<BankCardListResult, Observable<DriverLicenceValResult>>() {
            public Observable<DriverLicenceValResult> checkBankCards(BankCardListResult result) {
                if (result.error.ErrorCode == 0) {
                    if (result.bankAccount != null && result.bankAccount.size() != 0) {
                        currentBank = result.bankAccount.get(0);
                        bankList = result.bankAccount;
                        refreshBankView();
                    } else {
                        LogUtils.logError("lyt", "call: 银行列表为空");
                    }
                } else {
                    LogUtils.logError("lyt", "call: 返回结果不为0");
                }
                // The licence check is requested even when the card list is empty or failed.
                return api.getDriverLicenceValidation();
            }

            @Override
            public Observable<DriverLicenceValResult> apply(BankCardListResult bankCardListResult) throws Exception {
                return checkBankCards(bankCardListResult);
            }
        }).flatMap(new Function<DriverLicenceValResult, Observable<CommonResult>>() {
            public Observable<CommonResult> checkPageState(DriverLicenceValResult result) {
                LogUtils.logError("lyt1", "call: GetPageState");
                if (result.error.ErrorCode == 0) {
                    // The server's PageState 2 means the licence is validated, which moves local
                    // state to 1.
                    if (result.PageState == 2) {
                        pageState = 1;
                    }

                }
                return api.unlockAccount();
            }

            @Override
            public Observable<CommonResult> apply(DriverLicenceValResult result) throws Exception {
                return checkPageState(result);
            }
        }).flatMap(new Function<CommonResult, Observable<GetAssetsResult>>() {
            public Observable<GetAssetsResult> handleAssetsPrecheck(CommonResult result) {


                // A successful unlock finishes verification when the licence was already validated
                // (1 becomes 2). At 0 it prompts the user to set a pay password. If the unlock
                // fails, the state stays at 1 and cashOut sends the user to phone validation.
                if (result.error.ErrorCode == 0) {
                    if (pageState == 1) {
                        pageState = 2;
                    } else {
                        showSetPayPwdDialog();
                    }
                }


                return api.getAssets();
            }

            @Override
            public Observable<GetAssetsResult> apply(CommonResult result) throws Exception {
                return handleAssetsPrecheck(result);
            }
        }).subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<GetAssetsResult>() {
            @Override
            public void onSuccess(GetAssetsResult result) {


                if (result.error.ErrorCode == 0) {

                    // The server's remaining balance is adjusted below so the entered amount plus
                    // any fee fits in it.
                    remainsAmount = result.assets.ORGRemains;
                    minPostalNum = result.assets.MinPostalNum;
                    minPostalCharge = result.assets.MinPostalCharge;

                    String dailyPostalMoney = result.assets.DailyPostalMoney;
                    String singlePostalMoney = result.assets.SinglePostalMoney;

                    // At or above the minimum, the balance is withdrawable as is. Between fee and
                    // minimum, the fee is subtracted and truncated to 2 places. Otherwise the
                    // balance is zero. With minimum 100 and fee 2: 150 stays 150, 50 becomes
                    // 48.00, and 1.5 becomes 0.00.
                    if (Double.parseDouble(remainsAmount) >= Double.parseDouble(minPostalNum)) {
                        remainsAmount = remainsAmount;
                    } else if (Double.parseDouble(remainsAmount) > Double.parseDouble(minPostalCharge)) {
                        remainsAmount = new BigDecimal(remainsAmount).subtract(new BigDecimal(minPostalCharge)).setScale(2, RoundingMode.DOWN).toPlainString();
                    } else {
                        remainsAmount = "0.00";
                    }

                    // The hint shows the adjusted withdrawable amount, and the fee hint resets to
                    // 0.00 until the user types.
                    mEtAmount.setHint(StringUtils.formatString(resources, R.string.cash_out_amount_hint, remainsAmount));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mTvChargeHint.setText(Html.fromHtml(StringUtils.formatString(resources, R.string.cash_out_charge, "0.00"), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        mTvChargeHint.setText(Html.fromHtml(StringUtils.formatString(resources, R.string.cash_out_charge, "0.00")));
                    }
                    mTvMinPostalCharge.setText(StringUtils.formatString(resources, R.string.cash_out_charge_prompt, StringUtils.formatMoney(Float.parseFloat(minPostalNum)), StringUtils.formatMoney(Float.parseFloat(minPostalCharge))));
                    mTvDailyPostalMoney.setText(StringUtils.formatString(resources, R.string.cash_out_money_daily, StringUtils.formatMoney(Float.parseFloat(dailyPostalMoney))));
                    mTvSinglePostalMoney.setText(StringUtils.formatString(resources, R.string.cash_out_money_single, StringUtils.formatMoney(Float.parseFloat(singlePostalMoney))));

                } else {
                    Toast.makeText(CashOutActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(int errorCode, String msg) {

                // Only code 500 opens the blocking error dialog, which closes this screen. Other
                // failure codes are not handled here.
                if (errorCode == 500) {
                    showErrorDialog(msg);
                }
            }
        }, this, true, false));
    }

    /**
     * Precondition: currentBank is non-null, which cashOut checks before the dialog opens. The
     * amount is read from the field at submit time, and charge is the fee string captured when the
     * dialog opened.
     */
    private void submitCashOut(String payPassword, String charge, final PayPsdInputView passwordInput) {
        final String bankAccountID = currentBank.BankAccountID;
        final String bankAccountAmount = mEtAmount.getText().toString();

        final String bankAccountNum = currentBank.BankAccountNum;

        // A fresh random code is fetched for each submit. The password is sent as
        // md5Hex(md5Hex(password) + code), so no hash is reused between attempts.
        api.getRandomString().flatMap(new Function<RandomStringResult, Observable<CommonResult>>() {
            public Observable<CommonResult> submitWithRandom(RandomStringResult result) {
                if (result.error.ErrorCode == 0) {
                    return api.modifyCustomer(bankAccountID, bankAccountAmount, charge, bankAccountNum, Md5Utils.md5Hex(Md5Utils.md5Hex(payPassword) + result.code));
                } else {
                    // When the random code can't be fetched, a CommonResult with ErrorCode 1 is
                    // built, so onSuccess's failure branch dismisses the dialog, clears the
                    // password and toasts the message too.
                    Toast.makeText(CashOutActivity.this, R.string.cash_out_random_warning, Toast.LENGTH_SHORT).show();
                    CommonResult commonResult = new CommonResult();
                    ErrorModel error = new ErrorModel();
                    error.ErrorCode = 1;
                    error.ErrorMsg = getResources().getString(R.string.cash_out_random_warning);
                    commonResult.error = error;
                    return Observable.just(commonResult);
                }
            }

            @Override
            public Observable<CommonResult> apply(RandomStringResult randomStringResult) throws Exception {
                return submitWithRandom(randomStringResult);
            }
        }).subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
            @Override
            public void onSuccess(CommonResult result) {
                // On success, RESULT_OK is returned to the caller and the screen closes. On a
                // server error, the dialog closes and the password boxes are emptied for a retry.
                if (result.error.ErrorCode == 0) {
                    Toast.makeText(CashOutActivity.this, R.string.cash_out_success, Toast.LENGTH_SHORT).show();
                    payDialog.dismiss();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(CashOutActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                    payDialog.dismiss();
                    passwordInput.setText("");
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // On a transport failure, only a toast appears; the dialog and entered password
                // stay as they are.
                Toast.makeText(CashOutActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, this, true, false));
    }

    private void refreshBankView() {
        // Shows the icon, name and BankAccountNumRgtpd of currentBank, which must already be set.
        mImgBank.setImageResource(FileUtils.getBankIconResource(this, currentBank.BankID));
        mTvBankName.setText(currentBank.BankName);
        mTvBankCode.setText(StringUtils.formatString(getResources(), R.string.cash_out_bank_code, currentBank.BankAccountNumRgtpd));
    }

    @OnClick(R.id.tv_header_left)
    void clickBack() {
        finish();
    }

    @OnClick(R.id.layout_bank_choose)
    void chooseBank() {
        showBankChooser();
    }

    @OnClick(R.id.btn_cash_clean)
    void clean() {

    }


    @OnClick(R.id.btn_cash_allin)
    void allin() {
        // Fills in the adjusted balance and moves the cursor to the end, which makes the watcher
        // re-evaluate it. For example, 48.00 with minimum 100 shows a 2 fee, and the button is
        // enabled because 48 is not above 48.
        mEtAmount.setText(remainsAmount);
        mEtAmount.setSelection(mEtAmount.getText().length());
    }

    @OnClick(R.id.btn_cash_out)
    void cashOut() {
        // A missing or blank account ID blocks withdrawal and opens the chooser instead.
        if (currentBank == null || currentBank.BankAccountID == null || "".equals(currentBank.BankAccountID)) {
            Toast.makeText(this, R.string.cash_out_warning_no_bank, Toast.LENGTH_SHORT).show();
            showBankChooser();
            return;
        } else {
            switch (pageState) {
                case 0:
                    startActivity(new Intent(this, DriverValActivity.class));
                    break;

                case 1:
                    Intent intent = new Intent(CashOutActivity.this, PhoneValActivity.class);
                    intent.putExtra("type", 1);

                    startActivity(intent);
                    break;

                default:
                    // Assets not yet loaded: the tap is ignored, because showPayPasswordDialog
                    // parses both values.
                    if (minPostalNum == null || minPostalCharge == null) {
                        break;
                    }
                    String amountString = mEtAmount.getText().toString();
                    if (amountString != null && !amountString.equals("")) {
                        Float amount = Float.parseFloat(amountString);
                        if (amount >= 0) {
                            showPayPasswordDialog();
                            // The page keyboard is hidden so the dialog's delayed keyboard call
                            // starts from a closed state.
                            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
                        } else {
                            Toast.makeText(this, R.string.cash_out_warning_empty, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.cash_out_warning_empty, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }


    private void showPayPasswordDialog() {
        // The dialog object is reused. A second tap while it is showing is ignored. Otherwise the
        // content view is set again, so listeners bind to fresh views each time.
        if (payDialog == null) {
            payDialog = new Dialog(this, R.style.bottomDialog);
        }
        if (payDialog.isShowing()) {
            return;
        }
        Window win = payDialog.getWindow();
        win.setContentView(R.layout.dialog_pay_pwd);
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = win.getWindowManager().getDefaultDisplay().getWidth();
        // The 100 is in raw pixels, not converted from dp as in the other dialogs.
        int padding = 100;
        win.getDecorView().setPadding(padding, 0, padding, 0);
        win.setAttributes(params);
        ImageView cross = (ImageView) win.findViewById(R.id.tv_img_cross);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });

        TextView payAmountTextView = (TextView) win.findViewById(R.id.tv_pay_amount);
        TextView chargeAmountTextView = (TextView) win.findViewById(R.id.tv_charge_amount);
        PayPsdInputView passwordInput = (PayPsdInputView) win.findViewById(R.id.et_pay);

        final String chargePaymentCut;

        String inputAmount = mEtAmount.getText().toString();
        float payAmount;
        if (inputAmount == null || "".equals(inputAmount)) {
            payAmount = Float.parseFloat("0.00");
        } else {
            payAmount = Float.parseFloat(inputAmount);
        }

        float remains = Float.parseFloat(remainsAmount);
        String charge = minPostalCharge;
        float chargeFloat = Float.parseFloat(charge);

        float min = Float.parseFloat(minPostalNum);
        // The fee applies below the minimum. With minimum 100 and fee 2, an amount of 48 shows a 2
        // fee and sends "2.0", the Float's string form, while 150 sends "0.00".
        if (payAmount >= Float.parseFloat(minPostalNum)) {
            chargeAmountTextView.setText(StringUtils.formatString(resources, R.string.money_amount, "0.00"));
            chargePaymentCut = "0.00";

        } else if (payAmount < Float.parseFloat(minPostalNum)) {
            chargeAmountTextView.setText(StringUtils.formatString(resources, R.string.money_amount, StringUtils.formatMoney(chargeFloat)));
            chargePaymentCut = "" + chargeFloat;
        } else {
            chargePaymentCut = null;
        }


        payAmountTextView.setText(StringUtils.formatString(resources, R.string.money_amount, StringUtils.formatMoney(payAmount)));

        // Only a completed password matters: it submits with the fee captured above and passes the
        // input so a failure can clear it.
        passwordInput.setOnLengthListener(new PayPsdInputView.LengthListener() {
            @Override
            public void onLengthChanged(int i) {

            }

            @Override
            public void onComplete(String psd) {
                submitCashOut(psd, chargePaymentCut, passwordInput);

            }
        });

        payDialog.show();

        // The dismiss listener, set after show, hides the keyboard however the dialog closes.
        payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘

            }
        });

        //延迟300毫秒弹出键盘
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The delay lets the dialog reach the screen before the soft keyboard is toggled.
                inputMethodManager.toggleSoftInput(1, 0);  //弹出键盘
            }
        }, 300);
    }

    private void showBankChooser() {
        // Bottom sheet at full screen width; if it is already showing, the tap is ignored.
        if (bankDialog == null) {
            bankDialog = new Dialog(this, R.style.bottomDialog);
        }
        if (bankDialog.isShowing()) {
            return;
        }
        Window win = bankDialog.getWindow();
        win.setContentView(R.layout.dialog_bank_choose);
        win.setGravity(Gravity.BOTTOM);
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = win.getWindowManager().getDefaultDisplay().getWidth();
        win.setAttributes(lp);
        ImageView cross = (ImageView) win.findViewById(R.id.tv_img_cross);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bankDialog.dismiss();
            }
        });

        RecyclerView bankListView = (RecyclerView) win.findViewById(R.id.rv_bank_list);
        // The adapter is rebuilt on each open from the current bankList and currentBank.
        final DialogBankListAdapter adapter = new DialogBankListAdapter(this, bankList, currentBank, iconTypeface);
        float dpi = this.getResources().getDisplayMetrics().density;
        // Height is 50 dp per card, capped at four rows. At density 2, three cards give 300 px and
        // six give 400 px.
        if (bankList.size() > 4) {
            bankListView.getLayoutParams().height = (int) (50 * dpi * 4);
        } else {
            bankListView.getLayoutParams().height = (int) (50 * dpi * bankList.size());
        }

        bankListView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                // With more than four children, the list measures its first item and fixes its
                // height at four times that, so it scrolls.
                if (getChildCount() > 4) {
                    View view = recycler.getViewForPosition(0);
                    measureChild(view, widthSpec, heightSpec);
                    setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), view.getMeasuredHeight() * 4);
                } else {
                    super.onMeasure(recycler, state, widthSpec, heightSpec);
                }
            }
        });

        bankListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BankAccountModel bankAccount = (BankAccountModel) adapter.getData().get(position);
                // A pick replaces currentBank for the next submit and updates the card shown on
                // the page.
                currentBank = bankAccount;
                refreshBankView();
                bankDialog.dismiss();
            }
        });

        final TextView imgAddIcon = (TextView) win.findViewById(R.id.tv_img_add_icon);
        imgAddIcon.setTypeface(iconTypeface);
        LinearLayout addBankButton = (LinearLayout) win.findViewById(R.id.layout_add_bank);
        addBankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(CashOutActivity.this, BankAddActivity.class);
                // Request code 100 is matched in onActivityResult, which reloads on RESULT_OK so
                // the new card appears.
                startActivityForResult(intent, 100);

                bankDialog.dismiss();
            }
        });

        bankDialog.show();
    }


    private void showSetPayPwdDialog() {
        // Reuses the two-button confirm layout. Its OK button opens phone validation with type 1,
        // the same screen as cashOut uses at state 1.
        if (logoutDialog == null) {
            logoutDialog = new Dialog(this, R.style.bottomDialog);
        }
        if (logoutDialog.isShowing()) {
            return;
        }
        Window win = logoutDialog.getWindow();
        win.setContentView(R.layout.dialog_logout);
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = win.getWindowManager().getDefaultDisplay().getWidth();
        win.setAttributes(lp);
        int padding = DensityUtils.dp2px(this, 50);
        win.getDecorView().setPadding(padding, 0, padding, 0);
        TextView okText = (TextView) win.findViewById(R.id.tv_ok);
        okText.setText(R.string.go);
        TextView textView = (TextView) win.findViewById(R.id.tv_dialog_text);
        textView.setText(R.string.settingPayPwd);
        // This looks up the same tv_ok view as okText.
        TextView probText = (TextView) win.findViewById(R.id.tv_ok);
        TextView cancelText = (TextView) win.findViewById(R.id.tv_cancel);

        logoutDialog.show();

        probText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(logoutDialog.getContext(), PhoneValActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);

                logoutDialog.dismiss();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
            }
        });
    }

    /**
     * Cannot be cancelled by back or outside touch. The only way out is its single cancel button,
     * which also closes this screen. If the dialog is already showing, a new message is dropped.
     */
    private void showErrorDialog(String msg) {
        if (errorDialog == null) {
            errorDialog = new Dialog(this, R.style.bottomDialog);
        }
        if (errorDialog.isShowing()) {
            return;
        }
        errorDialog.setCancelable(false);
        Window win = errorDialog.getWindow();
        win.setContentView(R.layout.dialog_logout);
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = win.getWindowManager().getDefaultDisplay().getWidth();
        win.setAttributes(lp);
        int padding = DensityUtils.dp2px(this, 50);
        win.getDecorView().setPadding(padding, 0, padding, 0);
        TextView textView = (TextView) win.findViewById(R.id.tv_dialog_text);
        textView.setText(msg);
        TextView probText = (TextView) win.findViewById(R.id.tv_ok);
        LinearLayout bottomButtonLayout = (LinearLayout) win.findViewById(R.id.layout_dialog_judge);

        // Hides the shared layout's two-button row and shows a single cancel text in its place.
        bottomButtonLayout.setVisibility(View.GONE);
        TextView cancelText = (TextView) win.findViewById(R.id.cash_out_dialog_cancel);
        cancelText.setVisibility(View.VISIBLE);
        errorDialog.show();

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return reloads account data until verification reaches 2, so progress made in the
        // verification screens is picked up. Returning from BankAddActivity with RESULT_OK runs
        // both this reload and the one in onActivityResult.
        if (pageState != 2) {
            loadAccountData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                loadAccountData();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Dialogs never opened are still null when passed to dismissShowing.
        dismissShowing(payDialog, bankDialog, logoutDialog, errorDialog);
        super.onDestroy();
    }
}
