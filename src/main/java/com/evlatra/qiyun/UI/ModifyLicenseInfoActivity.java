/*
 * An editing screen for a driver's licence record. onCreate reads a
 * PostUserDriverLicenseCardInfoRequest and an int flag from the launching Intent, prefills the
 * name and number fields, loads the licence image and styles the level and expiry rows. The level
 * and expiry are chosen through a wheel dialog and a date picker, which write straight into
 * licenseInfo; the name and number stay in their EditTexts until confirmation. One TextWatcher
 * shared by all four fields decides whether the confirm button is enabled. Confirming the dialog
 * copies the text fields into licenseInfo and returns the record and the flag as RESULT_OK.
 */
package com.evlatra.qiyun.UI;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.WheelPicker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.DateUtils;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.Utils.InputFilterUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.httpservice.Model.PostUserDriverLicenseCardInfoRequest;
import com.evlatra.qiyun.widget.CustomTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ModifyLicenseInfoActivity extends RxBaseActivity {
    @BindView(R.id.layout_header)
    RelativeLayout mLayoutHeader;
    @BindView(R.id.tv_header_left)
    TextView mTvHeaderLeft;
    @BindView(R.id.tv_header_center)
    TextView mTvHeaderCenter;
    @BindView(R.id.img_driver_license)
    ImageView mImgDriverLicense;
    @BindView(R.id.img_expiredDate)
    ImageView mImgExpiredDate;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.et_license_number)
    EditText mEtLicenseNum;
    @BindView(R.id.tv_level)
    TextView mTvLevel;
    @BindView(R.id.tv_expiredDate)
    TextView mTvExpiredDate;
    @BindView(R.id.btn_license_info)
    CustomTextView mBtnLicenseInfo;

    @BindColor(R.color.color_grey2)
    int colorGrey2;
    @BindColor(R.color.color_grey4)
    int colorGrey4;
    @BindString(R.string.please_enter)
    String pleaseEnter;

    /**
     * Created on first use and then reused by showConfirmDialog, and dismissed along with
     * levelDialog in onDestroy.
     */
    Dialog confirmDialog;

    private Dialog levelDialog;
    private List<String> levelList;
    /**
     * The record being edited. The level and expiry pickers write into it at once, while the name
     * and number are copied in only on confirmation. The "LicenseInfo" extra must be present,
     * because fillForm and the watcher read its fields without a null check.
     */
    private PostUserDriverLicenseCardInfoRequest licenseInfo;
    /**
     * Read with a default of 0 and never changed here; it is passed back in the result Intent
     * exactly as received.
     */
    private int isArtificial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_license_info);
        ButterKnife.bind(this);
        licenseInfo = (PostUserDriverLicenseCardInfoRequest) getIntent().getSerializableExtra("LicenseInfo");
        isArtificial = getIntent().getIntExtra("IsArtificial", 0);
        // initView attaches the watchers before fillForm sets any text, so fillForm's setText
        // calls fire onTextChanged and give the confirm button its first enabled state.
        initView();
        fillForm();
        enableTouchHide();
    }

    private void initView() {
        setupHeader();
    }

    private void setupHeader() {
        StatusBarUtils.setStatusBarColor(this, R.color.white, true);
        mLayoutHeader.setBackgroundColor(ColorUtils.getColor(getResources(), R.color.white));
        mTvHeaderLeft.setText(R.string.header_icon_back);
        mTvHeaderLeft.setTypeface(iconTypeface);
        mTvHeaderCenter.setText(R.string.modify_license_title);
        mTvHeaderLeft.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        mTvHeaderCenter.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));

        // All four views are watched. Level and expiry are plain TextViews, but their text changes
        // when a picker or an update method calls setText.
        mEtName.addTextChangedListener(textWatcher);
        mEtLicenseNum.addTextChangedListener(textWatcher);
        mTvLevel.addTextChangedListener(textWatcher);
        mTvExpiredDate.addTextChangedListener(textWatcher);
    }

    // Enables the confirm button only when every field has a value
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Level and expiry are checked on licenseInfo rather than on the TextViews, because an
            // empty row shows the pleaseEnter placeholder, which is non-empty text. Name and
            // number are read from the EditTexts because licenseInfo is not updated for them until
            // confirmation.
            if (!StringUtils.isEmpty(mEtName.getText().toString()) &&
                    !StringUtils.isEmpty(mEtLicenseNum.getText().toString()) &&
                    !StringUtils.isEmpty(licenseInfo.driverLicenseLevelString) &&
                    !StringUtils.isEmpty(licenseInfo.expiredDate)) {
                mBtnLicenseInfo.setEnabled(true);
            } else {
                mBtnLicenseInfo.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void fillForm() {
        mEtName.setText(licenseInfo.name);
        // Puts the cursor at the end of the prefilled name.
        mEtName.setSelection(mEtName.getText().length());
        // Each text field gets the shared character filter plus a 200-character cap. They are
        // installed after setText, so the prefilled value is not run through them; only later
        // edits are.
        mEtName.setFilters(new InputFilter[]{InputFilterUtils.createFilter(InputFilterUtils.filterRule), new InputFilter.LengthFilter(200)});
        mEtLicenseNum.setText(licenseInfo.driverLicenseCardNo);
        mEtLicenseNum.setFilters(new InputFilter[]{InputFilterUtils.createFilter(InputFilterUtils.filterRule), new InputFilter.LengthFilter(200)});

        // An empty level is left alone here; updateLevelView shows the placeholder for it below.
        if (!StringUtils.isEmpty(licenseInfo.driverLicenseLevelString)) {
            mTvLevel.setText(licenseInfo.driverLicenseLevelString);
        }

        if (!StringUtils.isEmpty(licenseInfo.expiredDate)) {
            mTvExpiredDate.setText(licenseInfo.expiredDate);
        }
        // The image URL goes through StringUtils.getImageUrl and is then center-cropped and given
        // corners of radius 8. The default licence picture shows while loading and when the load
        // fails.
        Glide.with(this).load(StringUtils.getImageUrl(licenseInfo.driverLicenseUrl))
             .asBitmap()
             .transform(new Transformation[]{
                     new MultiTransformation(new CenterCrop(this),
                             new com.evlatra.qiyun.glide.RoundedCornersTransformation(this, 8))
             })
             .error(R.mipmap.own_driverlicence)
             .placeholder(R.mipmap.own_driverlicence)
             .into(mImgDriverLicense);
        // The nine fixed class codes offered by the level wheel, in display order.
        levelList = new ArrayList<>();
        levelList.add("A1");
        levelList.add("A2");
        levelList.add("A3");
        levelList.add("B1");
        levelList.add("B2");
        levelList.add("C1");
        levelList.add("C2");
        levelList.add("C3");
        levelList.add("C4");

        // Runs after the prefill so that empty level or expiry values get the grey placeholder and
        // the unchecked date icon.
        updateLevelView();
        updateExpiredDateView();
    }


    @OnClick(R.id.layout_level)
    void chooseLincenseLevel() {
        showLevelPicker(levelList);
    }

    @OnClick(R.id.layout_expiredDate)
    void chooseExpiredDate() {
        // The picker opens on today's date unless an expiry is already stored, in which case that
        // date is parsed and used instead.
        Calendar now = Calendar.getInstance();
        if (!StringUtils.isEmpty(licenseInfo.expiredDate)) {
            now = DateUtils.parseCalendar(licenseInfo.expiredDate);
        }
        DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // The picker's month goes straight into Calendar.set, which counts months from
                // zero, so no offset is needed.
                calendar.set(year, monthOfYear, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // Stored as yyyy-MM-dd, the same string that parseCalendar receives the next time
                // the picker opens. It is set before setText so the watcher sees the new value.
                licenseInfo.expiredDate = sdf.format(calendar.getTime());
                mTvExpiredDate.setText(licenseInfo.expiredDate);
                updateExpiredDateView();
            }
        }, now);
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    @OnClick(R.id.btn_license_info)
    void confirm() {
        // Only opens the confirmation dialog; the record is changed and returned in that dialog's
        // OK handler.
        showConfirmDialog();
    }

    @OnClick(R.id.tv_header_left)
    void back() {
        finish();
    }


    /**
     * The dialog is built once. The levels passed on the first call stay in the wheel, and later
     * calls only show it again with the last selection intact.
     */
    private void showLevelPicker(List<String> levels) {
        if (null == levelDialog) {
            levelDialog = new Dialog(this, R.style.bottomDialog);
            final Window window = levelDialog.getWindow();
            window.setContentView(R.layout.dialog_choose_bank);
            window.setGravity(Gravity.BOTTOM);
            // Zero padding and a width equal to the display width let the sheet span the full
            // bottom edge.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            params.y = 0;
            params.width = window.getWindowManager().getDefaultDisplay().getWidth();
            window.setAttributes(params);

            Button positive = (Button) window.findViewById(R.id.positive);
            Button negative = (Button) window.findViewById(R.id.negative);
            final WheelPicker picker = (WheelPicker) window.findViewById(R.id.wp_bank);
            picker.setCyclic(false);
            picker.setData(levels);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Takes the wheel's selected entry, for example "B2", and derives the matching
                    // numeric level through StringUtils.getLicenseLevel, so the string and the
                    // number stay in step.
                    licenseInfo.driverLicenseLevelString = picker.getData().get(picker.getCurrentItemPosition()).toString();
                    licenseInfo.driverLicenseLevel = StringUtils.getLicenseLevel(licenseInfo.driverLicenseLevelString);
                    // Both fields are updated before setText so the watcher sees the new level
                    // when it re-checks the button.
                    mTvLevel.setText(licenseInfo.driverLicenseLevelString);
                    levelDialog.dismiss();
                    updateLevelView();
                }
            });
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    levelDialog.dismiss();
                }
            });
        }
        levelDialog.show();
    }

    /**
     * Only the colour changes when a value exists, since the text was set by fillForm or the
     * picker.
     */
    private void updateLevelView() {
        if (StringUtils.isEmpty(licenseInfo.driverLicenseLevelString)) {
            mTvLevel.setText(pleaseEnter);
            mTvLevel.setTextColor(colorGrey4);
        } else {
            mTvLevel.setTextColor(colorGrey2);
        }
    }

    /**
     * The calendar icon switches between its unchecked and checked images to mirror whether an
     * expiry is set.
     */
    private void updateExpiredDateView() {
        if (StringUtils.isEmpty(licenseInfo.expiredDate)) {
            mTvExpiredDate.setText(pleaseEnter);
            mTvExpiredDate.setTextColor(colorGrey4);
            mImgExpiredDate.setImageResource(R.mipmap.icon_date_unchecked);
        } else {
            mTvExpiredDate.setTextColor(colorGrey2);
            mImgExpiredDate.setImageResource(R.mipmap.icon_date_checked);
        }
    }

    /**
     * The reused dialog has its content view and listeners installed again on every call. The
     * isShowing check stops a second tap from doing that while the dialog is already visible.
     */
    private void showConfirmDialog() {
        if (null == confirmDialog)
            confirmDialog = new Dialog(this, R.style.bottomDialog);
        if (confirmDialog.isShowing())
            return;

        Window window = confirmDialog.getWindow();
        window.setContentView(R.layout.dialog_logout);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(params);
        // The dialog is first made display-wide, then 50dp of side padding insets it from both
        // edges.
        int padding = DensityUtils.dp2px(this, 50.0F);
        window.getDecorView().setPadding(padding, 0, padding, 0);

        TextView message = (TextView) window.findViewById(R.id.tv_dialog_text);
        TextView confirm = (TextView) window.findViewById(R.id.tv_ok);
        TextView cancel = (TextView) window.findViewById(R.id.tv_cancel);
        message.setText(R.string.modify_license_dialog_title);
        confirm.setText(R.string.ok);
        confirmDialog.show();
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();

                // The only place the edited name and number reach licenseInfo; backing out with
                // the header button returns nothing.
                licenseInfo.name = mEtName.getText().toString();
                licenseInfo.driverLicenseCardNo = mEtLicenseNum.getText().toString();
                Intent intent2 = new Intent();
                intent2.putExtra("LicenseInfo", licenseInfo);
                intent2.putExtra("IsArtificial", isArtificial);
                setResult(RESULT_OK, intent2);
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request codes 301 and 300 refill the name and the number from the "content"
        // extra. Other codes, or results that are not RESULT_OK, leave the fields unchanged. A
        // refill also triggers the watcher.
        if (requestCode == 301) {
            if (resultCode == RESULT_OK) {
                mEtName.setText(data.getStringExtra("content"));
            }
        }else if(requestCode == 300){
            if (resultCode == RESULT_OK) {
                mEtLicenseNum.setText(data.getStringExtra("content"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Either dialog may still be null here if it was never opened.
        dismissShowing(confirmDialog, levelDialog);
        super.onDestroy();
    }
}
