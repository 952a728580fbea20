/*
 * Runs a screen that adds a new bank account, or shows an existing one and lets the user complete
 * its missing address and branch. The account passed in the intent is copied into bankAccount,
 * which is the one working model. The bank wheel, the address picker, the branch search screen and
 * card OCR each write fields into bankAccount and then call refreshUi to redraw from it. Submit
 * sends a copy of that model to the server and reloads the model from the reply. Two flags drive
 * the layout: a non-empty BankAccountID means edit mode, and IsPerfectBankInfo equal to 1 locks
 * address and branch and hides submit.
 */
package com.evlatra.qiyun.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.aigestudio.wheelpicker.WheelPicker;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.gson.Gson;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.rxbus.RxBus;
import com.evlatra.qiyun.httpservice.Model.AddBankAcountRequest;
import com.evlatra.qiyun.httpservice.Model.BankAccountModel;
import com.evlatra.qiyun.httpservice.Model.BankAddResult;
import com.evlatra.qiyun.httpservice.Model.BankDetailRequest;
import com.evlatra.qiyun.httpservice.Model.BankDetailRequestOut;
import com.evlatra.qiyun.httpservice.Model.BankListResult;
import com.evlatra.qiyun.httpservice.Model.BankModel;
import com.evlatra.qiyun.httpservice.Model.CityModel;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.PostCityDataResult;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.service.OcrRecognizer;
import com.evlatra.qiyun.widget.ActionSheetDialog;
import com.evlatra.qiyun.widget.AddressPickerDialog;
import com.evlatra.qiyun.widget.CommonDialog;
import com.evlatra.qiyun.widget.CustomTextView;
import com.evlatra.qiyun.widget.CustomToolBar;
import com.evlatra.qiyun.widget.MultipleSelectionDialog;
import com.evlatra.qiyun.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class BankAddActivity extends RxBaseActivity {

    private Unbinder unbinder;
    private QiyunHttpApi bankService;
    private AddressPickerDialog cityPicker;

    private List<BankModel> bankList;
    private List<CityModel> provinces;
    private List<CityModel> cities;
    private MultipleSelectionDialog infoDialog;

    @BindView(R.id.toolbar)
    CustomToolBar toolBar;
    @BindView(R.id.layout_card_number_edit)
    LinearLayout mLayoutCardNumberEdit;
    @BindView(R.id.layout_card_number_text)
    LinearLayout mLayoutCardNumberText;
    @BindView(R.id.tv_holder)
    TextView mTvHolder;
    @BindView(R.id.layout_bank_name)
    LinearLayout mLayoutBankName;
    @BindView(R.id.tv_card_number)
    TextView mTvCardNumber;
    @BindView(R.id.tv_bank_address)
    TextView mTvBankAddress;
    @BindView(R.id.btn_submit)
    CustomTextView mBtnSubmit;
    @BindView(R.id.tv_branch)
    TextView mTvBranch;
    @BindView(R.id.sw_bank_default)
    SwitchButton mSwBankDefault;
    @BindView(R.id.et_card_number_info)
    EditText mEtCardNumberInfo;
    @BindView(R.id.tv_bank_name_info)
    TextView mTvBankNameInfo;

    private BankAccountModel bankAccount;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_bank);
        // Views must be bound before loadBankAccount and initViews run, because refreshUi writes
        // straight into the bound fields.
        unbinder = ButterKnife.bind(this);

        // When adding a new account the intent has no "model" extra, so loadBankAccount gets null
        // and starts from an empty model.
        loadBankAccount((BankAccountModel) getIntent().getSerializableExtra("model"));
        initViews();
        initServices();
        enableTouchHide();
    }

    /**
     * Loads the working model from a given account. It is used both at start-up and after a
     * successful submit, where the server's copy of the account replaces the local one.
     */
    private void loadBankAccount(BankAccountModel model) {

        if (null == model) {
            bankAccount = new BankAccountModel();
        } else {
            // Deep copy through JSON so edits do not touch the caller's model
            try {
                bankAccount = gson.fromJson(gson.toJson(model), BankAccountModel.class);
            } catch (Exception e) {
                // If the JSON round trip throws, the caller's object is used as it is, so later
                // edits then change that object too.
                bankAccount = model;
                e.printStackTrace();
            }
        }

        // A new account starts with the holder name read from the "realname_key" preference, or ""
        // when that preference is not set.
        if (StringUtils.isEmpty(bankAccount.BankAccountID)) {
            bankAccount.AccountName = PreferenceUtils.getString(this, "realname_key", "");
        } else {
            // An existing account whose info is not complete has its address, branch and bank code
            // blanked. The user must then pick them again; with ProvinceName cleared, refreshUi
            // shows the placeholder text.
            if (0 == bankAccount.IsPerfectBankInfo) {
                bankAccount.ProvinceName = "";
                bankAccount.ProvinceID = "";
                bankAccount.CityName = "";
                bankAccount.CityID = "";
                bankAccount.BranchName = "";
                bankAccount.BankCode = "";
            }
        }

    }

    private void initViews() {
        setWhiteStatusBar();
        // The watcher is kept in a field so onDestroy can detach it again.
        mEtCardNumberInfo.addTextChangedListener(cardNumberWatcher = new CardNumberWatcher(mEtCardNumberInfo));
        refreshUi();
    }

    /**
     * Adds a submit-state check after each edit to the base watcher's own handling. This keeps the
     * button in step with the typed card number.
     */
    private class CardNumberWatcher extends com.evlatra.qiyun.Utils.CardNumberWatcher {

        CardNumberWatcher(EditText editText) {
            super(editText);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            updateSubmitState();
        }
    }

    private void initServices() {
        bankService = new QiyunHttpApi();
        cityPicker = new AddressPickerDialog(this);
        cityPicker.setOnAddressPickedListener(cityPickerListener);
    }

    /**
     * Redraws every field from bankAccount. For example, BankAccountID "12" with IsPerfectBankInfo
     * 0 gives edit mode: card number shown as text, bank name locked and the "more" menu shown,
     * while address and branch stay selectable and submit stays visible.
     */
    private void refreshUi() {
        final boolean isEditMode = !StringUtils.isEmpty(bankAccount.BankAccountID);
        final boolean isInfoPerfect = 1 == bankAccount.IsPerfectBankInfo;
        toolBar.setCenterText(getString(isInfoPerfect ? R.string.bank_detail_title : R.string.bank_add_title));
        if (isEditMode) {
            toolBar.setRightText(getString(R.string.more));
            toolBar.setRightViewOnClickListener(moreClickListener);
        } else {
            toolBar.setRightText("");
        }

        mTvHolder.setText(bankAccount.AccountName);
        mTvHolder.setGravity(isEditMode ? Gravity.END : Gravity.START);
        findViewById(R.id.img_holder_icon).setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        mLayoutCardNumberText.setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
        mLayoutCardNumberEdit.setVisibility(isEditMode ? View.INVISIBLE : View.VISIBLE);
        mTvCardNumber.setText(StringUtils.nullToEmpty(bankAccount.BankAccountNum));
        findViewById(R.id.tv_icon_arrow_bank).setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_icon_arrow_bank_address).setVisibility(isInfoPerfect ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_icon_arrow_bank_branch).setVisibility(isInfoPerfect ? View.GONE : View.VISIBLE);
        findViewById(R.id.layout_bank_name).setEnabled(!isEditMode);
        findViewById(R.id.layout_bank_address).setEnabled(!isInfoPerfect);
        findViewById(R.id.layout_bank_branch).setEnabled(!isInfoPerfect);

        final String bankInfo = StringUtils.nullToEmpty(bankAccount.BankName);
        final String provinceInfo = StringUtils.nullToEmpty(bankAccount.ProvinceName);
        // When StringUtils.isMunicipality accepts the province, the city part is left out.
        // Province "P" with city "C" then shows "P" instead of "PC".
        final String cityInfo = StringUtils.isMunicipality(bankAccount.ProvinceName) ? "" : StringUtils.nullToEmpty(bankAccount.CityName);
        final String addr = String.format("%s%s", provinceInfo, cityInfo);
        final String branchInfo = StringUtils.nullToEmpty(bankAccount.BranchName);

        if (isEditMode) {
            mTvBankNameInfo.setText(bankInfo);
            mTvBankNameInfo.setTextColor(ColorUtils.getColor(R.color.color_grey2));
        } else {
            // Empty values show the "choose" placeholder in color_grey4; chosen values show in
            // color_grey2.
            final boolean hasBankInfo = !StringUtils.isEmpty(bankInfo);
            mTvBankNameInfo.setText(hasBankInfo ? bankInfo : getString(R.string.choose));
            mTvBankNameInfo.setTextColor(ColorUtils.getColor(hasBankInfo ? R.color.color_grey2 : R.color.color_grey4));
        }

        if (isInfoPerfect) {
            mTvBankAddress.setText(addr);
            mTvBranch.setText(branchInfo);
            mTvBankAddress.setTextColor(ColorUtils.getColor(R.color.color_grey2));
            mTvBranch.setTextColor(ColorUtils.getColor(R.color.color_grey2));
        } else {
            final boolean hasProvinceInfo = !StringUtils.isEmpty(bankAccount.ProvinceName);
            final boolean hasBranchInfo = !StringUtils.isEmpty(branchInfo);
            mTvBankAddress.setText(hasProvinceInfo ? addr : getString(R.string.choose));
            mTvBankAddress.setTextColor(ColorUtils.getColor(hasProvinceInfo ? R.color.color_grey2 : R.color.color_grey4));
            mTvBranch.setText(hasBranchInfo ? branchInfo : getString(R.string.choose));
            mTvBranch.setTextColor(ColorUtils.getColor(hasBranchInfo ? R.color.color_grey2 : R.color.color_grey4));
        }

        mBtnSubmit.setVisibility(isInfoPerfect ? View.INVISIBLE : View.VISIBLE);
        // Every redraw ends by recomputing whether submit can be pressed, so the button always
        // matches the model just drawn.
        updateSubmitState();
    }

    private void updateSubmitState() {
        // Needs a non-blank bank name, a non-empty province and a non-empty branch. The city is
        // not checked, so a province with an empty city list can still be submitted.
        boolean enabled = !StringUtils.isBlank(bankAccount.BankName) && !StringUtils.isEmpty(bankAccount.ProvinceName) && !StringUtils.isEmpty(bankAccount.BranchName);
        // Only new accounts need a typed card number. In edit mode the number is shown as text and
        // submit sends "" instead.
        if (StringUtils.isEmpty(bankAccount.BankAccountID)) {
            enabled = enabled && !StringUtils.isBlank(getCardNumber());
        }
        mBtnSubmit.setEnabled(enabled);
    }

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDeleteMenu();
        }
    };

    private ActionSheetDialog deleteMenuDialog;
    /**
     * The menu is built on first use and reused on later taps.
     */
    private void showDeleteMenu() {
        if (null == deleteMenuDialog) {
            deleteMenuDialog = new ActionSheetDialog(this)
                    .addItem(getString(R.string.bank_add_del), ActionSheetDialog.SheetTextColor.Red, new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            showDeleteConfirm();
                        }
                    }).initDialog();
        }
        deleteMenuDialog.show();
    }

    private CommonDialog deleteConfirmDialog;
    private void showDeleteConfirm() {
        if (null == deleteConfirmDialog) {
            deleteConfirmDialog = new CommonDialog.Builder(this)
                    .setTitle(getString(R.string.del_confirm_bank))
                    .setPositiveButton(getString(R.string.confirm), new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick2(int which, DialogInterface dialog) {
                            deleteBankAccount();
                        }
                    })
                    .build()
            ;
        }
        deleteConfirmDialog.show();
    }

    /**
     * Sends a request that carries only BankAccountID. When ErrorCode is 0 it posts
     * "refreshBankList" on RxBus and closes the screen; any other code shows the server's
     * ErrorMsg.
     */
    private void deleteBankAccount() {
        BankDetailRequestOut bankRequest = new BankDetailRequestOut();
        bankRequest.bankAccount = new BankDetailRequest();
        bankRequest.bankAccount.BankAccountID = bankAccount.BankAccountID;

        bankService.submitBankDetail(bankRequest)
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                    @Override
                    public void onSuccess(CommonResult result) {
                        if (0 == result.error.ErrorCode) {
                            RxBus.getInstance().post("refreshBankList");
                            finish();
                        } else {
                            Toast.makeText(BankAddActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Toast.makeText(BankAddActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }, this, true));
    }

    /**
     * Takes two callbacks from the address picker. The first asks for the cities under a chosen
     * province; the second delivers the final lists with their isChecked flags set.
     */
    private AddressPickerDialog.OnAddressPickedListener cityPickerListener = new AddressPickerDialog.OnAddressPickedListener() {
        @Override
        public void onAddressPicked(String parentName, String parentId) {
            // Type 2 loads cities for the given parent; loadCityData then passes them to the
            // picker.
            loadCityData(2, parentName, parentId);
        }

        @Override
        public void onAddressPicked(List<CityModel> provinces, List<CityModel> cities) {
            // The lists are kept so the next tap on the address row reopens the picker with this
            // selection.
            BankAddActivity.this.provinces = provinces;
            BankAddActivity.this.cities = cities;

            // This loop has no break, so if several provinces are checked the last one wins; the
            // city loop below stops at the first checked entry.
            for (CityModel provinceModel : BankAddActivity.this.provinces) {
                if (provinceModel.isChecked) {
                    bankAccount.ProvinceName = provinceModel.Name;
                    bankAccount.ProvinceID = provinceModel.ID;
                }
            }

            for (CityModel cityModel : BankAddActivity.this.cities) {
                if (cityModel.isChecked) {
                    bankAccount.CityName = cityModel.Name;
                    bankAccount.CityID = cityModel.ID;
                    break;
                }
            }

            // A province with no cities clears any city left from an earlier pick.
            if (0 == BankAddActivity.this.cities.size()) {
                bankAccount.CityName = "";
                bankAccount.CityID = "";
            }

            // A changed address invalidates the chosen branch
            final String addr = String.format("%s%s", StringUtils.nullToEmpty(bankAccount.ProvinceName), StringUtils.isMunicipality(bankAccount.ProvinceName) ? "" : StringUtils.nullToEmpty(bankAccount.CityName));
            // The old address is read from the label because the model fields were overwritten
            // above. A label still showing "choose" means no address was set, so the branch is
            // kept; a label "AB" changing to "AC" clears it.
            if (!mTvBankAddress.getText().toString().equals(getString(R.string.choose)) && !mTvBankAddress.getText().toString().equals(addr)) {
                bankAccount.BranchName = "";
            }
            refreshUi();
        }
    };

    /**
     * One handler serves six views and branches on the clicked view's id.
     */
    @OnClick({R.id.layout_bank_address, R.id.layout_bank_name, R.id.layout_bank_branch, R.id.btn_submit, R.id.img_card_number, R.id.img_holder_icon})
    void addCardNumber(View v) {

        switch (v.getId()) {
            case R.id.layout_bank_address:
                // The first tap loads the province list (type 1); later taps reuse the cached
                // lists instead of calling the server again.
                if (null == provinces) {
                    loadCityData(1, "", "1");
                } else {
                    cityPicker.showWithSelection(provinces, cities);
                }
                break;

            case R.id.layout_bank_name:
                showBankPicker();
                break;

            case R.id.layout_bank_branch:
                final String bankName = bankAccount.BankName;
                final String provinceName = bankAccount.ProvinceName;
                final String cityName = bankAccount.CityName;
                // Branch search needs both bank and province, so the tap is ignored until both are
                // set. The city may be empty and is passed on as it is.
                if (StringUtils.isEmpty(bankName) || StringUtils.isEmpty(provinceName)) {
                    return;
                }
                Intent intent = new Intent(BankAddActivity.this, BankBranchSearchActivity.class);
                intent.putExtra("bankName", bankName).putExtra("province", provinceName).putExtra("city", cityName);
                // Request code 101 is matched in onActivityResult, which reads the chosen branch
                // name and bank code.
                startActivityForResult(intent, 101);
                break;

            case R.id.btn_submit:
                submitBankAccount();
                break;

            case R.id.img_card_number:
                final Intent iCameraIntent = new Intent(BankAddActivity.this, CameraActivity.class);
                // The camera writes to the FileUtils.getSaveFile path, and onActivityResult reads
                // the photo from that same path for OCR under request code 100.
                iCameraIntent.putExtra("outputFilePath", FileUtils.getSaveFile(getApplication()).getAbsolutePath());
                iCameraIntent.putExtra("contentType", "bankCard");
                startActivityForResult(iCameraIntent, 100);
                break;

            case R.id.img_holder_icon:
                showInfoDialog();
                break;
        }
    }

    private void showInfoDialog() {
        if (null == infoDialog) {
            infoDialog = new MultipleSelectionDialog.Builder(this)
                    .setTitle(getString(R.string.bank_add_dialog_info_title))
                    .setMessage(getString(R.string.bank_add_dialog_info))
                    .addOption(getString(R.string.dialog_location_forbid_button), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            infoDialog.dismiss();
                        }
                    })
                    .setNotCancelable()
                    .create();
        }
        infoDialog.show();
    }

    private WheelPicker bankWheel;
    /**
     * With a cached non-empty bank list, shows a bottom sheet with a wheel of banks. Otherwise it
     * fetches the list and, on success with entries, calls itself again, which then takes the
     * first branch. A successful reply with an empty list leaves bankList null and shows nothing.
     */
    private void showBankPicker() {
        if (null != bankList && 0 != bankList.size()) {
            final Dialog dialog = new Dialog(this, R.style.bottomDialog);
            final Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_choose_bank);
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            // Sets the dialog to the display width so the bottom sheet spans the whole screen.
            lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.BottomDialogAnimation);
            final Button positive = (Button) window.findViewById(R.id.positive);
            final Button negative = (Button) window.findViewById(R.id.negative);
            bankWheel = (WheelPicker) window.findViewById(R.id.wp_bank);
            bankWheel.setData(bankList);
            bankWheel.setCyclic(false);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The chosen bank is the wheel's item at its current position.
                    final BankModel bankInfo = (BankModel) bankWheel.getData().get(bankWheel.getCurrentItemPosition());
                    bankAccount.BankID = bankInfo.BankID;
                    // Switching to a different bank clears the branch, since branches belong to
                    // one bank. A first pick, where BankName is empty, leaves the branch as it is.
                    if (!StringUtils.isEmpty(bankAccount.BankName) && !bankAccount.BankName.equals(bankInfo.BankName)) {
                        bankAccount.BranchName = "";
                    }
                    bankAccount.BankName = bankInfo.BankName;
                    refreshUi();
                }
            });
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            bankService.getBankList().subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<BankListResult>() {
                @Override
                public void onSuccess(BankListResult result) {
                    if (0 == result.error.ErrorCode) {
                        if (null != result.bankinfo && 0 != result.bankinfo.size()) {
                            bankList = result.bankinfo;
                            showBankPicker();
                        }
                    } else {
                        // After a server error the list is set to an empty list, which still fails
                        // the size check, so the next tap fetches again.
                        bankList = new ArrayList<>();
                        showToast(result.error.ErrorMsg);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    showToast(msg);
                }
            }, this, false));
        }
    }

    /**
     * Builds the request from a JSON copy of bankAccount, so the city and card number changes
     * below never reach the working model.
     */
    private void submitBankAccount() {

        AddBankAcountRequest request = new AddBankAcountRequest();
        try {
            request.BankAccount = gson.fromJson(gson.toJson(bankAccount), BankAccountModel.class);
        } catch (Exception e) {
            request.BankAccount = new BankAccountModel();
            e.printStackTrace();
        }
        // Without a separate city level the province is sent as the city as well
        if (StringUtils.isMunicipality(request.BankAccount.ProvinceName)) {
            // For such a province the province name and ID are also sent as the city.
            request.BankAccount.CityName = request.BankAccount.ProvinceName;
            request.BankAccount.CityID = request.BankAccount.ProvinceID;
        }
        // A card number is sent only for new accounts; existing accounts send "".
        request.BankAccount.BankAccountNum = StringUtils.isEmpty(request.BankAccount.BankAccountID) ? getCardNumber() : "";

        bankService.addBankAccount(request).subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<BankAddResult>() {
            @Override
            public void onSuccess(BankAddResult result) {
                if (0 == result.error.ErrorCode) {
                    Toast.makeText(BankAddActivity.this, R.string.bank_add_submit_success, Toast.LENGTH_SHORT).show();
                    // The server's account replaces the working model. A newly added account then
                    // gets its BankAccountID, and the next redraw switches to edit mode.
                    loadBankAccount(result.bankAccount);
                    refreshUi();
                    RxBus.getInstance().post("refreshBankList");
                } else {
                    // The reply's Msg is shown when it is not blank; otherwise ErrorMsg is shown.
                    Toast.makeText(BankAddActivity.this, StringUtils.isBlank(result.error.Msg) ? result.error.ErrorMsg : result.error.Msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(BankAddActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, this, true));
    }

    /**
     * Returns the typed number without spaces, for example "1234 5678 9012" becomes
     * "123456789012".
     */
    public String getCardNumber() {
        return mEtCardNumberInfo.getText().toString().replace(" ", "");
    }

    /**
     * Type 1 gives the picker its province list and type 2 its city list; any other type changes
     * no list. In every success case the picker is opened if it is not already showing.
     */
    private void loadCityData(final int type, String parentName, String parentId) {
        bankService.getCityData(type, parentName, parentId)
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<PostCityDataResult>() {
                    @Override
                    public void onSuccess(PostCityDataResult result) {
                        if (type == 1) {
                            cityPicker.setProvinces(result.Provinces);
                        } else if (type == 2) {
                            cityPicker.setCities(result.Cities);
                        }
                        if (!cityPicker.isShowing()) cityPicker.show();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showToast(msg);
                    }
                }, this, false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

            // The progress indicator stays up until handleBankCard or onError hides it.
            showProgress();
            OcrRecognizer.recognizeBankCard2(FileUtils.getSaveFile(getApplicationContext()).getAbsolutePath(), new OnResultListener<BankCardResult>() {
                @Override
                public void onResult(BankCardResult result) {
                    handleBankCard(result);
                }

                @Override
                public void onError(OCRError error) {
                    updateSubmitState();
                    hideProgress();
                    Toast.makeText(BankAddActivity.this, R.string.bank_add_reg_fail_warning, Toast.LENGTH_SHORT).show();
                }
            });

        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // If data is null, the exception is caught before any field is assigned, so the model
            // and the screen stay unchanged.
            try {
                bankAccount.BranchName = data.getStringExtra("bankBranchName");
                bankAccount.BankCode = data.getStringExtra("bankCode");
                refreshUi();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a debit result fills the card number field. Credit, unknown and any other card type
     * only show a warning and leave the field as it was.
     */
    private void handleBankCard(BankCardResult result) {

        String bankCardNumber = result.getBankCardNumber();

        // Switches on the name of the card-type enum constant returned by the OCR result.
        switch (result.getBankCardType().name()) {
            case "Debit":
                mEtCardNumberInfo.setText(bankCardNumber);
                break;

            case "Credit":
                showToastResId(R.string.bank_add_credit_warning);
                break;

            case "Unknown":
                showToastResId(R.string.bank_add_reg_fail_warning);
                break;

            default:
                showToastResId(R.string.bank_add_debit_warning);
                break;
        }

        // Runs in every case, so the submit state is rechecked even when the field was not
        // changed.
        updateSubmitState();
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are closed before the activity is torn down, so their windows do not
        // outlive it.
        dismissShowing(cityPicker, infoDialog, deleteConfirmDialog);
        super.onDestroy();
        if (null != unbinder) {
            unbinder.unbind();
            unbinder = null;
        }
        // Detaches the watcher only when both the edit text field and the watcher field are still
        // set.
        if (mEtCardNumberInfo != null && cardNumberWatcher != null) {
            mEtCardNumberInfo.removeTextChangedListener(cardNumberWatcher);
            cardNumberWatcher = null;
        }
    }

    /**
     * Assigned in initViews and cleared in onDestroy.
     */
    private CardNumberWatcher cardNumberWatcher;
}
