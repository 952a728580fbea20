/*
 * Shows one freight order to the driver and carries the driver's actions on it forward through the
 * order's states. The activity fetches the order detail, and each bind method fills one section of
 * the screen from that result: header, addresses, charges and totals, goods, evaluations and risk
 * notice. bindActionButtons turns the shipment state into an integer action mode. A tap then runs
 * that mode through handleAction, which gets location permission and a fix first where needed,
 * then dispatchAction, then a confirm dialog, and finally one server call. The fields latitude,
 * longitude, actionMode, isCredit, isNetOrder and netOrderParams are shared between those steps,
 * so each must be set by an earlier step before a later one reads it. A successful action reports
 * RESULT_OK and closes the screen, while the server's 1014 reply reloads the detail instead.
 */
package com.evlatra.qiyun.UI;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.WheelPicker;
import com.amap.api.location.AMapLocation;
import com.baidu.ocr.sdk.utils.DeviceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.AppConstants;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.DateUtils;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.GpsUtils;
import com.evlatra.qiyun.Utils.HtmlUtils;
import com.evlatra.qiyun.Utils.LocationHelper;
import com.evlatra.qiyun.Utils.LogUtils;
import com.evlatra.qiyun.Utils.NetOrderLocator;
import com.evlatra.qiyun.Utils.OrderTextRes;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.StringChooser;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.Utils.ViewVisibilityUtils;
import com.evlatra.qiyun.adapter.ReceiptImageAdapter;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.rxbus.RxBus;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.ErrorModel;
import com.evlatra.qiyun.httpservice.Model.FileModel;
import com.evlatra.qiyun.httpservice.Model.GetTruckInfoResult;
import com.evlatra.qiyun.httpservice.Model.LocationInfo;
import com.evlatra.qiyun.httpservice.Model.OrderDetailModel;
import com.evlatra.qiyun.httpservice.Model.OrderDetailResult;
import com.evlatra.qiyun.httpservice.Model.OrderFinishLocationRequest;
import com.evlatra.qiyun.httpservice.Model.OrderSummaryModel;
import com.evlatra.qiyun.httpservice.Model.OrderchargeModel;
import com.evlatra.qiyun.httpservice.Model.OrgAddressInfo;
import com.evlatra.qiyun.httpservice.Model.PostSetOrderOnWayForAppRequest;
import com.evlatra.qiyun.httpservice.Model.PutOrderArrivalForAppRequest;
import com.evlatra.qiyun.httpservice.Model.PutOrderInfoForAppRequest;
import com.evlatra.qiyun.httpservice.Model.PutOrderReceivedForAppRequest;
import com.evlatra.qiyun.httpservice.Model.TruckInfoModel;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.widget.CallDialog;
import com.evlatra.qiyun.widget.CollapsibleTextView;
import com.evlatra.qiyun.widget.CommonDialog;
import com.evlatra.qiyun.widget.LoadingOverlay;
import com.evlatra.qiyun.widget.LocationAuthDialog;
import com.evlatra.qiyun.widget.MultipleSelectionDialog;
import com.evlatra.qiyun.widget.OrderViews;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends RxBaseActivity {
    @BindView(R.id.ns_orderRealFind) NestedScrollView nestedScrollView;
    @BindView(R.id.tv_order_info_fold) CollapsibleTextView mTvOrderInfoFold;
    @BindView(R.id.layout_collapsible) LinearLayout mLayoutCollapsible;
    @BindView(R.id.layout_header) RelativeLayout mLayoutHeader;
    @BindView(R.id.tv_header_left) TextView mTvHeaderLeft;
    @BindView(R.id.tv_header_center) TextView mTvHeaderCenter;
    @BindView(R.id.tv_order_code) TextView mTvOrderCode;
    @BindView(R.id.tv_client) TextView mTvClient;
    @BindView(R.id.layout_remark) LinearLayout mLayoutRemark;
    @BindView(R.id.tv_remark_all) TextView mTvRemarkAll;
    @BindView(R.id.tv_start_time) TextView mTvStartTime;
    @BindView(R.id.layout_start_time) LinearLayout mLayoutStartTime;
    @BindView(R.id.layout_end_time) LinearLayout mLayoutEndTime;
    @BindView(R.id.tv_end_time) TextView mTvEndTime;
    @BindView(R.id.layout_start_address) LinearLayout mLayoutStartAddress;
    @BindView(R.id.layout_end_address) LinearLayout mLayoutEndAddress;
    @BindView(R.id.tv_payment_rate) TextView mTvPaymentRate;
    @BindView(R.id.layout_trans_money_list) LinearLayout mLayoutTransMoneyList;
    @BindView(R.id.layout_credit) RelativeLayout mLayoutPayTypeCredit;
    @BindView(R.id.tv_total_money) TextView mTvTotalMoney;
    @BindView(R.id.tv_credit_money) TextView mTvCreditMoney;
    @BindView(R.id.tv_offline_money) TextView mTvOfflineMoney;
    @BindView(R.id.layout_receivable_money) LinearLayout mLayoutPayType;
    @BindView(R.id.layout_offline) RelativeLayout mLayoutPayTypeOffline;
    @BindView(R.id.tv_real_received_money) TextView mTvReceivedMoney;
    @BindView(R.id.tv_credit_service_charge) TextView mTvServiceMoney;
    @BindView(R.id.tv_bank_string) TextView mTvBankNum;
    @BindView(R.id.layout_goods_list) LinearLayout mLayoutGoodsList;
    @BindView(R.id.layout_evaluate) LinearLayout mLayoutEvaluate;
    @BindView(R.id.tv_customer_evaluate) TextView mTvCustomerEvaluate;
    @BindView(R.id.tv_my_evaluate) TextView mTvMyEvaluate;
    @BindView(R.id.layout_risk_msg) LinearLayout mLayoutRiskMsg;
    @BindView(R.id.tv_risk_msg) TextView mTvRiskMsg;
    @BindView(R.id.img_risk_msg_clear) ImageView mImgRiskMsgClear;
    /**
     * Action chosen for the bottom button, or set to 0 or 1 by the deny and accept buttons. It is
     * public and read later by reportArrival, which uses it rather than a parameter to decide
     * whether arrival first goes through photo upload.
     */
    public int actionMode = 0;
    private CommonDialog actionDialog;
    private CommonDialog extraActionDialog;
    private CommonDialog chargeDialog;
    private CommonDialog locationForbidDialog;
    private OrderSummaryModel orderSummary;
    /**
     * Order id taken from the "OrderID" extra. Every server call on this screen uses it, and the
     * refresh broadcast is matched against it.
     */
    public String orderId;
    public boolean fromQr;
    private Dialog forceArriveDialog;

    /**
     * Last successful location fix, written only by checkLocationThenAct. A value of exactly 0 in
     * either coordinate is treated as having no fix, so buildLocationInfo and startTransport
     * refuse to send a request.
     */
    private double latitude = 0;
    private double longitude = 0;

    public String qrCodeId;
    /**
     * True when the summary's RelationMoney is greater than 0. It decides whether the credit pay
     * row, the service charge and the fee rate are shown, and whether an arrival in mode 3 goes to
     * photo upload with type 2.
     */
    private boolean isCredit;
    /**
     * True when IsSendNetworkPlatform equals 1. It switches which money fields are shown, hides
     * plan times and extra charges, and starts or stops NetOrderLocator around transport.
     */
    private boolean isNetOrder;
    /**
     * Value of the "type" extra; 1 makes the screen scroll down to the money list after each load.
     */
    public int pageType;
    private String orgId;
    /**
     * Built in bindAddresses for net orders only, so it stays null until a net order has loaded.
     * startTransport and reportArrival check for null before using it, and the photo upload screen
     * receives it as an extra.
     */
    private NetOrderLocator.NetOrderParams netOrderParams;
    private MultipleSelectionDialog truckVerifyDialog;
    private Dialog licenseExpiredDialog;
    private CallDialog phoneDialog;
    private LoadingOverlay loadingView;

    /**
     * Made here and replaced by a new instance in initData before the first request.
     */
    private QiyunHttpApi orderService = new QiyunHttpApi();
    /**
     * Reloads the detail when a broadcast carries this screen's order id. Because it is registered
     * in onResume and unregistered in onPause, broadcasts that arrive while the screen is in the
     * background are not seen.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String orderNo = intent.getStringExtra("OrderID");

            // The extra is compared against orderId, so broadcasts about other orders are ignored.
            if(orderNo.equals(orderId)) {
                loadOrderDetail();
            }
        }
    };


    /**
     * Reads the launch extras and then starts the first load. ButterKnife.bind must run before
     * setupViews, because the bound view fields are null until then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);

        // When "isFromQr" is true, the button mapping in bindActionButtons uses its QR branch, and
        // qrCodeId is later sent by reportOrderInfo.
        pageType = getIntent().getIntExtra("type", 0);
        qrCodeId = getIntent().getStringExtra("QRCodeID");
        orderId = getIntent().getStringExtra("OrderID");//运单Id
        fromQr = getIntent().getBooleanExtra("isFromQr", false);
        // The overlay covers the ns_all view. loadOrderDetail shows it as loading, then hides it
        // on success or turns it into a mask on any error.
        loadingView = new LoadingOverlay.LoadingOverlayBuilder(findViewById(R.id.ns_all)).build();

        setupViews();
        initData();
    }

    private void setupViews() {
        setupHeader();
    }

    /**
     * Gives the header a white background with dark text, and the status bar a matching light
     * style. The left label becomes a back icon drawn with iconTypeface, which is inherited from
     * the base activity.
     */
    private void setupHeader() {
        StatusBarUtils.setStatusBarColor(this, R.color.white, true);
        mLayoutHeader.setBackgroundColor(ColorUtils.getColor(getResources(), R.color.white));
        mTvHeaderLeft.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        mTvHeaderCenter.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));

        mTvHeaderLeft.setText(R.string.header_icon_back);
        mTvHeaderLeft.setTypeface(iconTypeface);
        mTvHeaderCenter.setText(R.string.trans_detail_title);
    }

    /**
     * Loads the detail once and then listens on the event stream. "finishTransDetail" closes the
     * screen with RESULT_OK, and "refreshTransDetail" reloads the detail; any other string is
     * ignored.
     */
    private void initData() {
        orderService = new QiyunHttpApi();
        loadOrderDetail();
        subscribeEvent(new ResultCallback() {
            @Override
            public void onResult(String s) {
                if ("finishTransDetail".equals(s)) {
                    setResult(RESULT_OK);
                    finish();
                } else if ("refreshTransDetail".equals(s)) {
                    loadOrderDetail();
                }
            }
        });
    }

    /**
     * Fetches the detail and, when ErrorCode is 0, runs every bind method in a fixed order. The
     * same method is called again after actions that return 1014, from the refresh broadcast and
     * event, and from checkChargesThenAct.
     */
    private void loadOrderDetail() {
        loadingView.showLoading();
        orderService.getOrderDetail(orderId)
                .compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber<OrderDetailResult>(
                        new ProgressSubscriber.ProgressResultListener<OrderDetailResult>() {
                            @Override
                            public void onSuccess(OrderDetailResult model) {
                                switch (model.error.ErrorCode) {
                                    case 0:
                                        // If the reply has no summary, the method returns before
                                        // loadingView.hide, so the loading overlay stays up.
                                        if (model.orderSummary == null) {
                                            return;
                                        }
                                        orderSummary = model.orderSummary;
                                        // isCredit, orgId and isNetOrder are set before any bind
                                        // call runs, because the bind methods read these fields
                                        // rather than the result.
                                        isCredit = orderSummary.RelationMoney > 0;
                                        orgId = model.orderSummary.ORGID;
                                        isNetOrder = orderSummary.IsSendNetworkPlatform == 1;
                                        // bindActionButtons runs first and reads
                                        // result.orderSummary directly. bindOrderSummary reads the
                                        // orderSummary field set just above, so that assignment
                                        // must stay ahead of it.
                                        bindActionButtons(model);
                                        bindOrderSummary(model);
                                        bindAddresses(model);
                                        bindMoney(model);
                                        bindGoods(model);
                                        scrollToTransMoney();
                                        bindEvaluate();
                                        bindRiskMsg();
                                        // The overlay is hidden only after every section has been
                                        // bound. A server error code instead shows its message and
                                        // leaves the mask covering the page.
                                        loadingView.hide();
                                        break;
                                    default:
                                        Toast.makeText(OrderDetailActivity.this, model.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                                        loadingView.showMask();
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                // A transport failure is handled the same way as a server error: a
                                // toast with the message, and the mask over the content.
                                Toast.makeText(OrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                                loadingView.showMask();
                            }
                        }, this, false));
    }

    /**
     * Runs only when pageType is 1. The scroll is posted so that it runs after layout, when
     * getBottom of the freshly filled money list is final.
     */
    private void scrollToTransMoney() {
        if (pageType == 1) {
            nestedScrollView.post(new Runnable() {
                @Override
                public void run() {
                    nestedScrollView.smoothScrollTo(0, mLayoutTransMoneyList.getBottom());
                }
            });
        }
    }

    /**
     * Fills the header block: bill code, client, remark, receipt number, plan times, receipt type
     * and receipt images. At the end it decides whether the fold toggle is shown, based on the
     * visibility set earlier in this same method.
     */
    private void bindOrderSummary(OrderDetailResult result) {
        if (result.orderSummary != null && result.orderSummary.OrderBillCode != null) {
            mTvOrderCode.setText(result.orderSummary.OrderBillCode);
        }
        if (result.orderSummary != null && result.orderSummary.ORGName != null) {
            // Carrier name and phone are used only for net orders. They are captured once here,
            // while the click handler for other orders reads OrgPhone from the field at the time
            // of the tap.
            final String carrierName = StringUtils.safeText(result.orderSummary.NominalCarrierName);
            final String carrierPhone = StringUtils.formatPhone(result.orderSummary.NominalCarrierPhone);
            mTvClient.setText(isNetOrder? carrierName : result.orderSummary.ORGName);
            mTvClient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap with an empty phone does nothing; otherwise the shared call dialog
                    // opens with that number.
                    String nowPhone = isNetOrder? carrierPhone : orderSummary.OrgPhone;
                    if(!StringUtils.isEmpty(nowPhone))
                    showPhoneDialog(nowPhone);
                }
            });
        }
        // These receipt views are not bound fields, so they are looked up again on each bind.
        LinearLayout layoutReceiptNumber = (LinearLayout) findViewById(R.id.layout_receipt_number);
        LinearLayout layoutReceiptType = (LinearLayout) findViewById(R.id.layout_receipt_type);
        TextView tvReceiptType = (TextView) findViewById(R.id.tv_receipt_type);
        TextView tvReceiptNumberType = (TextView) findViewById(R.id.tv_receipt_number);
        RecyclerView rvReceipt = (RecyclerView) findViewById(R.id.rv_receipt);
        LinearLayout layoutReceiptImage = (LinearLayout) findViewById(R.id.layout_receipt_img);

        // The remark row shows only for non-empty text. Its visibility feeds the fold decision
        // below for net orders.
        if (result.orderSummary != null && !StringUtils.isEmpty(result.orderSummary.OrderRemark)) {
            mLayoutRemark.setVisibility(View.VISIBLE);
            mTvRemarkAll.setText(result.orderSummary.OrderRemark);
        } else {
            mLayoutRemark.setVisibility(View.GONE);
        }

        // A receipt code that is blank after trimming hides the number row, and that visibility
        // also counts toward the net-order fold decision.
        if (!StringUtils.isBlank(result.orderSummary.ReceiptCode)) {
            tvReceiptNumberType.setText(result.orderSummary.ReceiptCode);
            layoutReceiptNumber.setVisibility(View.VISIBLE);
        } else {
            layoutReceiptNumber.setVisibility(View.GONE);
        }

        // Plan start and end times, and the receipt type, appear only for non-net orders. Each
        // time row hides itself when its date string is blank, and net orders hide all three.
        if(!isNetOrder) {
            if (!StringUtils.isBlank(orderSummary.StartPlanDate)) {
                mTvStartTime.setText(DateUtils.formatDateTimeSeconds(orderSummary.StartPlanDate));
                mLayoutStartTime.setVisibility(View.VISIBLE);
            } else {
                mLayoutStartTime.setVisibility(View.GONE);
            }

            if (!StringUtils.isBlank(orderSummary.EndPlanDate)) {
                mTvEndTime.setText(DateUtils.formatDateTimeSeconds(orderSummary.EndPlanDate));
                mLayoutEndTime.setVisibility(View.VISIBLE);
            } else {
                mLayoutEndTime.setVisibility(View.GONE);
            }
            layoutReceiptType.setVisibility(View.VISIBLE);
            tvReceiptType.setText(OrderSummaryModel.receiptTypeToString(result.orderSummary.ReceiptType));
        } else {
            mLayoutStartTime.setVisibility(View.GONE);
            mLayoutEndTime.setVisibility(View.GONE);
            layoutReceiptType.setVisibility(View.GONE);
        }

        // The file paths are collected in list order, so a tapped grid position is also the index
        // into the "urls" list passed to the viewer.
        List<FileModel> fileList = result.fileList;
        final ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            paths.add(fileList.get(i).FilePath);
        }

        // An empty file list hides the image section. Otherwise a three-column grid shows the
        // files, and a new adapter is built on every bind.
        if (fileList.size() == 0) {
            layoutReceiptImage.setVisibility(View.GONE);
        } else {
            layoutReceiptImage.setVisibility(View.VISIBLE);
            rvReceipt.setLayoutManager(new GridLayoutManager(this, 3));
            ReceiptImageAdapter receiptImageAdapter = new ReceiptImageAdapter(this, fileList);
            rvReceipt.setAdapter(receiptImageAdapter);
            receiptImageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    Intent intent = new Intent(OrderDetailActivity.this, ReceiptImageViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putStringArrayListExtra("urls", paths);
                    // The viewer opens with a scale-up animation that starts at the centre of the
                    // tapped cell, at half its width and height, from a zero-size rectangle.
                    ActivityOptionsCompat transitionActivityOptions =
                            ActivityOptionsCompat.makeScaleUpAnimation(view,
                                    view.getWidth() / 2, view.getHeight() / 2,
                                    0, 0);
                    ActivityCompat.startActivity(OrderDetailActivity.this, intent, transitionActivityOptions.toBundle());
                }
            });
        }

        // Non-net orders always show the fold toggle. Net orders show it only when the image
        // section, receipt number row or remark row ended up visible, so with none of them it is
        // hidden.
        if (!isNetOrder){
            mTvOrderInfoFold.setVisibility(View.VISIBLE);
        } else if (layoutReceiptImage.getVisibility() == View.VISIBLE || layoutReceiptNumber.getVisibility() == View.VISIBLE || mLayoutRemark.getVisibility() == View.VISIBLE){
            mTvOrderInfoFold.setVisibility(View.VISIBLE);
        } else {
            mTvOrderInfoFold.setVisibility(View.GONE);
        }

        // The toggle only switches the collapsible layout between VISIBLE and GONE. Its starting
        // state is whatever the layout already has.
        mTvOrderInfoFold.setCollapsibleListener(new CollapsibleTextView.ToggleListener() {
            @Override
            public void onToggle(boolean isExpanded) {
                mLayoutCollapsible.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Rebuilds the start and end address lists from scratch, with each phone button opening the
     * call dialog. For net orders it then fills netOrderParams from the first start and first end
     * address.
     */
    private void bindAddresses(OrderDetailResult result) {

        List<OrgAddressInfo> addressStartList = result.addressStartList;
        List<OrgAddressInfo> addressEndList = result.addressEndList;
        // removeAllViews runs first so that a reload does not add a second copy of each address.
        mLayoutStartAddress.removeAllViews();
        for (int i = 0; i < addressStartList.size(); i++) {
            final OrgAddressInfo address = addressStartList.get(i);
            View startView = new OrderViews.AddressViewBuilder(this)
                    .setAddress(address)
                    .setStart(true)
                    .setDisplayMode(addressStartList.size())
                    .setPhoneClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPhoneDialog(address.Phone);
                        }
                    })
                    .build();
            mLayoutStartAddress.addView(startView);
            // A divider goes after every entry except the last. For example, three start addresses
            // give address, divider, address, divider, address, and a single address gets no
            // divider.
            if (addressStartList.size() != 1 && i != addressStartList.size() - 1) {
                mLayoutStartAddress.addView(OrderViews.createDivider(this));
            }
        }
        mLayoutEndAddress.removeAllViews();
        for (int i = 0; i < addressEndList.size(); i++) {
            final OrgAddressInfo address = addressEndList.get(i);
            View endView = new OrderViews.AddressViewBuilder(this)
                    .setAddress(address)
                    .setStart(false)
                    .setDisplayMode(addressEndList.size())
                    .setPhoneClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPhoneDialog(address.Phone);
                        }
                    }).build();
            mLayoutEndAddress.addView(endView);
            if (addressEndList.size() != 1 && i != addressEndList.size() - 1) {
                mLayoutEndAddress.addView(OrderViews.createDivider(this));
            }
        }

        // The params are built only for net orders. The code reads index 0 of both lists without
        // checking their size, so it expects at least one start and one end address.
        if(isNetOrder) {
            netOrderParams = new NetOrderLocator.NetOrderParams();
            netOrderParams.setShippingNoteNumber(orderSummary.OrderBillCode);
            // The serial number is always the fixed string "0000".
            netOrderParams.setSerialNumber("0000");    //流水号
            // The size guards only cover the subdivision codes. Each code is picked by
            // StringChooser from the province, city and district ids of the first address.
            if(addressStartList.size() > 0) netOrderParams.setStartCountrySubdivisionCode(StringChooser.chooseString(addressStartList.get(0).ProvinceID, addressStartList.get(0).CityID, addressStartList.get(0).DistrictID));//行政区区编码
            if(addressEndList.size() > 0) netOrderParams.setEndCountrySubdivisionCode(StringChooser.chooseString(addressEndList.get(0).ProvinceID, addressEndList.get(0).CityID, addressEndList.get(0).DistrictID));//行政区区编码
            netOrderParams.setTrucKCode(result.orderSummary.TruckCode);//车牌号
            netOrderParams.setDriverName(result.orderSummary.Driver);//司机名称
            netOrderParams.setStartLongitude(result.addressStartList.get(0).Lng);//起始点经度
            netOrderParams.setStartLatitude(result.addressStartList.get(0).Lat);//起始点纬度
            netOrderParams.setStartLocationText(result.addressStartList.get(0).Address);//起始点位置
            netOrderParams.setEndLongitude(result.addressEndList.get(0).Lng);//结束点经度
            netOrderParams.setEndLatitude(result.addressEndList.get(0).Lat);//结束点纬度
            netOrderParams.setEndLocationText(result.addressEndList.get(0).Address);//结束点位置
            netOrderParams.setNetworkPlantformType(orderSummary.NetworkPlantformType);//网络平台企业类别
            netOrderParams.setOrderId(orderSummary.OrderID);//运单ID
        }
    }

    /**
     * The call dialog is built once, with the first number it gets. Every later call swaps the
     * number in through setPhone before showing it.
     */
    public void showPhoneDialog(String phone){
        if(phoneDialog == null) phoneDialog = new CallDialog.CallDialogBuilder(this, phone).build();
        phoneDialog.setPhone(phone);
        phoneDialog.show2();
    }


    /**
     * Fills the money section. The freight row comes first, then extra charges for non-net orders
     * or an oil and toll row for net orders, then the credit, offline and bank rows and the
     * totals.
     */
    private void bindMoney(OrderDetailResult result) {

        if (result.orderSummary != null) {
            // The rate shows only when Feerate is not blank and the order is on credit. "%s%%"
            // adds a literal percent sign after the formatted resource text.
            if (!StringUtils.isBlank(result.orderSummary.Feerate) && isCredit) {
                mTvPaymentRate.setVisibility(View.VISIBLE);
                mTvPaymentRate.setText(String.format("%s%%", StringUtils.formatRes(getResources(),R.string.trans_order_detail_payment_rate, result.orderSummary.Feerate)));
            } else {
                mTvPaymentRate.setVisibility(View.GONE);
            }
        } else {
            mTvPaymentRate.setVisibility(View.GONE);
        }
        // The list is cleared so that reloads replace rows instead of stacking them. The first row
        // is always the freight amount, taken from NewNetworkPlatformTransMoney for net orders and
        // from TransMoney otherwise.
        mLayoutTransMoneyList.removeAllViews();
        mLayoutTransMoneyList.addView(createTransMoneyItem(
                getString(R.string.order_detail_trans_money),
                StringUtils.formatRes(getResources(), R.string.rmb_format, StringUtils.formatMoney(isNetOrder? orderSummary.NewNetworkPlatformTransMoney : orderSummary.TransMoney)),
                "", ""));

        // Extra charges are listed only for non-net orders. ChargeType 1 prefixes the formatted
        // amount with "+" and ChargeType 2 with "-"; any other type has no sign.
        if(!isNetOrder) {
            List<OrderchargeModel> chargeList = result.orderchargeList;
            for (OrderchargeModel charge : chargeList) {
                String name = charge.ChargeStyle;
                String money = StringUtils.formatRes(getResources(), R.string.rmb_format, StringUtils.formatMoney(charge.ChargeMoney));
                String strStatus = "";
                String remark = charge.ChargeRemark;
                if (charge.ChargeType == 1) {
                    money = "+" + money;
                } else if (charge.ChargeType == 2) {
                    money = "-" + money;
                }
                // State 10 moves the charge into the confirm panel and leaves it out of the list.
                // States 20 and 30 get a status label, and any other state gets an empty status.
                switch (charge.State) {
                    case 10:    //未确认
                        strStatus = getString(R.string.order_detail_goods_extra_status_unchecked);
                        bindExtraAction(name, remark, strStatus, money, charge.OrderChargeID);
                        break;
                    case 20:    //已通过
                        strStatus = getString(R.string.trans_detail_extra_status_checked);
                        break;
                    case 30:    //已拒绝
                        strStatus = getString(R.string.trans_detail_extra_status_rejected);
                        break;
                }
                // Every charge whose state is not 10 becomes a row. A rejected charge is struck
                // through later, when createTransMoneyItem compares its status text.
                if (charge.State != 10) {
                    mLayoutTransMoneyList.addView(createTransMoneyItem(name, money, strStatus, remark));
                }
            }
        } else if(orderSummary.HideNewOilTollFeeMoney == 1 && orderSummary.NewOilTollFeeMoney != 0) {
            // For net orders, the oil and toll row is added only when HideNewOilTollFeeMoney
            // equals 1 and NewOilTollFeeMoney is not 0.
            mLayoutTransMoneyList.addView(createTransMoneyItem(getString(R.string.order_detail_oil_toll_fee_money),
                    StringUtils.formatRes(getResources(), R.string.rmb_format, StringUtils.formatMoney(result.orderSummary.NewOilTollFeeMoney)),
                    "", ""));
        }

        // Net orders use DriverNewTotalMoney for both the total and the amount received. Other
        // orders show TotalMoney as the total and DriverTotalMoney as the amount received.
        double totalMoney = isNetOrder? orderSummary.DriverNewTotalMoney : orderSummary.TotalMoney;
        double realMoney = isNetOrder? orderSummary.DriverNewTotalMoney : orderSummary.DriverTotalMoney;
        double serviceMoney = orderSummary.RelationFeeMoney;
        // Offline money comes from NewOfflineMoney for net orders and from UnRelationMoney
        // otherwise. Its row appears only when the amount is greater than 0.
        double offlineMoney = isNetOrder? orderSummary.NewOfflineMoney : orderSummary.UnRelationMoney;

        // The credit row shows RelationMoney, the same value that made isCredit true, and the
        // service line shows RelationFeeMoney. Both rows are hidden when the order is not on
        // credit.
        if (isCredit) {
            mLayoutPayTypeCredit.setVisibility(View.VISIBLE);
            mTvCreditMoney.setText(StringUtils.formatRes(getResources(), R.string.rmb_format, StringUtils.formatMoney(orderSummary.RelationMoney.doubleValue())));
            mTvServiceMoney.setVisibility(View.VISIBLE);
            mTvServiceMoney.setText(StringUtils.formatRes(getResources(), R.string.order_detail_credit_service_charge, StringUtils.formatMoney(serviceMoney)));
        } else {
            mLayoutPayTypeCredit.setVisibility(View.GONE);
            mTvServiceMoney.setVisibility(View.GONE);
        }
        if (offlineMoney > 0) {
            mLayoutPayTypeOffline.setVisibility(View.VISIBLE);
            mTvOfflineMoney.setText(StringUtils.formatRes(getResources(), R.string.rmb_format, StringUtils.formatMoney(offlineMoney)));
        } else {
            mLayoutPayTypeOffline.setVisibility(View.GONE);
        }
        // The bank line shows only when an account number is present. It combines the masked
        // number from maskBankNumber with BankName.
        if(StringUtils.isEmpty(orderSummary.BankAccountNum)) {
            mTvBankNum.setVisibility(View.GONE);
        } else {
            mTvBankNum.setVisibility(View.VISIBLE);
            mTvBankNum.setText(StringUtils.formatRes(getResources(), R.string.order_detail_bank_string,
                    StringUtils.maskBankNumber(orderSummary.BankAccountNum), orderSummary.BankName));
        }
        // The total text is passed through fromHtml, so markup inside the trans_detail_total
        // resource is rendered as styled text.
        mTvTotalMoney.setText(HtmlUtils.fromHtml(StringUtils.formatRes(getResources(), R.string.trans_detail_total, StringUtils.formatMoney(totalMoney))));
        mTvReceivedMoney.setText(StringUtils.formatRes(getResources(), R.string.order_detail_real_received_money, StringUtils.formatMoney(realMoney)));
    }

    /**
     * Rebuilds the goods list, one view per item, with dividers placed between entries in the same
     * way as the address lists. Every item view also gets the full start and end address lists.
     */
    private void bindGoods(OrderDetailResult result) {
        List<OrderDetailModel> list = result.orderItemList;
        mLayoutGoodsList.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            OrderDetailModel model = list.get(i);

            View container = new OrderViews.GoodsDetailBuilder(this, isNetOrder)
                    .setOrder(model)
                    .setAddresses(result.addressStartList, result.addressEndList)
                    .build();

            mLayoutGoodsList.addView(container);
            if (list.size() != 1 && i != list.size() - 1) {
                mLayoutGoodsList.addView(OrderViews.createDivider(this));
            }
        }
    }

    /**
     * The evaluation block appears only for net orders whose ShipmentState, not NewShipmentState,
     * equals "106". Otherwise its visibility is left unchanged.
     */
    private void bindEvaluate() {
        if(isNetOrder && "106".equals(orderSummary.ShipmentState)) {
            mLayoutEvaluate.setVisibility(View.VISIBLE);
            int customerEvaluateTextRes = R.string.order_detail_not_evaluated;
            int myEvaluateTextRes = R.string.order_detail_evaluated;
            // A state of 1 counts as evaluated. The customer row is clickable and shows its arrow
            // only once the customer has evaluated; the driver's own row turns grey with a prompt
            // until the driver has.
            boolean isCustomerEvaluated = orderSummary.OrgAppraiseState == 1;
            boolean isMyEvaluated = orderSummary.DriverAppraiseState == 1;
            mTvCustomerEvaluate.setText(isCustomerEvaluated ? R.string.order_detail_evaluated : customerEvaluateTextRes);
            findViewById(R.id.layout_customer_evaluate).setEnabled(isCustomerEvaluated);
            findViewById(R.id.tv_customer_evaluate_arrow).setVisibility(isCustomerEvaluated ? View.VISIBLE : View.GONE);
            mTvMyEvaluate.setText(isMyEvaluated ? myEvaluateTextRes : R.string.order_detail_to_evaluate);
            mTvMyEvaluate.setTextColor(ColorUtils.getColor(isMyEvaluated ? R.color.mid_black : R.color.color_grey4));
        }
    }

    /**
     * Opens the evaluation screen with "type" set to 0 for the customer's evaluation or 1 for the
     * driver's. A tap on the customer row returns early while OrgAppraiseState is 0.
     */
    @OnClick void goToEvaluateDetail(View view) {
        Intent intent = new Intent(this, OrderEvaluateActivity.class);
        switch (view.getId()) {
            case R.id.layout_customer_evaluate:
                if(orderSummary.OrgAppraiseState == 0) {
                    return;
                }
                intent.putExtra("type", 0)
                        .putExtra("stars", orderSummary.OrgAppraisePoint)
                        .putExtra("remark", orderSummary.OrgAppraiseRemark);
                break;
            case R.id.layout_my_evaluate:
                // The driver's row also passes "state" and "orderId", which the customer row does
                // not.
                intent.putExtra("type", 1)
                        .putExtra("state", orderSummary.DriverAppraiseState)
                        .putExtra("stars", orderSummary.DriverAppraisePoint)
                        .putExtra("orderId",orderSummary.OrderID)
                        .putExtra("remark", orderSummary.DriverAppraiseRemark);
                break;
        }
        // If the id matched neither case, the evaluation screen still starts, with no extras.
        startActivity(intent);

    }


    /**
     * setViewGone hides the panel when RiskMsg is blank. The text and the close handler are set
     * only when it returns false, meaning the panel stays visible.
     */
    private void bindRiskMsg() {
        if(!ViewVisibilityUtils.setViewGone(mLayoutRiskMsg, StringUtils.isBlank(orderSummary.RiskMsg))) {
            mTvRiskMsg.setText(orderSummary.RiskMsg);
            // The close icon only hides the panel. The next successful load shows it again if
            // RiskMsg is still not blank.
            mImgRiskMsgClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewVisibilityUtils.setViewGone(mLayoutRiskMsg, true);
                }
            });
        }
    }

    /**
     * Fills the single confirm panel for a charge in state 10 and wires its agree and deny buttons
     * to that charge id. If several charges are pending, each call rewrites the same panel, so the
     * last pending charge in the list is the one shown.
     */
    private void bindExtraAction( String name,  String remark, String strStatus, String money, final String chargeId) {
        RelativeLayout layoutExtraAction = (RelativeLayout) findViewById(R.id.layout_extra_action);
        layoutExtraAction.setVisibility(View.VISIBLE);

        TextView tvExtraName = (TextView) findViewById(R.id.tv_extra_name);
        TextView tvExtraReason = (TextView) findViewById(R.id.tv_extra_reason);
        TextView tvExtraStatus = (TextView) findViewById(R.id.tv_extra_status);
        TextView tvExtraPrice = (TextView) findViewById(R.id.tv_extra_price);
        tvExtraName.setText(name);
        // A blank remark leaves the reason view as it was.
        if(!StringUtils.isBlank(remark)) {
            tvExtraReason.setText(StringUtils.formatRes(getResources(), R.string.order_detail_reason, remark));
        }
        tvExtraStatus.setText(strStatus);
        tvExtraPrice.setText(money);
        // 2 = deny, 1 = agree
        findViewById(R.id.btn_order_detail_extra_deny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExtraActionConfirm(chargeId, 2);
            }
        });

        // Both buttons go through showExtraActionConfirm, which asks the driver before any request
        // is sent.
        findViewById(R.id.btn_order_detail_extra_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExtraActionConfirm(chargeId, 1);
            }
        });
    }

    /**
     * Inflates one money row. The reason line is hidden when the remark is empty, and the
     * bracketed status label is left unset when the status is empty.
     */
    private View createTransMoneyItem(String name, String money, String status, String remark) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_order_detail_trans_money, null);
        TextView tvTransType = (TextView) view.findViewById(R.id.tv_trans_money_type);
        TextView tvReason = (TextView) view.findViewById(R.id.tv_remark);
        TextView tvTransMoney = (TextView) view.findViewById(R.id.tv_trans_money);
        TextView tvTransMoneyStatus = (TextView) view.findViewById(R.id.tv_trans_money_status);

        tvTransType.setText(name);
        // The reason text is formatted even when the remark is empty; the visibility on the next
        // line is what hides it.
        tvReason.setText(StringUtils.formatRes(getResources(), R.string.order_detail_reason, remark));
        tvReason.setVisibility(StringUtils.isEmpty(remark)? View.GONE : View.VISIBLE);

        // A charge is struck through by matching its status against the rejected string resource.
        // Renaming that resource text without also changing the status set in bindMoney would stop
        // the strikethrough.
        if (getString(R.string.trans_detail_extra_status_rejected).equals(status)) {
            SpannableString spannableString = new SpannableString(money);
            spannableString.setSpan(new StrikethroughSpan(), 0, money.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvTransMoney.setText(spannableString);
        } else {
            tvTransMoney.setText(money);
        }
        if (!StringUtils.isEmpty(status)) {
            tvTransMoneyStatus.setText(String.format("[%s]", status));
        }
        return view;
    }

    /**
     * A single dialog is built once and reused. Each call sets the title for action 1 (agree) or 2
     * (deny) and replaces the positive listener, so the captured charge id is always the one just
     * tapped.
     */
    private void showExtraActionConfirm(final String orderChargeId, final int action) {
        if (extraActionDialog == null) {
            extraActionDialog = new CommonDialog.Builder(this)
                    .build();
        }

        switch (action) {
            case 1:
                extraActionDialog.setTitle(R.string.extra_action_agree_confirm);
                break;
            case 2:
                extraActionDialog.setTitle(R.string.extra_action_deny_confirm);
                break;
            default:
                break;
        }
        // Confirming sends agreeExtraAction for action 1 or denyExtraAction for action 2, then
        // dismisses the dialog. Any other action only dismisses it.
        extraActionDialog.setPositiveOnClickListener(new CommonDialog.OnButtonClickListener() {
            @Override
            public void onClick2(int which, DialogInterface dialog) {
                switch (action) {
                    case 1:
                        agreeExtraAction(orderChargeId);
                        break;
                    case 2:
                        denyExtraAction(orderChargeId);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        extraActionDialog.show();
    }

    /**
     * Agreeing sends the charge id through finishOrder on the service, and denying sends it
     * through cancelTruckOrder. Both replies go to the same observer, keyed by action.
     */
    private void agreeExtraAction(String orderChargeId) {
        orderService.finishOrder(orderChargeId)
                .compose(bindToLifecycle())
                .subscribe(createExtraActionObserver(1));
    }

    private void denyExtraAction(String orderChargeId) {
        orderService.cancelTruckOrder(orderChargeId)
                .compose(bindToLifecycle())
                .subscribe(createExtraActionObserver(2));
    }

    /**
     * On ErrorCode 0, shows the agree or deny success message, sets RESULT_OK and closes the
     * screen. Code 1014 reloads the detail and shows the state-changed message; any other code or
     * a failure only shows the message.
     */
    private ProgressSubscriber<CommonResult> createExtraActionObserver(final int action) {
        return new ProgressSubscriber<CommonResult>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
            @Override
            public void onSuccess(CommonResult model) {
                switch (model.error.ErrorCode) {
                    case 0:
                        showToastResId(action == 1? R.string.extra_action_agree_success : R.string.extra_action_deny_success);
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case 1014:
                        loadOrderDetail();
                        showToastResId(R.string.order_state_change);
                        break;
                    default:
                        showToast(model.error.ErrorMsg);
                        break;
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        }, this, true);
    }

    /**
     * Sets the visibility and style of the three action areas through OrderViews.ButtonState, then
     * maps the shipment state to actionMode. Last, it wires the bottom button to the current
     * actionMode and the deny and accept buttons to modes 0 and 1.
     */
    private void bindActionButtons(OrderDetailResult result){
        // A pending charge is any entry with State 10; a null list counts as none. The flag goes
        // into ButtonState together with the QR flag, shipment state, net flag and SCFRelationID.
        List<OrderchargeModel> list = result.orderchargeList;
        boolean chargePending = false;
        if(list != null) {
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).State == 10) {
                    chargePending = true;
                }
            }
        }
        OrderSummaryModel orderSummary = result.orderSummary;
        String shipState = orderSummary.NewShipmentState;
        String scfRelationId = orderSummary.SCFRelationID;

        RelativeLayout layoutButtons = (RelativeLayout) findViewById(R.id.layout_order_action);
        LinearLayout layoutButtonNew = (LinearLayout) findViewById(R.id.layout_detail_order_accept);
        TextView tvButtonLeft = (TextView) findViewById(R.id.tv_order_deny);
        TextView tvButtonRight = (TextView) findViewById(R.id.tv_order_accept);
        TextView tvBottom = (TextView) findViewById(R.id.tv_detail_order_bottom);

        OrderViews.ButtonState buttonState = new OrderViews.ButtonState(this, fromQr, shipState, chargePending, isNetOrder, scfRelationId);
        layoutButtons.setVisibility(buttonState.getFirstVisibility());
        layoutButtonNew.setVisibility(buttonState.getSecondVisibility());
        tvBottom.setVisibility(buttonState.getThirdVisibility());
        tvBottom.setTextColor(buttonState.getTextColor());
        tvBottom.setBackgroundResource(buttonState.getBackgroundRes());
        tvBottom.setEnabled(buttonState.isEnabled());
        // A text resource of 0 means no text is given, so the bottom label keeps its previous
        // text.
        if(buttonState.getTextRes() != 0) tvBottom.setText(buttonState.getTextRes());

        // map the shipment state to the action of the bottom button
        if(fromQr) {
            // In the QR flow only state "100" sets a mode, 11. Any other state leaves actionMode
            // as it was, which is 0 on the first load.
            switch (shipState) {
                case "100":
                    actionMode = 11;
                    break;
            }
        } else {
            // Outside the QR flow, "101" gives mode 2 directly. Every other state falls to
            // default, where two switches run one after the other, and the second overrides the
            // first for the states it names.
            switch (shipState) {
                case "101":
                    actionMode = 2;
                    break;
                default:
                    // The first inner switch maps "1014" to 2, "1011" and "1012" to 8, and "1041"
                    // and "1042" to 9.
                    switch (shipState) {
                        case "1014":
                            actionMode = 2;
                            break;
                        case "1011":
                        case "1012":
                            actionMode = 8;
                            break;
                        default:
                            switch (shipState) {
                                case "1041":
                                case "1042":
                                    actionMode = 9;
                                    break;
                            }
                            break;
                    }
                    // The second switch maps "103" to 3 or 7, "104" and "105" to 5, and "200" and
                    // "300" to 4. For example, state "103" with ReceiptType 30 gives mode 7, and
                    // with ReceiptType 10 it gives mode 3.
                    switch (shipState) {
                        case "103":
                            actionMode = (orderSummary.ReceiptType == 30 || orderSummary.ReceiptType == 40) ? 7 : 3;
                            break;
                        case "105":
                        case "104":
                            actionMode = 5;
                            break;
                        case "200":
                        case "300":
                            actionMode = 4;
                            break;
                    }
                    break;
            }
        }

        // The listener reads the actionMode field when the button is tapped, not when it is wired,
        // so a later reload or a deny or accept tap changes what the bottom button does.
        tvBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAction(actionMode);
            }
        });

        tvButtonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionMode = 0; //不同意
                handleAction(actionMode);
            }
        });

        tvButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionMode = 1; //同意
                handleAction(actionMode);
            }
        });
    }

    /**
     * Modes 0, 4 and 5 go straight to dispatch. Every other mode first needs coarse location
     * permission; if it is missing, an explanation dialog runs before the system request, and a
     * denial does nothing.
     */
    private void handleAction(final int mode) {
        if (mode == 0 || mode == 4 || mode == 5) {
            dispatchAction(mode);
        } else {
            //permission check
            if(PermissionsUtil.hasPermission(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})) {
                checkLocationThenAct(mode);
            } else {
                LocationAuthDialog.showDialog(this, new LocationAuthDialog.OnAgreeListener() {
                    @Override
                    public void onAgree() {
                        PermissionsUtil.requestPermission(OrderDetailActivity.this, new PermissionListener() {
                            @Override
                            public void permissionGranted(@NonNull String[] permissions) {
                                checkLocationThenAct(mode);
                            }

                            @Override
                            public void permissionDenied(@NonNull String[] permissions) {
                            }
                        }, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
                    }
                });
            }
        }
    }

    /**
     * Asks for one location fix. A fix with error code 0 stores the coordinates, starts the
     * location service and dispatches the mode. Codes 12 and 13 show a dialog that leads to
     * settings, and any other code, or a cancel, does nothing.
     */
    private void checkLocationThenAct(final int mode) {

        // Writes the GPS switch state and the permission check result to the error log under the
        // "locationtest" tag.
        LogUtils.logError("locationtest", "GpsUtils.isOPen(this): " + GpsUtils.isGpsEnabled(this) + " app location permission:" +
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) );
        LocationHelper.getRequester(this).requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(AMapLocation location) {
                switch (location.getErrorCode()) {
                    case 0:
                        // These coordinates are the only source for buildLocationInfo and
                        // startTransport. An action that runs without this step, such as one
                        // reached through the truck picker after dispatch, uses whatever fix was
                        // stored last.
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        GpsUtils.startLocationService();
                        dispatchAction(mode);
                        break;
                    case 12:
                    case 13:
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
                            builder.setMessage(R.string.order_action_warning_no_location)
                                    .setPositiveButton(R.string.order_action_warning_no_location_setting, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // If GPS is already on, the button opens this app's
                                            // details page in system settings; otherwise it opens
                                            // the system location source settings.
                                            if (GpsUtils.isGpsEnabled(OrderDetailActivity.this)) {
                                                //跳转到 APP 设置界面
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.parse("package:" + getPackageName()));
                                                startActivity(intent);
                                            } else {
                                                //跳转到系统设置界面
                                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                startActivity(intent);
                                            }
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                            builder.create().show();
                        }
                        break;
                }
            }

            @Override
            public void onCancelled() {

            }
        },true);
    }

    /**
     * Sends modes 8 and 9 to the cargo documents screen and modes 3 and 7 to the pending-charge
     * check. Modes 1 and 11 go to truck selection when the order has no TruckID, and everything
     * else goes straight to the confirm dialog.
     */
    private void dispatchAction(int mode) {
        // NewShipmentState must be a numeric string here, or Integer.parseInt throws
        // NumberFormatException.
        if(mode == 8) {
            CargoDocumentsActivity.start(this, orderId, Integer.parseInt(orderSummary.NewShipmentState), orderSummary.TruckCode);
        } else if(mode == 9) {
            CargoDocumentsActivity.startUnload(this, orderId, Integer.parseInt(orderSummary.NewShipmentState), orderSummary.TruckCode);
        } else {
            // When TruckID is blank, modes 1 and 11 first load the driver's trucks so that one can
            // be picked. When TruckID is present, they use the order's own truck code and id.
            if((mode == 1 || mode == 11) && (StringUtils.isBlank(orderSummary.TruckID))) {
                // no truck on the order yet: let the driver pick one first
                loadTruckInfoThenAct(mode);
            } else if(mode == 3 || mode == 7) {
                checkChargesThenAct(mode);
            } else {
                showTruckOperationDialog(mode, orderSummary.TruckCode, orderSummary.TruckID, Integer.parseInt(orderSummary.NewShipmentState));
            }
        }
    }

    /**
     * Fetches the detail again before an arrival. If any extra charge is still in State 10, the
     * arrival is stopped; otherwise markMessageRead is sent and, on ErrorCode 0,
     * reportFinishLocation runs for the mode.
     */
    private void checkChargesThenAct(final int mode){
        io.reactivex.Observable<CommonResult> checkObservable = orderService.getOrderDetail(orderId)
                .flatMap(new io.reactivex.functions.Function<OrderDetailResult, io.reactivex.Observable<CommonResult>>() {
                    @Override
                    public io.reactivex.Observable<CommonResult> apply(OrderDetailResult orderDetailResult) throws Exception {
                        // A local result with ErrorCode 1 and an empty message stands for a
                        // stopped check. The subscriber shows a toast only for a non-empty
                        // message, so the blocked case shows just the charge dialog.
                        CommonResult errorResult = new CommonResult();
                        ErrorModel errorModel = new ErrorModel();
                        errorModel.ErrorCode = 1;
                        errorModel.ErrorMsg = "";
                        errorResult.error = errorModel;

                        if(orderDetailResult.error.ErrorCode == 0) {
                            // an unconfirmed extra charge blocks the arrival
                            for (int i = 0; i < orderDetailResult.orderchargeList.size(); i++) {
                                // A pending charge also reloads the page, so the confirm panel and
                                // the buttons reflect that charge.
                                if (orderDetailResult.orderchargeList.get(i).State == 10) {
                                    loadOrderDetail();
                                    showChargeDialog();
                                    return io.reactivex.Observable.just(errorResult);
                                }
                            }

                            return orderService.markMessageRead(orderId);
                        } else {
                            // A failed detail fetch keeps ErrorCode 1 but carries the server's
                            // message, so the subscriber shows it as a toast.
                            errorResult.error.ErrorMsg = orderDetailResult.error.ErrorMsg;
                            return io.reactivex.Observable.just(errorResult);
                        }
                    }
                });

        checkObservable
                .compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber<CommonResult>(
                        new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                            @Override
                            public void onSuccess(CommonResult model) {

                                // Code 0 goes on to report the finish location. Code 5040 opens
                                // the location-forbidden dialog, and any other code shows its
                                // message only when that message is not empty.
                                if(model.error.ErrorCode == 0) {
                                    reportFinishLocation(mode);
                                } else {
                                    switch (model.error.ErrorCode) {
                                        case 5040:
                                            showLocationForbidDialog();
                                            break;
                                        default:
                                            if(!StringUtils.isEmpty(model.error.ErrorMsg)) {
                                                Toast.makeText(OrderDetailActivity.this, model.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Toast.makeText(OrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }, this, true));
    }

    /**
     * Built once with a red title and a single OK button, then reused each time a pending charge
     * blocks an arrival.
     */
    private void showChargeDialog(){
        if(chargeDialog == null) {
            chargeDialog = new CommonDialog.Builder(this)
                    .setTitleParams(new CommonDialog.TextParams()
                            .setTextResId(R.string.dialog_charge)
                            .setTextColor(ColorUtils.getColor(R.color.red)))
                    .setPositiveButton(new CommonDialog.TextParams()
                            .setTextResId(R.string.ok)
                            .setTextColor(ColorUtils.getColor(R.color.color_logistics_primary)))
                    .build();
        }
        chargeDialog.show();
    }

    /**
     * Built once and reused. It opens for the 5040 reply from the charge check, transport start,
     * arrival, receipt and QR report calls.
     */
    private void showLocationForbidDialog(){
        if(locationForbidDialog == null){
            locationForbidDialog = new CommonDialog.Builder(this)
                    .setTitleParams(new CommonDialog.TextParams()
                            .setTextResId(R.string.dialog_location_forbid_content))
                    .setPositiveButton(new CommonDialog.TextParams()
                            .setTextResId(R.string.dialog_location_forbid_button))
                    .build();
        }
        locationForbidDialog.show();
    }

    /**
     * One reusable dialog whose title and button text come from OrderTextRes for the mode. The
     * positive listener is replaced on every call, so the truck code and id captured for the last
     * call are the ones sent.
     */
    public void showTruckOperationDialog(final int mode, final String truckCode, final String truckId, int truckStatus) {

        if(actionDialog == null) {
            actionDialog = new CommonDialog.Builder(this).build();
        }
        actionDialog.setTitle(OrderTextRes.getTitleRes(mode));
        actionDialog.setPositiveText(OrderTextRes.getButtonRes(mode));
        actionDialog.setPositiveOnClickListener(new CommonDialog.OnButtonClickListener() {
            @Override
            public void onClick2(int which, DialogInterface dialog) {
                switch (mode) {
                    case 11:
                        reportOrderInfo(orgId, orderId, qrCodeId, truckCode, truckId);
                        break;
                    case 0:
                        finishOrder(orderId);
                        break;
                    case 1:
                        // Accepting sends TotalMoney as String.valueOf(double); for example, 1200
                        // is sent as "1200.0".
                        reportReceived(orderId, String.valueOf(orderSummary.TotalMoney), truckCode, truckId);
                        break;
                    case 2:
                        startTransport(orderId);
                        break;
                    case 6:
                        Intent truckIntent = new Intent(OrderDetailActivity.this, CarAddActivity.class);
                        startActivity(truckIntent);
                        break;
                    // Modes 3 and 7 both report arrival. reportArrival then reads the actionMode
                    // field, not this mode, to decide whether photo upload comes first.
                    case 3:
                    case 7:
                        reportArrival();
                        break;
                    case 4:
                        completeOrder(orderId);
                        break;
                    case 5:
                        // Mode 5 opens photo upload with type 0 and request code 100.
                        // onActivityResult closes this screen once that upload returns RESULT_OK.
                        Intent intent = new Intent(OrderDetailActivity.this, UploadPhotoActivity.class);
                        intent.putExtra("RelationID", orderId);
                        intent.putExtra("type", 0);
                        startActivityForResult(intent, 100);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        actionDialog.show();
    }

    /**
     * Shown when reportFinishLocation gets 1005. Confirming reports arrival anyway for modes 3 and
     * 7. A second call while the dialog is already showing returns early, so the content is not
     * set again on the open dialog.
     */
    public void showForceArriveDialog(final int mode) {
        if(forceArriveDialog == null) {
            forceArriveDialog = new Dialog(this, R.style.bottomDialog);
        }
        if(forceArriveDialog.isShowing()) {
            return;
        }
        // The content view and listeners are set again on every show. The window is made as wide
        // as the display, with 50 dp of side padding on the decor view, and centred.
        Window window = forceArriveDialog.getWindow();
        window.setContentView(R.layout.dialog_force_arrive);

        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.x = 0;
        windowParams.y = 0;
        windowParams.width = (window.getWindowManager().getDefaultDisplay().getWidth());
        window.setAttributes(windowParams);
        int padding = DensityUtils.dpToPx(this, 50.0F);
        window.getDecorView().setPadding(padding, 0, padding, 0);

        TextView tvOk = (TextView)window.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView)window.findViewById(R.id.tv_cancel);
        TextView tvDialogText = (TextView)window.findViewById(R.id.tv_dialog_text);
        // Modes 3 and 7 set the same button and message text. Any other mode keeps the layout's
        // default text, and its OK button only dismisses the dialog.
        switch (mode) {
            case 3:
                tvOk.setText(R.string.confirm);
                tvDialogText.setText(R.string.dialog_force_arrive_content);
                break;
            case 7:
                tvOk.setText(R.string.confirm);
                tvDialogText.setText(R.string.dialog_force_arrive_content);
                break;
        }
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mode) {
                    case 3:
                    case 7:
                        reportArrival();
                        break;
                }
                forceArriveDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceArriveDialog.dismiss();
            }
        });
        forceArriveDialog.show();
    }

    /**
     * Sends the stored coordinates and device id for the order. Code 0 goes on to report arrival
     * and code 1005 opens the force-arrive dialog; other codes and failures show the message.
     */
    private void reportFinishLocation(final int mode) {
        OrderFinishLocationRequest request = new OrderFinishLocationRequest();
        LocationInfo locationInfo = new LocationInfo();
        locationInfo.AppID = DeviceUtil.getDeviceId(this);
        locationInfo.Lat = latitude;
        locationInfo.Lng = longitude;
        request.LocationInfo = locationInfo;
        request.OrderID = orderId;

        orderService.reportFinishLocation(request)
                .compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber<CommonResult>(
                        new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                            @Override
                            public void onSuccess(CommonResult model) {
                                switch (model.error.ErrorCode) {
                                    case 0:
                                        reportArrival();
                                        break;
                                    case 1005:
                                        showForceArriveDialog(mode);
                                        break;
                                    default:
                                        Toast.makeText(OrderDetailActivity.this, model.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Toast.makeText(OrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }, this, true));
    }

    /**
     * Shows the driver's trucks in a bottom wheel that does not wrap around, using the
     * dialog_choose_bank layout. Confirming takes the selected TruckInfoModel and opens the
     * confirm dialog with its code and id, passing 0 as the truck status.
     */
    private void showTruckPicker(final int mode, List<TruckInfoModel> truckInfoModels) {
        final Dialog dialog = new Dialog(this, R.style.bottomDialog);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_choose_bank);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = (window.getWindowManager().getDefaultDisplay().getWidth());
        window.setAttributes(params);

        Button btnPositive = (Button)window.findViewById(R.id.positive);
        Button btnNegative = (Button)window.findViewById(R.id.negative);
        final WheelPicker wheelPicker = (WheelPicker)window.findViewById(R.id.wp_bank);
        wheelPicker.setCyclic(false);
        wheelPicker.setData(truckInfoModels);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The selection is read after dismiss. The wheel's data list holds the same
                // TruckInfoModel objects that were passed in, so the cast holds.
                TruckInfoModel model = (TruckInfoModel) wheelPicker.getData().get(wheelPicker.getCurrentItemPosition());
                String truckCode = model.TruckCode;
                String truckId = model.TruckID;
                showTruckOperationDialog(mode, truckCode, truckId, 0);
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * An empty truck list opens the truck verification prompt, and a non-empty list opens the
     * picker. A non-zero ErrorCode only shows its message.
     */
    private void loadTruckInfoThenAct(final int mode) {
        orderService.getTruckInfo("")
                .compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber<GetTruckInfoResult>(
                        new ProgressSubscriber.ProgressResultListener<GetTruckInfoResult>() {
                            @Override
                            public void onSuccess(GetTruckInfoResult model) {
                                if(model.error.ErrorCode == 0) {
                                    if(model.truckInfo.size() == 0) {
                                        showTruckVerifyDialog();
                                    } else {
                                        showTruckPicker(mode, model.truckInfo);
                                    }
                                } else {
                                    Toast.makeText(OrderDetailActivity.this, model.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Toast.makeText(OrderDetailActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }, this, true));
    }

    /**
     * Sends confirmOrderPickup for mode 0, the deny button. Code 0 sets RESULT_OK and closes, code
     * 1014 reloads with the state-changed message, and other codes and failures show the message.
     */
    private void finishOrder(final String orderId) {
        orderService.confirmOrderPickup(orderId)
                .compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber<CommonResult>(
                        new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                            @Override
                            public void onSuccess(CommonResult model) {
                                switch (model.error.ErrorCode){
                                    case 0:
                                        setResult(RESULT_OK);
                                        finish();
                                        break;
                                    case 1014:
                                        loadOrderDetail();
                                        Toast.makeText(OrderDetailActivity.this, R.string.order_state_change, Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        Toast.makeText(OrderDetailActivity.this, model.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                                        break;
                                }

                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Toast.makeText(OrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }, this, true));
    }

    /**
     * Starts transport for mode 2 using the stored fix. Without a non-zero fix it shows
     * location_zero and sends nothing.
     */
    private void startTransport(final String orderId) {
        LocationInfo locationInfo = new LocationInfo();
        locationInfo.AppID = DeviceUtil.getDeviceId(this);
        locationInfo.Lat = latitude;
        locationInfo.Lng = longitude;
        locationInfo.LocationSourceType = "0";

        if (latitude == 0 || longitude == 0) {
            Toast.makeText(this, R.string.location_zero, Toast.LENGTH_SHORT).show();
            return;
        }
        // Code 0 closes the screen with RESULT_OK. 1014 reloads, 5040 opens the location-forbidden
        // dialog, and other codes show the message.
        PostSetOrderOnWayForAppRequest onWay = new PostSetOrderOnWayForAppRequest();
        onWay.OrderID = orderId;
        onWay.LocationInfo = locationInfo;
        orderService.setOrderOnWay(onWay)
                .compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber<CommonResult>(
                        new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                            @Override
                            public void onSuccess(CommonResult model) {
                                switch (model.error.ErrorCode){
                                    case 0:
                                        setResult(RESULT_OK);
                                        finish();
                                        break;
                                    case 1014:
                                        loadOrderDetail();
                                        Toast.makeText(OrderDetailActivity.this, R.string.order_state_change, Toast.LENGTH_SHORT).show();
                                        break;
                                    case 5040:
                                        showLocationForbidDialog();
                                        break;
                                    default:
                                        Toast.makeText(OrderDetailActivity.this, model.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Toast.makeText(OrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }, this, true));

        // For net orders, the platform locator starts right after the request is sent, not in the
        // success callback. It receives one shipping note built from netOrderParams.
        if(isNetOrder && netOrderParams != null) {
            NetOrderLocator.start(this, netOrderParams.getTrucKCode(), netOrderParams.getDriverName(), new ShippingNoteInfo[]{netOrderParams.change2ShippingNoteInfo()},
                    netOrderParams.getNetworkPlantformType(), netOrderParams.getOrderId());
        }
    }

    /**
     * Reports arrival for modes 3 and 7. Credit, non-net orders in mode 3, and every order in mode
     * 7, go to the photo upload screen instead, and the method returns there without sending
     * anything.
     */
    private void reportArrival() {
        // For example, actionMode 3 with isCredit true on a non-net order opens upload with type
        // 2. actionMode 7 opens it with type 1, and mode 3 without credit falls through to the
        // report below.
        boolean showCredits = actionMode == 3 && isCredit && !isNetOrder;
        boolean cargoAfter = actionMode == 7;

        // The upload screen is started without a request code, so onActivityResult does not close
        // this screen when it returns.
        if (showCredits || cargoAfter) {
            startActivity(new Intent(getActivity(), UploadPhotoActivity.class)
                    .putExtra("RelationID", orderId)
                    .putExtra("isCredit", isCredit)
                    .putExtra("isNetOrder", isNetOrder)
                    .putExtra("netOrderParams", netOrderParams)
                    .putExtra("type", showCredits ? 2 : 1));
            return;
        }

        // For net orders, the platform locator is stopped before the location check. It is
        // therefore stopped even when the missing fix then blocks the request.
        if(isNetOrder && netOrderParams != null) {
            NetOrderLocator.stop(this, netOrderParams.getTrucKCode(), netOrderParams.getDriverName(), new ShippingNoteInfo[]{netOrderParams.change2ShippingNoteInfo()},
                    netOrderParams.getNetworkPlantformType());
        }

        LocationInfo locationInfo = buildLocationInfo();
        if (locationInfo == null) {
            Toast.makeText(OrderDetailActivity.this, R.string.location_zero, Toast.LENGTH_SHORT).show();
            return;
        }
        PutOrderArrivalForAppRequest request = new PutOrderArrivalForAppRequest();
        request.OrderID = orderId;
        request.LocationInfo = locationInfo;

        orderService.reportOrderArrival(request)
                .compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber<CommonResult>(
                        new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                            @Override
                            public void onSuccess(CommonResult model) {
                                // Code 0 shows the success message through the application
                                // context, so it stays up after this screen finishes. Then
                                // RESULT_OK is set and the screen closes.
                                switch (model.error.ErrorCode) {
                                    case 0:
                                        Toast.makeText(QiyunApplication.getInstance(), R.string.arrive_success, Toast.LENGTH_SHORT).show();
                                        setResult(RESULT_OK);
                                        finish();
                                        break;
                                    case 1014:
                                        loadOrderDetail();
                                        Toast.makeText(OrderDetailActivity.this, R.string.order_state_change, Toast.LENGTH_SHORT).show();
                                        break;
                                    case 5040:
                                        showLocationForbidDialog();
                                        break;
                                    default:
                                        Toast.makeText(OrderDetailActivity.this, model.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Toast.makeText(OrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }, this, true));
    }

    /**
     * Sends confirmOrderFinish for mode 4. It needs no location, and its replies are handled like
     * those of finishOrder.
     */
    private void completeOrder(final String orderId) {
        orderService.confirmOrderFinish(orderId)
                .compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber<CommonResult>(
                        new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                            @Override
                            public void onSuccess(CommonResult model) {
                                switch (model.error.ErrorCode){
                                    case 0:
                                        setResult(RESULT_OK);
                                        finish();
                                        break;
                                    case 1014:
                                        loadOrderDetail();
                                        Toast.makeText(OrderDetailActivity.this, R.string.order_state_change, Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        Toast.makeText(OrderDetailActivity.this, model.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Toast.makeText(OrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }, this, true));
    }

    /**
     * Accepts the order with the chosen or existing truck, the total amount and the stored fix.
     * The tractorCode argument is sent as TruckID.
     */
    private void reportReceived(final String orderId, String totalMoney, String truckCode, String tractorCode) {
        LocationInfo locationInfo = buildLocationInfo();
        if (locationInfo == null) {
            Toast.makeText(this, R.string.location_zero, Toast.LENGTH_SHORT).show();
            return;
        }
        PutOrderReceivedForAppRequest request = new PutOrderReceivedForAppRequest();
        request.OrderID = orderId;
        request.TotalMoney = totalMoney;
        request.TruckCode = truckCode;
        request.TruckID = tractorCode;
        request.LocationInfo = locationInfo;

        orderService.confirmOrderReceived(request)
                .compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber<CommonResult>(
                        new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                            @Override
                            public void onSuccess(CommonResult model) {
                                // Besides the shared codes, 3302 and 3303 open the license dialogs
                                // and 6088 opens the truck verification prompt. 6200 opens
                                // CovidProofActivity with request code 100, and a RESULT_OK return
                                // from it closes this screen.
                                switch (model.error.ErrorCode){
                                    case 0:
                                        setResult(RESULT_OK);
                                        finish();
                                        break;
                                    case 1014:
                                        loadOrderDetail();
                                        Toast.makeText(OrderDetailActivity.this, R.string.order_state_change, Toast.LENGTH_SHORT).show();
                                        break;
                                    case 5040:
                                        showLocationForbidDialog();
                                        break;
                                    case 3302:
                                        showTruckLicenseExpired();
                                        break;
                                    case 3303:
                                        showProfessionLicenseExpired();
                                        break;
                                    case 6088:
                                        showTruckVerifyDialog();
                                        break;
                                    case 6200:
                                        Intent intent = new Intent(getActivity(), CovidProofActivity.class);
                                        intent.putExtra("orderid", orderId);
                                        startActivityForResult(intent, 100);
                                        break;
                                    default:
                                        Toast.makeText(OrderDetailActivity.this, model.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Toast.makeText(OrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }, this, true));
    }

    /**
     * The license dialog is built once; its only button sets RESULT_OK and closes the screen. Both
     * license methods share the licenseExpiredDialog field, so it keeps the title of the first one
     * built.
     */
    private void showTruckLicenseExpired() {
        if (licenseExpiredDialog == null) {
            licenseExpiredDialog = new CommonDialog.Builder(this)
                    .setTitleParams(new CommonDialog.TextParams()
                            .setTextResId(R.string.truck_license_expired_dialog_title))
                    .setNegative(new CommonDialog.TextParams()
                            .setTextResId(R.string.driver_val_cancel), new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick2(int which, DialogInterface dialog) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    })
                    .build();

        }
        licenseExpiredDialog.show();
    }

    private void showProfessionLicenseExpired() {
        if (licenseExpiredDialog == null) {
            licenseExpiredDialog = new CommonDialog.Builder(this)
                    .setTitleParams(new CommonDialog.TextParams()
                            .setTextResId(R.string.profession_license_expired_dialog_title))
                    .setNegative(new CommonDialog.TextParams()
                    .setTextResId(R.string.driver_val_cancel), new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick2(int which, DialogInterface dialog) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    })
                    .build();

        }
        licenseExpiredDialog.show();
    }

    /**
     * Sends the QR scan's org, order, QR code and truck together with the stored fix. It is used
     * for mode 11.
     */
    private void reportOrderInfo(final String orgId, final String orderId, String qrCodeId, String truckCode, String truckId) {
        LocationInfo locationInfo = buildLocationInfo();
        if (locationInfo == null) {
            Toast.makeText(this, R.string.location_zero, Toast.LENGTH_SHORT).show();
            return;
        }

        PutOrderInfoForAppRequest request = new PutOrderInfoForAppRequest();
        request.ORGID = orgId;
        request.OrderID = orderId;
        request.QRCodeID = qrCodeId;
        request.TruckCode = truckCode;
        request.TruckID = truckId;
        request.LocationInfo = locationInfo;

        orderService.updateOrderInfo(request)
                .compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber<CommonResult>(
                        new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                            @Override
                            public void onSuccess(CommonResult model) {
                                switch (model.error.ErrorCode) {
                                    case 0:
                                        // On success, "updateOrderList" is posted on RxBus before
                                        // the screen closes with RESULT_OK.
                                        RxBus.getInstance().post("updateOrderList");
                                        setResult(RESULT_OK);
                                        finish();
                                        break;
                                    case 1014:
                                        loadOrderDetail();
                                        Toast.makeText(OrderDetailActivity.this, R.string.order_state_change, Toast.LENGTH_SHORT).show();
                                        break;
                                    case 5040:
                                        showLocationForbidDialog();
                                        break;
                                    case 6200:
                                        Intent intent = new Intent(getActivity(), CovidProofActivity.class);
                                        intent.putExtra("orderid", orderId);
                                        startActivityForResult(intent, 100);
                                        break;
                                    default:
                                        Toast.makeText(OrderDetailActivity.this, model.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Toast.makeText(OrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }, this, true));
    }

    /**
     * Returns null when either stored coordinate is exactly 0. Callers then show location_zero and
     * send nothing.
     */
    private LocationInfo buildLocationInfo() {
        if (latitude == 0 || longitude == 0) {
            return null;
        }
        LocationInfo locationInfo = new LocationInfo();
        locationInfo.AppID = DeviceUtil.getDeviceId(this);
        locationInfo.Lat = latitude;
        locationInfo.Lng = longitude;
        locationInfo.LocationSourceType = "0";
        return locationInfo;
    }

    /**
     * Built once and reused. Its single option closes the prompt and opens CarManagementActivity,
     * using the inherited activity field.
     */
    private void showTruckVerifyDialog() {
        if (truckVerifyDialog == null) {
            truckVerifyDialog = new MultipleSelectionDialog.Builder(this)
                    .setTitle(getString(R.string.tips))
                    .setMessage(getString(R.string.truck_go_verify_dialog_title))
                    .addOption(getString(R.string.truck_go_verify_dialog_positive), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            truckVerifyDialog.dismiss();
                            startActivity(new Intent(activity, CarManagementActivity.class));
                        }
                    }).create();
        }
        truckVerifyDialog.show();
    }


    /**
     * Registers for the action held in AppConstants.orderPackageName each time the screen resumes.
     * It is paired with the unregister in onPause, so exactly one registration is live while the
     * screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.orderPackageName);
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(refreshReceiver);
    }

    /**
     * Request code 100 comes from mode 5 photo upload and from the 6200 proof screen. Only a
     * RESULT_OK return passes RESULT_OK on and closes this screen; other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @OnClick
    void back(){
        finish();
    }

    /**
     * Closes every dialog this screen may have created before the base class tears down, so that
     * none is left attached to a destroyed window.
     */
    @Override
    protected void onDestroy() {
        dismissShowing(actionDialog, extraActionDialog, chargeDialog, locationForbidDialog, forceArriveDialog, truckVerifyDialog, licenseExpiredDialog);
        super.onDestroy();
    }
}
