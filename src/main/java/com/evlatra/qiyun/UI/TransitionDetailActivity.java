/*
 * Shows one freight payment record on a detail screen, built entirely from the ToReceiveMoneyModel
 * the caller puts in the launching intent under "model". onCreate inflates the layout, binds the
 * annotated views through ButterKnife, then populateViews fills the views from that model: the
 * header, the circular company logo, the net amount, the status label, the bill code, the finish
 * time, the type, and the total and fee lines. No request is made here. Tapping the header's left
 * text closes the screen.
 */
package com.evlatra.qiyun.UI;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.Glide;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.DateUtils;
import com.evlatra.qiyun.Utils.MoneyUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.httpservice.Model.ToReceiveMoneyModel;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;

/**
 * 货运记录详情
 */
public class TransitionDetailActivity extends RxBaseActivity{
    /**
     * Cached in onCreate before setupHeader runs, because setupHeader reads header colors through
     * it.
     */
    private Resources resources = null;

    /** 头像 */
    @BindView(R.id.img_icon)
    ImageView mImgIcon;
    /** 名字 */
    @BindView(R.id.tv_name)
    TextView mTvName;
    /** 金额 */
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    /** 状态 */
    @BindView(R.id.tv_status)
    TextView mTvStatus;

    /** 交易流水布局 */
    @BindView(R.id.layout_trans_code)
    RelativeLayout mLayoutTransCode;
    /** 交易流水号 */
    @BindView(R.id.tv_trans_code)
    TextView mTvTransCode;
    /** 交易时间 */
    @BindView(R.id.tv_trans_time)
    TextView mTvTransTime;
    /** 交易类型 */
    @BindView(R.id.tv_trans_type)
    TextView mTvTransType;

    /** 总金额 */
    @BindView(R.id.tv_total_money)
    TextView mTvToatalMoney;
    /** 总费用 */
    @BindView(R.id.tv_total_fee_money)
    TextView mTvToatalFeeMoney;

    @BindView(R.id.layout_header)
    RelativeLayout mLayoutHeader;

    /**
     * Precondition: the launching intent carries this under "model", since populateViews reads its
     * fields directly.
     */
    private ToReceiveMoneyModel model;
    private QiyunHttpApi httpService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resources = getResources();
        setContentView(R.layout.activity_transition_detail);
        // Binding must follow setContentView, because the generated binding looks the annotated
        // views up in the inflated layout and fails on a missing one.
        ButterKnife.bind(this);

        model = (ToReceiveMoneyModel) getIntent().getSerializableExtra("model");

        httpService = new QiyunHttpApi();
        // populateViews needs both the bound views and model, so it runs after both are set.
        populateViews();
        initPlaceholder();
    }

    private void populateViews() {
        setupHeader();

        // The logo is center-cropped, then wrapped in a circular RoundedBitmapDrawable in
        // setResource; the default company image shows while loading and on a load error.
        Glide.with(TransitionDetailActivity.this)
                .load(model.OrgLogoImgUrl)
                .asBitmap()
                .centerCrop()
                .error(R.mipmap.img_default_company)
                .placeholder(R.mipmap.img_default_company)
                .into(new BitmapImageViewTarget(mImgIcon) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                mImgIcon.setImageDrawable(circularBitmapDrawable);
                            }
                        });

        //公司名字
        mTvName.setText(model.OrgName);

        //金额
        mTvMoney.setText(StringUtils.format(getResources(),
                R.string.rmb_format, StringUtils.formatMoney(MoneyUtils.netAmount(model.RelationMoney, model.TotalOrderFeeMoney).doubleValue())));

        // Maps the package state to a label and color: 0, 100 and 110 show awaiting-payment in
        // orange, 111, 200 and 400 show received in the low_black color, 300 shows the
        // payment-error text in red, and any other value clears the label.
        switch (model.PackageState) {
            case 0:
            case 100:
                mTvStatus.setText(R.string.wait_receivables);
                mTvStatus.setTextColor(Color.parseColor("#ff9933"));
                break;
            case 110:
                mTvStatus.setText(R.string.wait_receivables);
                mTvStatus.setTextColor(Color.parseColor("#ff9933"));
                break;
            case 111:
            case 200:
            case 400:
                mTvStatus.setText(R.string.already_received);
                mTvStatus.setTextColor(ColorUtils.getColor(getResources(), R.color.low_black));
                break;
            case 300:
                mTvStatus.setText(R.string.pay_error);
                mTvStatus.setTextColor(Color.parseColor("#ff4d4d"));
                break;
            default:
                mTvStatus.setText("");
        }

        mTvTransCode.setText(model.OrderBillCode);
        mTvTransTime.setText(DateUtils.formatDateWithPattern(model.OrderFinishDate, "yyyy-MM-dd HH:mm:ss")
);

        // Only money type 0 sets a label; for other values the type view keeps whatever text the
        // layout gives it.
        if(model.MoneyType == 0){
            mTvTransType.setText(R.string.order_income);
        }

        // A null total or null fee leaves that view's layout text in place.
        if (model.RelationMoney != null) {
            mTvToatalMoney.setText(StringUtils.formatMoney(model.RelationMoney));
        }
        if (model.TotalOrderFeeMoney != null) {
            // A non-zero fee is shown as a deduction with a leading minus, so a fee of 12.5
            // becomes "-" followed by the formatted 12.5, while an exact 0.0 is shown without a
            // sign.
            if (model.TotalOrderFeeMoney != 0.0) {
                mTvToatalFeeMoney.setText("-" + StringUtils.formatMoney(model.TotalOrderFeeMoney));
            } else {
                mTvToatalFeeMoney.setText(StringUtils.formatMoney(model.TotalOrderFeeMoney));
            }
        }
    }

    /**
     * Header colors come from the cached resources field, so this must run after onCreate sets it;
     * the back text uses iconTypeface so the header_icon_back string renders as an icon glyph.
     */
    private void setupHeader(){
        TextView leftText = (TextView) findViewById(R.id.tv_header_left);
        TextView centerText = (TextView) findViewById(R.id.tv_header_center);
        leftText.setTypeface(iconTypeface);

        leftText.setText(R.string.header_icon_back);
        centerText.setText(R.string.transition_detail_title);
        StatusBarUtils.setColor(this, R.color.white, true);
        leftText.setTextColor(ColorUtils.getColor(resources, R.color.high_black));
        centerText.setTextColor(ColorUtils.getColor(resources, R.color.high_black));
        mLayoutHeader.setBackgroundColor(ColorUtils.getColor(resources, R.color.white));
    }

    private void initPlaceholder() {
    }

    /**
     * Wired up by the generated TransitionDetailActivity_ViewBinding, which attaches a debounced
     * click listener to the header's left view.
     */
    @OnClick(R.id.tv_header_left)
    void clickBack() {
        finish();
    }
}
