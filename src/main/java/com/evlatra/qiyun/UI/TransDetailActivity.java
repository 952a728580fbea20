/*
 * Shows one transport order's details on four swipeable pages (order, goods, receipt, payment) and
 * drives the user's next step on that order. onCreate reads the order id and launch flags from the
 * Intent and builds the pages. loadOrderDetail then fetches the order, and each bind method fills
 * its page, while bindActionButtons picks the bottom button and stores an action code in
 * actionType. A click runs handleAction, which for most codes first takes a one-shot location fix;
 * dispatchAction then routes to truck selection, an arrival check or a confirmation dialog, and
 * the confirmed step calls orderApi. A server result of 0 generally closes the screen with
 * RESULT_OK, while 1014 reloads the details in place.
 */
package com.evlatra.qiyun.UI;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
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

import com.aigestudio.wheelpicker.WheelPicker;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.ocr.sdk.utils.DeviceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.AppUtils;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.DateUtils;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.GpsUtils;
import com.evlatra.qiyun.Utils.LogUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.adapter.OrderDetailViewPagerAdapter;
import com.evlatra.qiyun.adapter.ReceiptImageAdapter;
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
import com.evlatra.qiyun.httpservice.Model.PutOrderInfoForAppRequest;
import com.evlatra.qiyun.httpservice.Model.PutOrderReceivedForAppRequest;
import com.evlatra.qiyun.httpservice.Model.TruckInfoModel;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.widget.ActionSheetDialog;
import com.evlatra.qiyun.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself as a page-change listener in initTabs, but the three listener
 * callbacks near the end of the class are empty, so page changes trigger no work here.
 */
public class TransDetailActivity extends RxBaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Page roots inflated once in initTabs. The bind methods never read these fields; they look
     * pages up through pageViews by index 0 to 3, so the add order in initTabs fixes which page
     * each bind method writes to.
     */
    private View orderView, goodsView, receiptView, paymentView;
    private OrderDetailViewPagerAdapter pagerAdapter;
    /**
     * Backs the pager adapter. Index 0 is order, 1 goods, 2 receipt, 3 payment, and the titles
     * array in initTabs must follow the same order.
     */
    List<View> pageViews = new ArrayList<View>();

    /**
     * Every request below is subscribed with a ProgressSubscriber built from a result listener,
     * this activity and true. Results arrive in onSuccess with a server error block, and transport
     * failures arrive in onFailure with a code and message.
     */
    QiyunHttpApi orderApi = new QiyunHttpApi();

    LayoutInflater inflater;
    Resources resources;

    /**
     * Taken from the "OrderID" extra. It is the key for the detail fetch and is passed to every
     * action handler through the click listeners.
     */
    public String orderId;
    /**
     * Taken from the "isFromQr" extra and false when absent. When true, bindActionButtons offers
     * only the QR accept flow (action code 11), and pending extra charges show no agree or deny
     * buttons.
     */
    public boolean fromQrCode = false;
    /**
     * Taken from the "type" extra. The switch in initTabs uses only the values 0 to 3.
     */
    public int initialTab = 0;
    /**
     * Taken from the "QRCodeID" extra and null when absent. It is read only by submitOrderInfo for
     * action code 11.
     */
    public String qrCodeId = "";
    /**
     * Empty until a successful detail load copies orderSummary.ORGID into it. submitOrderInfo
     * sends this value, so the QR accept flow depends on the load having finished.
     */
    private String orgId = "";
    /**
     * Shared between bindActionButtons, which sets it from the shipment state, and the button
     * listeners, which read it at click time. Codes: 0 deny, 1 accept, 2 start, 3 arrive, 4
     * delete, 5 upload receipt, 6 add truck, 7 arrive with receipt, 11 QR accept.
     */
    public int actionType = 0;

    /**
     * Stays 0.0 until fetchLocationThenAct receives a fix with error code 0. acceptOrder,
     * setOrderOnWay and submitOrderInfo refuse to send anything while either value is exactly 0.0.
     */
    double latitude = 0.0, longitude = 0.0;

    /**
     * Created on the first location request and reused afterwards. The same holds for
     * locationOption.
     */
    AMapLocationClient locationClient;
    AMapLocationClientOption locationOption;

    /**
     * A single progress dialog shown while a fix is pending. It is dismissed by the location
     * listener and passed to dismissShowing in onDestroy.
     */
    ProgressDialog locatingDialog;
    /**
     * The navigation action sheet is built once. Later calls clear its items and add them again
     * for the tapped address.
     */
    ActionSheetDialog mapMenu;


    /**
     * Each method that uses one of these dialogs creates it only when the field is null and
     * returns early while it is showing, so repeated taps cannot stack copies. The exception is
     * callDialog, which showCallDialog recreates on every call.
     */
    private Dialog orderActionDialog, forceArriveDialog, callDialog, locationForbidDialog, licenseExpiredDialog;
    Dialog chargeDialog, confirmDialog;
    /**
     * Order matters here. initTabs must fill pageViews before initResources starts
     * loadOrderDetail, because every bind method fetches its page from that list by index. A
     * missing "type" extra yields tab 0, a missing "isFromQr" yields false, and missing string
     * extras leave orderId and qrCodeId null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_detail);

        Intent intent = getIntent();
        initialTab = intent.getIntExtra("type",0);
        qrCodeId = intent.getStringExtra("QRCodeID");
        orderId = intent.getStringExtra("OrderID");
        fromQrCode = intent.getBooleanExtra("isFromQr",false);
        initTabs();
        initResources();
    }



    /**
     * resources is assigned before the request starts. The bind methods that run when the response
     * arrives format every label through this field.
     */
    private void initResources(){
        resources = getResources();
        loadOrderDetail();
    }

    /**
     * Builds the header, inflates the four pages, attaches them to the pager with their titles and
     * links the TabLayout. It then selects the initial page from the "type" extra and applies the
     * tab colours.
     */
    private void initTabs(){
        initHeader();
        tabLayout = (TabLayout)findViewById(R.id.tb_trans_detail);
        viewPager = (ViewPager)findViewById(R.id.vp__trans_detail);

        inflater = LayoutInflater.from(this);
        orderView = inflater.inflate(R.layout.layout_order_detail_order, null);
        goodsView = inflater.inflate(R.layout.layout_order_detail_goods, null);
        receiptView = inflater.inflate(R.layout.layout_order_detail_receipt, null);
        paymentView = inflater.inflate(R.layout.layout_order_detail_payment, null);

        // Clearing first keeps the list at exactly four entries, so the fixed indices used by the
        // bind methods stay valid.
        pageViews.clear();
        pageViews.add(orderView);
        pageViews.add(goodsView);
        pageViews.add(receiptView);
        pageViews.add(paymentView);

        // titles[i] labels pageViews.get(i). Changing one array without the other mislabels the
        // tabs.
        String[] titles = new String[4];
        Resources res = getResources();
        titles[0] = res.getString(R.string.order_detail_tab_order);
        titles[1] = res.getString(R.string.order_detail_tab_goods);
        titles[2] = res.getString(R.string.order_detail_tab_receipt);
        titles[3] = res.getString(R.string.order_detail_tab_payment);

        pagerAdapter = new OrderDetailViewPagerAdapter(pageViews, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Only 0 to 3 move the pager. Any other value leaves it on its first page.
        // bindActionButtons can later switch to page 1 after the details arrive, overriding this
        // choice.
        switch (initialTab){
            case 0:
                viewPager.setCurrentItem(0);
                break;
            case 1:
                viewPager.setCurrentItem(1);
                break;
            case 2:
                viewPager.setCurrentItem(2);
                break;
            case 3:
                viewPager.setCurrentItem(3);
                break;
        }

        tabLayout.setTabTextColors(ColorUtils.getColor(getResources(), R.color.mid_black), ColorUtils.getColor(getResources(), R.color.val_text));
        tabLayout.setSelectedTabIndicatorColor(ColorUtils.getColor(getResources(), R.color.val_text));
    }

    /**
     * The left header text acts as a back button and finishes the activity without setting a
     * result. Its glyph comes from the icon typeface, so the text is a resource string drawn as an
     * icon.
     */
    private void initHeader(){
        TextView tvBack = (TextView)findViewById(R.id.tv_header_left);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitle = (TextView)findViewById(R.id.tv_header_center);

        tvBack.setTypeface(iconTypeface);
        tvBack.setText(R.string.header_icon_back);
        tvTitle.setText(R.string.order_detail_tittle);

        RelativeLayout headerLayout = (RelativeLayout)findViewById( R.id.layout_header);
        headerLayout.setBackgroundColor(ColorUtils.getColor(getResources(), R.color.purple_dark));
        StatusBarUtils.setStatusBarColor(this, R.color.purple_dark);
    }

    /**
     * Fills page 0 with company name, bill code, remark, and the loading and unloading address
     * lists. Each address row gets a tappable address that opens the navigation menu, plus contact
     * numbers that open the call dialog. Both address lists are dereferenced with size(), so the
     * result must carry non-null lists even when they are empty.
     */
    private void bindOrderTab(OrderDetailResult detailResult){
        final List<OrgAddressInfo> startList = detailResult.addressStartList;
        final List<OrgAddressInfo> endList = detailResult.addressEndList;

        View orderPage = pageViews.get(0);

        TextView tvCompanyName = (TextView)orderPage.findViewById(R.id.tv_com_name);
        TextView tvOrderId = (TextView)orderPage.findViewById(R.id.tv_order_code);
        TextView tvRemark = (TextView)orderPage.findViewById(R.id.tv_remark);
        View borderRemark = orderPage.findViewById(R.id.tv_remark_line);

        LinearLayout startAddressCard = (LinearLayout)orderPage.findViewById(R.id.layout_start_address);
        TextView tvStartAddressIcon = (TextView)orderPage.findViewById(R.id.tv_img_start_address);
        tvStartAddressIcon.setTypeface(iconTypeface);
        TextView tvStartAddressHeader = (TextView)orderPage.findViewById(R.id.tv_start_address_title);
        LinearLayout startAddressList = (LinearLayout)orderPage.findViewById(R.id.layout_start_address_list);
        LinearLayout endAddressCard = (LinearLayout)orderPage.findViewById(R.id.layout_end_address);
        TextView tvEndAddressIcon = (TextView)orderPage.findViewById(R.id.tv_img_end_address);
        tvEndAddressIcon.setTypeface(iconTypeface);
        TextView tvEndAddressHeader = (TextView)orderPage.findViewById(R.id.tv_end_address_title);
        LinearLayout endAddressList = (LinearLayout)orderPage.findViewById(R.id.layout_end_address_list);


        // Each label is set only when the summary and the field exist. Otherwise the view keeps
        // whatever text it already had.
        if(detailResult.orderSummary!=null && detailResult.orderSummary.ORGName != null)
            tvCompanyName.setText(detailResult.orderSummary.ORGName);
        if(detailResult.orderSummary!=null && detailResult.orderSummary.OrderBillCode != null)
            tvOrderId.setText(StringUtils.formatString(resources, R.string.order_detail_order_code,detailResult.orderSummary.OrderBillCode));

        // The remark and its divider are hidden for a null summary, a null remark, or an empty
        // remark. Otherwise the remark is rendered as HTML through the formatted resource string.
        if(detailResult.orderSummary==null || detailResult.orderSummary.OrderRemark == null || detailResult.orderSummary.OrderRemark.equals("")){
            tvRemark.setVisibility(View.GONE);
            borderRemark.setVisibility(View.GONE);

        }else{
            // From API 24 the one-argument Html.fromHtml is deprecated, so the legacy mode flag is
            // passed there. Older devices use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvRemark.setText(Html.fromHtml(StringUtils.formatString(resources, R.string.order_detail_order_remark, detailResult.orderSummary.OrderRemark), Html.FROM_HTML_MODE_LEGACY));
            }else {
                tvRemark.setText(Html.fromHtml(StringUtils.formatString(resources, R.string.order_detail_order_remark, detailResult.orderSummary.OrderRemark)));
            }
        }

        // An empty list hides the whole card. A non-empty list rebuilds the rows from scratch.
        if(startList.size() == 0){
            startAddressCard.setVisibility(View.GONE);
        }else{

            startAddressCard.setVisibility(View.VISIBLE);
            tvStartAddressIcon.setText(R.string.order_detail_start_address_icon);
            // Clearing first matters because loadOrderDetail runs again after a 1014 result.
            // Without this, every reload would append a second copy of the rows.
            startAddressList.removeAllViews();




            // A single address uses the plain title. Otherwise the count is formatted into the
            // multi title; for example, three addresses pass the string "3".
            if(startList.size() == 1){
                tvStartAddressHeader.setText(R.string.order_detail_start_address_title);
            }else{
                tvStartAddressHeader.setText(StringUtils.formatString(resources, R.string.order_detail_start_address_title_multi, ""+startList.size()));
            }




            for(int i=0;i<startList.size();i++){
                final OrgAddressInfo address = startList.get(i);
                View addressItem = inflater.inflate(R.layout.item_order_detail_start_address, null);

                ImageView tvAddressIcon = (ImageView) addressItem.findViewById(R.id.tv_img_address_icon);
                TextView tvAddress = (TextView) addressItem.findViewById(R.id.tv_address);
                TextView tvContact = (TextView) addressItem.findViewById(R.id.tv_contact);
                TextView tvDateIcon = (TextView)addressItem.findViewById(R.id.tv_img_date_icon);
                tvDateIcon.setTypeface(iconTypeface);
                TextView tvDate = (TextView)addressItem.findViewById(R.id.tv_date);

                // The trailing space is a placeholder for the location icon. For a combined text
                // of 11 characters, the ImageSpan covers index 10 to 11, so only that last space
                // is drawn as the icon and the address text stays readable.
                SpannableString addressString = new  SpannableString(address.Address + StringUtils.formatOrgName(address.ORGName) + " ");
                addressString.setSpan(new ImageSpan(this, R.mipmap.icon_location, ImageSpan.ALIGN_BASELINE), addressString.length() - 1, addressString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvAddress.setText(addressString);
                // The navigation menu receives only the street address. The organisation name
                // shown next to it is not part of the destination.
                tvAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMapNavigation(address.Address);
                    }
                });


                tvAddressIcon.setImageResource(R.drawable.blue_dot);

                String phone = address.Phone;
                String tel = address.Tel;

                // A number counts only when it is non-null and not empty. This decides which of
                // the three append branches below runs.
                Boolean hasPhone = (phone != null && !phone.equals(""));
                Boolean hasTel = (tel != null && !tel.equals(""));

                tvContact.setText(address.Lanker + " ");

                // With both numbers present, the text becomes the contact name, a space, the phone
                // link, " | ", and the tel link. With one number, only that link follows the name.
                // With neither, the name alone remains.
                if(hasPhone & hasTel){
                    tvContact.append(linkifyPhone(phone));
                    tvContact.append(" | ");
                    tvContact.append(linkifyPhone(tel));

                }else if(hasPhone){
                    tvContact.append(linkifyPhone(phone));

                }else if(hasTel){
                    tvContact.append(linkifyPhone(tel));

                }

                // LinkMovementMethod is what routes taps to the ClickSpan objects inside the
                // appended text. Without it, the numbers would look like links but never open the
                // call dialog.
                tvContact.setMovementMethod(LinkMovementMethod.getInstance());
                tvDateIcon.setText(R.string.icon_time);

                // PlanDate is shown through DateUtils.formatDateToMinute, beside a clock glyph
                // drawn with the icon typeface.
                tvDate.setText(DateUtils.formatDateToMinute(address.PlanDate));

                startAddressList.addView(addressItem);
            }
        }


        // Mirrors the loading-address block for the end list, with three differences: the item is
        // marked with a yellow dot instead of blue, the title strings differ, and the movement
        // method is set before the numbers are appended rather than after.
        if(endList.size() == 0){
            endAddressCard.setVisibility(View.GONE);
        }else {

            endAddressCard.setVisibility(View.VISIBLE);
            tvEndAddressIcon.setText(R.string.order_detail_end_address_icon);
            endAddressList.removeAllViews();

            if(endList.size() == 1){
                tvEndAddressHeader.setText(R.string.order_detail_end_address_title);
            }else{
                tvEndAddressHeader.setText(StringUtils.formatString(resources, R.string.order_detail_end_address_title_multi, ""+endList.size()));
            }

            for(int i=0;i<endList.size();i++){
                final OrgAddressInfo address = endList.get(i);

                // Unloading rows reuse the loading-address item layout. Only the dot image and the
                // surrounding card distinguish them.
                View addressItem = inflater.inflate(R.layout.item_order_detail_start_address, null);

                ImageView tvAddressIcon = (ImageView) addressItem.findViewById(R.id.tv_img_address_icon);
                TextView tvAddress = (TextView) addressItem.findViewById(R.id.tv_address);
                TextView tvContact = (TextView) addressItem.findViewById(R.id.tv_contact);
                TextView tvDateIcon= (TextView)addressItem.findViewById(R.id.tv_img_date_icon);
                tvDateIcon.setTypeface(iconTypeface);
                TextView tvDate = (TextView)addressItem.findViewById(R.id.tv_date);

                tvAddressIcon.setImageResource(R.drawable.yellow_dot);

                SpannableString addressString = new  SpannableString(address.Address + StringUtils.formatOrgName(address.ORGName) + " ");
                addressString.setSpan(new ImageSpan(this, R.mipmap.icon_location, ImageSpan.ALIGN_BASELINE), addressString.length() - 1, addressString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvAddress.setText(addressString);
                tvAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMapNavigation(address.Address);
                    }
                });

                String phone = address.Phone;
                String tel = address.Tel;

                Boolean hasPhone = (phone != null && !phone.equals(""));
                Boolean hasTel = (tel != null && !tel.equals(""));

                tvContact.setText(address.Lanker + " ");
                tvContact.setMovementMethod(LinkMovementMethod.getInstance());
                if(hasPhone & hasTel){
                    tvContact.append(linkifyPhone(phone));
                    tvContact.append(" | ");
                    tvContact.append(linkifyPhone(tel));

                }else if(hasPhone){
                    tvContact.append(linkifyPhone(phone));

                }else if(hasTel){
                    tvContact.append(linkifyPhone(tel));

                }

                tvDateIcon.setText(R.string.icon_time);
                tvDate.setText(DateUtils.formatDateToMinute(address.PlanDate));


                endAddressList.addView(addressItem);
            }
        }

    }

    /**
     * Fills page 1 with one row per cargo item, then the list of extra charges grouped by review
     * state, then the order total. Pending charges get agree and deny buttons that lead to
     * showConfirmDialog.
     */
    private void bindGoodsTab(OrderDetailResult detailResult){
        final List<OrgAddressInfo> startList = detailResult.addressStartList;
        final List<OrgAddressInfo> endList = detailResult.addressEndList;
        final List<OrderDetailModel> goodsList = detailResult.orderItemList;
        List<OrderchargeModel> extraList = detailResult.orderchargeList;

        View goodsPage = pageViews.get(1);

        LinearLayout goodsListCard = (LinearLayout)goodsPage.findViewById(R.id.layout_goods_list);
        LinearLayout extraCard = (LinearLayout)goodsPage.findViewById(R.id.layout_extra);
        LinearLayout extraCheckedCard = (LinearLayout)goodsPage.findViewById(R.id.layout_extra_checked);
        LinearLayout extraCheckedList = (LinearLayout)goodsPage.findViewById(R.id.layout_extra_checked_list);

        // These flags decide whether a goods row names a target address at all. The address column
        // is hidden only when there is exactly one start and exactly one end.
        Boolean singleAddress = (startList.size() == 1);
        Boolean singleEndAddress = (endList.size()==1);

        // With at least as many end addresses as start addresses, each item is labelled with its
        // unloading address; otherwise with its loading address. For example, 1 start and 3 ends
        // gives true, and 3 starts and 1 end gives false.
        Boolean multiGoods = (endList.size() >= startList.size());



        //Goods List
        goodsListCard.removeAllViews();
        for(int i=0;i<goodsList.size();i++){

            OrderDetailModel goods = goodsList.get(i);
            final String orderId = goods.OrderID;

            View goodsItem = inflater.inflate(R.layout.item_order_detail_goods, null);

            TextView tvName = (TextView)goodsItem.findViewById(R.id.tv_goods_name);
            TextView tvDescription = (TextView)goodsItem.findViewById(R.id.tv_description);
            TextView tvTargetAddress = (TextView)goodsItem.findViewById(R.id.tv_target_address);
            ImageView tvIcon = (ImageView) goodsItem.findViewById(R.id.tv_img_address_icon);
            // With one start and one end, every item shares the same route, so the address line
            // and dot are hidden for every row.
            if(singleAddress && singleEndAddress){
                tvTargetAddress.setVisibility(View.GONE);
                tvIcon.setVisibility(View.GONE);
            }else{
                tvTargetAddress.setVisibility(View.VISIBLE);
                tvIcon.setVisibility(View.VISIBLE);
            }
            TextView tvQuantity = (TextView)goodsItem.findViewById(R.id.tv_quantity);
            TextView tvUnit= (TextView)goodsItem.findViewById(R.id.tv_unit);
            TextView tvTotalPrice = (TextView)goodsItem.findViewById(R.id.tv_goods_total_money);
            TextView tvRemark = (TextView)goodsItem.findViewById(R.id.tv_remark);
            View tvRemarkBorder = goodsItem.findViewById(R.id.tv_goods_remark_line);

            tvName.setText(goods.CargoName);

            // An empty specification shows the placeholder string in a darker colour. A filled one
            // is formatted into the description string in a lighter colour.
            if(StringUtils.isEmpty(goods.Specification)){
                tvDescription.setText(R.string.order_detail_item_goods_des_null);
                tvDescription.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
            }else{
                tvDescription.setText(StringUtils.formatString(resources, R.string.order_detail_item_goods_des, goods.Specification));
                tvDescription.setTextColor(ColorUtils.getColor(getResources(), R.color.low_black));
            }

            if(multiGoods){
                // The sort id is used directly as a list index and must be smaller than the list
                // size. For example, with 2 end addresses and AddEndSortID 2, nothing is set and
                // the row keeps the layout's default text and icon.
                if(endList.size()>goods.AddEndSortID){
                    OrgAddressInfo targetAddress = endList.get(goods.AddEndSortID);
                    String OrgName = targetAddress.ORGName;
                    tvTargetAddress.setText(StringUtils.formatString(resources, R.string.order_detail_item_goods_addr,targetAddress.Address) + StringUtils.formatOrgName(OrgName));
                    tvIcon.setImageResource(R.drawable.yellow_dot);
                }
            }else{
                if(startList.size()>goods.AddStartSortID){
                    OrgAddressInfo targetAddress = startList.get(goods.AddStartSortID);
                    String OrgName = targetAddress.ORGName;
                    tvTargetAddress.setText(StringUtils.formatString(resources, R.string.order_detail_item_goods_addr_start,targetAddress.Address) + StringUtils.formatOrgName(OrgName));
                    tvIcon.setImageResource(R.drawable.blue_dot);
                }
            }

            // An empty quantity shows "-" in the same format string, so the row layout stays the
            // same whether or not data is present. The unit field below follows the same pattern.
            if(!StringUtils.isEmpty(goods.Quantity)){
                tvQuantity.setText(StringUtils.formatString(resources, R.string.order_detail_item_goods_quantity, ""+ StringUtils.formatQuantity(goods.Quantity)));
            }else{
                tvQuantity.setText(StringUtils.formatString(resources, R.string.order_detail_item_goods_quantity, "-"));
            }

            if(!StringUtils.isEmpty(goods.Unit)){
                tvUnit.setText(StringUtils.formatString(resources, R.string.order_detail_item_goods_unit, goods.Unit));
            }else{
                tvUnit.setText(StringUtils.formatString(resources, R.string.order_detail_item_goods_unit, "-"));
            }
            tvTotalPrice.setText(StringUtils.formatString(resources, R.string.order_detail_item_goods_total_price,StringUtils.formatMoney(goods.ItemMoney)));


            // The per-item remark and its divider are hidden when empty. Otherwise the remark is
            // rendered as HTML using the same API-level split as the order remark.
            if(goods.Remark == null || goods.Remark.equals("")){
                tvRemark.setVisibility(View.GONE);
                tvRemarkBorder.setVisibility(View.GONE);
            }else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvRemark.setText(Html.fromHtml(StringUtils.formatString(resources, R.string.order_detail_item_goods_remark, goods.Remark), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tvRemark.setText(Html.fromHtml(StringUtils.formatString(resources, R.string.order_detail_item_goods_remark, goods.Remark)));
                }
            }

            goodsListCard.addView(goodsItem);

        }

        // Extras
        List<OrderchargeModel> extraChecked = new ArrayList<OrderchargeModel>();
        List<OrderchargeModel> extraUnchecked = new ArrayList<OrderchargeModel>();
        List<OrderchargeModel> extraRejected = new ArrayList<OrderchargeModel>();

        List<OrderchargeModel> sortedExtras = new ArrayList<OrderchargeModel>();

        // Charges are bucketed by State: 10 pending, 20 approved, 30 rejected. Any other state
        // falls through the switch, so that charge is never displayed.
        for(int i=0; i < extraList.size(); i++){
            OrderchargeModel extra = extraList.get(i);

            int itemState = extra.State;
            switch (itemState){
                case 10:
                    extraUnchecked.add(extra);
                    break;
                case 20:
                    extraChecked.add(extra);
                    break;
                case 30:
                    extraRejected.add(extra);
                    break;
            }
        }

        // Concatenating the buckets lists pending charges first, then approved, then rejected,
        // keeping the server order within each group.
        for(int i=0;i<extraUnchecked.size();i++) {
            sortedExtras.add(extraUnchecked.get(i));
        }

        for(int i=0;i<extraChecked.size();i++) {
            sortedExtras.add(extraChecked.get(i));
        }

        for(int i=0;i<extraRejected.size();i++) {
            sortedExtras.add(extraRejected.get(i));
        }

        // The card is hidden only when all three buckets are empty, which is the same case as
        // sortedExtras being empty.
        if(extraChecked.size() <= 0 && extraUnchecked.size() <= 0 && extraRejected.size() <= 0){
            extraCard.setVisibility(View.GONE);
        }else{
            extraCard.setVisibility(View.VISIBLE);
        }

        // The charge rows are rebuilt on every bind so that a reload after 1014 does not duplicate
        // them.
        extraCheckedList.removeAllViews();

        for(int i =0;i<sortedExtras.size();i++) {
            final OrderchargeModel extra = sortedExtras.get(i);
            View extraItem = inflater.inflate(R.layout.item_order_detail_goods_extra, null);
            RelativeLayout background = (RelativeLayout) extraItem.findViewById(R.id.layout_extra_item);
            TextView tvExtraName = (TextView) extraItem.findViewById(R.id.tv_extra_name);
            TextView tvExtraRemark = (TextView) extraItem.findViewById(R.id.tv_extra_remark);
            TextView tvExtraPrice = (TextView) extraItem.findViewById(R.id.tv_extra_price);
            TextView tvExtraStatus = (TextView) extraItem.findViewById(R.id.tv_extra_status);

            LinearLayout extraActionContainer = (LinearLayout) extraItem.findViewById(R.id.layout_extra_action);
            TextView tvExtraDeny = (TextView) extraItem.findViewById(R.id.btn_deny);
            TextView tvExtraAgree = (TextView) extraItem.findViewById(R.id.btn_agree);

            tvExtraName.setText(extra.ChargeStyle);
            tvExtraRemark.setText(extra.ChargeRemark);

            // Only ChargeType 2 turns the sign to "-". Type 1 and any other value keep the default
            // "+".
            String prefix = "+";

            switch (extra.ChargeType) {
                case 1:
                    prefix = "+";
                    break;
                case 2:
                    prefix = "-";
                    break;
            }

            // For ChargeType 2 with formatMoney returning 15.00, the label reads "- ¥ 15.00".
            tvExtraPrice.setText(prefix+ " ¥ " + StringUtils.formatMoney(extra.ChargeMoney));

            int itemState = extra.State;
            switch (itemState){
                case 10:
                    tvExtraStatus.setText(R.string.order_detail_goods_extra_status_unchecked);
                    tvExtraStatus.setTextColor(ColorUtils.getColor(resources,R.color.colorPrimary));
                    tvExtraPrice.setTextColor(ColorUtils.getColor(resources,R.color.colorPrimary));
                    background.setBackgroundColor(Color.parseColor("#fff8f3"));

                    // In the QR flow, pending charges are shown but cannot be approved or rejected
                    // from here.
                    if(fromQrCode) {
                        extraActionContainer.setVisibility(View.GONE);
                    }else{
                        extraActionContainer.setVisibility(View.VISIBLE);
                    }
                    // The charge id is captured per row, so each row's buttons act on their own
                    // charge. Deny passes 2 and agree passes 1 to showConfirmDialog.
                    final String chargeId = extra.OrderChargeID;
                    tvExtraDeny.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showConfirmDialog(chargeId, 2);
                        }
                    });

                    tvExtraAgree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showConfirmDialog(chargeId, 1);
                        }
                    });

                    extraCheckedList.addView(extraItem);

                    break;
                case 20:
                    tvExtraStatus.setText(R.string.order_detail_goods_extra_status_checked);
                    tvExtraStatus.setTextColor(ColorUtils.getColor(resources, R.color.mid_black));
                    tvExtraPrice.setTextColor(ColorUtils.getColor(resources,R.color.mid_black));
                    extraActionContainer.setVisibility(View.GONE);

                    extraCheckedList.addView(extraItem);
                    break;
                case 30:

                    tvExtraStatus.setText(R.string.order_detail_goods_extra_status_rejected);
                    extraActionContainer.setVisibility(View.GONE);
                    tvExtraStatus.setTextColor(ColorUtils.getColor(resources, R.color.low_black));
                    tvExtraPrice.setTextColor(ColorUtils.getColor(resources, R.color.low_black));

                    extraCheckedList.addView(extraItem);
                    break;
            }


        }



        TextView tvTotalMoney = (TextView)goodsPage.findViewById(R.id.tv_total_money);
        // The total is written only when a summary exists and formatMoney returns non-null.
        // Otherwise the layout's text stays unchanged.
        if(detailResult.orderSummary != null && StringUtils.formatMoney(detailResult.orderSummary.TotalMoney)!=null ) {
            tvTotalMoney.setText("总计: ¥ " + StringUtils.formatMoney(detailResult.orderSummary.TotalMoney));
        }
    }


    /**
     * Fills page 2 with the receipt type, an optional receipt number, and a 4-column grid of
     * receipt photos. Tapping a photo opens the full-screen viewer on that photo. orderSummary is
     * dereferenced without a null check, so it must be present.
     */
    private void bindReceiptTab(OrderDetailResult detailResult){
        final List<FileModel> receiptList = detailResult.fileList;
        // The URL list is built from fileList in the same order the adapter receives it, so an
        // adapter position also indexes the matching URL.
        final ArrayList<String> imgUrls = new ArrayList<String>();
        for(int i = 0; i< receiptList.size(); i++){
            imgUrls.add(receiptList.get(i).FilePath);
        }

        View receiptPage = pageViews.get(2);

        TextView tvReceiptType = (TextView)receiptPage.findViewById(R.id.tv_receipt_type);
        TextView tvReceiptCode = (TextView)receiptPage.findViewById(R.id.tv_receipt_number);
        LinearLayout photoContainer = (LinearLayout)receiptPage.findViewById(R.id.layout_receipt_img);
        RecyclerView photoRecycler = (RecyclerView) receiptPage.findViewById(R.id.rv_receipt);

        // The numeric ReceiptType is turned into a label by OrderSummaryModel.receiptTypeToString
        // before formatting.
        tvReceiptType.setText(StringUtils.formatString(resources, R.string.order_detail_receipt_type, OrderSummaryModel.receiptTypeToString(detailResult.orderSummary.ReceiptType)));
        // The number line is shown only for a non-empty ReceiptCode. Otherwise it is removed from
        // the layout.
        if(detailResult.orderSummary.ReceiptCode != null && !detailResult.orderSummary.ReceiptCode.equals("")) {
            tvReceiptCode.setText(StringUtils.formatString(resources, R.string.order_detail_receipt_number, detailResult.orderSummary.ReceiptCode));
            tvReceiptCode.setVisibility(View.VISIBLE);
        }else{
            tvReceiptCode.setVisibility(View.GONE);
        }


        // With no files the photo section is hidden. Otherwise a new grid layout manager and
        // adapter are attached on each bind.
        if(receiptList.size() == 0){
            photoContainer.setVisibility(View.GONE);
        }else{
            photoContainer.setVisibility(View.VISIBLE);

            photoRecycler.setLayoutManager(new GridLayoutManager(this, 4));
            final ReceiptImageAdapter adapter = new ReceiptImageAdapter(this, receiptList);
            photoRecycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    //preview photo


                    for(int i =0; i<imgUrls.size();i++){
                        String imgUrl = imgUrls.get(i);
                    }

                    // The viewer receives the tapped position and the full URL list, so it can
                    // open on the tapped photo and page through the rest.
                    Intent intent = new Intent(TransDetailActivity.this, ReceiptImageViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putStringArrayListExtra("urls",imgUrls);

                    // The new screen scales up from the centre of the tapped thumbnail, starting
                    // at zero width and height.
                    ActivityOptionsCompat option = ActivityOptionsCompat.makeScaleUpAnimation(view,view.getWidth()/2,view.getHeight()/2, 0,0);

                    ActivityCompat.startActivity(TransDetailActivity.this, intent, option.toBundle());

                }
            });
        }

    }

    /**
     * Shows the fee rate line on page 3, or hides it when the result, summary or Feerate is
     * missing or empty. The percent sign is appended after formatting; for example, Feerate "6"
     * yields the formatted rate text followed by "%".
     */
    private void bindPaymentRate(OrderDetailResult detailResult) {
        View paymentPage = pageViews.get(3);

        TextView tvPaymentRate = (TextView)paymentPage.findViewById(R.id.tv_payment_rate);
        if(detailResult==null || detailResult.orderSummary ==null
                || detailResult.orderSummary.Feerate ==null || detailResult.orderSummary.Feerate.equals("")){
            tvPaymentRate.setVisibility(View.GONE);
        }else{
            tvPaymentRate.setVisibility(View.VISIBLE);
            tvPaymentRate.setText(StringUtils.formatString(resources, R.string.trans_order_detail_payment_rate, detailResult.orderSummary.Feerate) + "%");
        }

    }

    /**
     * Fills page 3 with the organisation phone, the online-settled amount and its credit payment
     * state, the offline amount, and bank account details. RelationMoney and UnRelationMoney are
     * unboxed with doubleValue(), so the summary must supply both.
     */
    private void bindPaymentTab(OrderDetailResult detailResult){
        final OrderSummaryModel orderSummary= detailResult.orderSummary;

        View paymentPage = pageViews.get(3);

        LinearLayout paymentContainer = (LinearLayout)paymentPage.findViewById(R.id.layout_order_pay_content_bottom);
        LinearLayout paymentList = (LinearLayout)paymentPage.findViewById(R.id.layout_payment_list);
        paymentContainer.setVisibility(View.VISIBLE);
        paymentList.setVisibility(View.VISIBLE);


        final TextView phone = (TextView)paymentPage.findViewById(R.id.tv_phone);
        phone.setText(orderSummary.OrgPhone);
        // The call dialog is given the phone view's current text, which is the OrgPhone value set
        // just above.
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog(phone.getText().toString());
            }
        });

        RelativeLayout relationPay = (RelativeLayout)paymentPage.findViewById(R.id.layout_relation);
        LinearLayout paymentStateRelation = (LinearLayout)paymentPage.findViewById(R.id.layout_order_pay_state_relation);
        TextView paymentStateTextRelation = (TextView)paymentPage.findViewById(R.id.tv_order_pay_state_relation);
        TextView paymentStateImgRelation = (TextView)paymentPage.findViewById(R.id.img_order_pay_state_relation);
        LinearLayout paymentTimeContainer = (LinearLayout)paymentPage.findViewById(R.id.layout_order_payment_content_relation);
        TextView paymentTime = (TextView)paymentPage.findViewById(R.id.tv_payment_content_relation);
        TextView tvTimeRelation = (TextView)paymentPage.findViewById(R.id.tv_img_payment_content_relation);
        TextView paymentMoneyRel= (TextView)paymentPage.findViewById(R.id.tv_payment_money_relation);
        paymentMoneyRel.setText("¥"+StringUtils.formatMoney(orderSummary.RelationMoney.doubleValue()));
        paymentStateImgRelation.setTypeface(iconTypeface);


        // The online payment block is hidden only when RelationMoney is exactly 0.00. Any non-zero
        // amount shows it together with its state.
        if(orderSummary.RelationMoney.doubleValue() == 0.00){
            relationPay.setVisibility(View.GONE);
        }else{
            relationPay.setVisibility(View.VISIBLE);
        }

        // CreditPayState chooses the status text, icon and colours. 0 hides the status; 1 shows
        // awaiting confirmation without a date; 2 shows paying with the expected arrival date; 3
        // and 5 both show the offline-change notice; 4 shows settled; any other value hides the
        // status like 0.
        switch (orderSummary.CreditPayState){
            case 0:
                paymentStateRelation.setVisibility(View.GONE);
                paymentTimeContainer.setVisibility(View.GONE);
                break;
            case 1:
                paymentStateRelation.setVisibility(View.VISIBLE);
                paymentTimeContainer.setVisibility(View.GONE);
                paymentStateTextRelation.setText(R.string.wait_confirm);
                paymentStateTextRelation.setTextColor(ColorUtils.getColor(getResources(), R.color.color_payment_credit_ongoing));
                paymentStateImgRelation.setText(R.string.icon_paying);
                paymentStateImgRelation.setTextColor(ColorUtils.getColor(getResources(), R.color.color_payment_credit_ongoing));
                break;
            case 2:
                paymentStateRelation.setVisibility(View.VISIBLE);
                paymentTimeContainer.setVisibility(View.VISIBLE);
                // Only state 2 shows a date line, formatting ExpectedArrivalDate with
                // DateUtils.formatDate.
                paymentTime.setText(StringUtils.formatString(getResources(), R.string.expectedArrivalDate, DateUtils.formatDate(orderSummary.ExpectedArrivalDate)));
                tvTimeRelation.setText(R.string.icon_clock);
                tvTimeRelation.setTypeface(iconTypeface);
                paymentStateTextRelation.setText(R.string.paying);
                paymentStateTextRelation.setTextColor(ColorUtils.getColor(getResources(), R.color.color_payment_credit_ongoing));
                paymentStateImgRelation.setText(R.string.icon_paying);
                paymentStateImgRelation.setTextColor(ColorUtils.getColor(getResources(), R.color.color_payment_credit_ongoing));
                break;
            case 3:
                paymentStateRelation.setVisibility(View.VISIBLE);
                paymentTimeContainer.setVisibility(View.VISIBLE);
                paymentStateTextRelation.setText(R.string.change_offline);
                paymentStateTextRelation.setTextColor(ColorUtils.getColor(getResources(), R.color.color_payment_credit_ongoing));
                paymentTime.setText(R.string.order_payment_problem);
                tvTimeRelation.setText(R.string.icon_Prompt);
                tvTimeRelation.setTypeface(iconTypeface);
                paymentStateImgRelation.setText(R.string.icon_offline);
                paymentStateImgRelation.setTextColor(ColorUtils.getColor(getResources(), R.color.color_payment_credit_ongoing));

                break;
            case 4:
                paymentStateRelation.setVisibility(View.VISIBLE);
                paymentTimeContainer.setVisibility(View.GONE);
                paymentStateTextRelation.setText(R.string.already_settle);
                paymentStateTextRelation.setTextColor(ColorUtils.getColor(getResources(), R.color.low_black));
                paymentStateImgRelation.setText(R.string.icon_done);
                paymentStateImgRelation.setTextColor(ColorUtils.getColor(getResources(), R.color.color_payment_credit_done));

                break;
            case 5:
                paymentStateRelation.setVisibility(View.VISIBLE);
                paymentTimeContainer.setVisibility(View.VISIBLE);
                paymentStateTextRelation.setText(R.string.change_offline);
                paymentStateTextRelation.setTextColor(ColorUtils.getColor(getResources(), R.color.color_payment_credit_ongoing));
                paymentTime.setText(R.string.order_payment_problem);
                tvTimeRelation.setText(R.string.icon_Prompt);
                tvTimeRelation.setTypeface(iconTypeface);
                paymentStateImgRelation.setText(R.string.icon_offline);
                paymentStateImgRelation.setTextColor(ColorUtils.getColor(getResources(), R.color.color_payment_credit_ongoing));

                break;
            default:
                paymentStateRelation.setVisibility(View.GONE);
                paymentTimeContainer.setVisibility(View.GONE);
                break;

        }

        //线下支付
        RelativeLayout offlinePay = (RelativeLayout)paymentPage.findViewById(R.id.layout_offline);
        TextView tvTimeOffline = (TextView)paymentPage.findViewById(R.id.tv_img_payment_content_offline);
        tvTimeOffline.setTypeface(iconTypeface);
        TextView paymentMoneyOffline= (TextView)paymentPage.findViewById(R.id.tv_payment_money_offline);
        paymentMoneyOffline.setText("¥"+StringUtils.formatMoney(orderSummary.UnRelationMoney.doubleValue()));
        // As with the online block, the offline block is hidden only for an amount of exactly
        // 0.00.
        if(orderSummary.UnRelationMoney.doubleValue() == 0.00){
            offlinePay.setVisibility(View.GONE);
        }else{
            offlinePay.setVisibility(View.VISIBLE);
        }

        // Bank Card
        View borderContact = paymentPage.findViewById(R.id.border_contact_customer);
        TextView bankAccountNum = (TextView)paymentPage.findViewById(R.id.tv_bankAccountNum);

        // The bank line and the divider above it are shown together, and only when BankAccountNum
        // is non-empty. Account number and bank name are formatted into an HTML string resource.
        if(StringUtils.isEmpty(orderSummary.BankAccountNum)){
            bankAccountNum.setVisibility(View.GONE);
            borderContact.setVisibility(View.GONE);
        }else{
            bankAccountNum.setVisibility(View.VISIBLE);
            borderContact.setVisibility(View.VISIBLE);

            bankAccountNum.setText(Html.fromHtml(StringUtils.formatString(getResources(), R.string.order_detail_bank_string, orderSummary.BankAccountNum, orderSummary.BankName)));
        }

    }

    /**
     * Chooses which bottom controls to show from ShipmentState and the QR flag, and stores the
     * matching action code in actionType. It then wires the three buttons to handleAction.
     * ShipmentState is compared with equals on the value itself, so it must be non-null.
     */
    private void bindActionButtons(OrderDetailResult detailResult) {
        OrderSummaryModel order = detailResult.orderSummary;
        String shipmentState = order.ShipmentState;
        // TotalMoney is turned into a string by concatenation, and the same text is later sent as
        // request.TotalMoney by acceptOrder.
        final String totalMoney = ""+order.TotalMoney;
        final String truckCode = order.TruckCode;
        final String truckId = order.TruckID;

        RelativeLayout bottomAction = (RelativeLayout) findViewById(R.id.layout_order_action);
        LinearLayout btnAcceptContainer = (LinearLayout) findViewById(R.id.layout_detail_order_accept);
        final TextView btnDeny = (TextView) findViewById(R.id.tv_order_deny);
        final TextView btnAccept = (TextView) findViewById(R.id.tv_order_accept);
        final TextView btnBottom = (TextView) findViewById(R.id.tv_detail_order_bottom);

        // In the QR flow only state "100" offers a button, the single accept with code 11. Every
        // other state hides the whole bar.
        if (fromQrCode) {
            if (shipmentState.equals("100")) {

                bottomAction.setVisibility(View.VISIBLE);
                btnAcceptContainer.setVisibility(View.GONE);
                btnBottom.setVisibility(View.VISIBLE);
                btnBottom.setText(R.string.order_button_action_accept);
                btnBottom.setTextColor(ColorUtils.getColor(resources, R.color.white));
                btnBottom.setBackgroundColor(ColorUtils.getColor(resources, R.color.colorPrimary));

                actionType = 11;
            } else {
                bottomAction.setVisibility(View.GONE);
                btnAcceptContainer.setVisibility(View.GONE);
                btnBottom.setVisibility(View.GONE);
            }


        } else {

            // State "100" outside the QR flow shows the deny/accept pair instead of the single
            // button. It sets no code here, because those two listeners set 0 or 1 themselves.
            if (shipmentState.equals("100")) {

                bottomAction.setVisibility(View.VISIBLE);
                btnAcceptContainer.setVisibility(View.VISIBLE);
                btnBottom.setVisibility(View.GONE);


            } else if (shipmentState.equals("101")) {
                bottomAction.setVisibility(View.VISIBLE);
                btnAcceptContainer.setVisibility(View.GONE);
                btnBottom.setVisibility(View.VISIBLE);
                btnBottom.setText(R.string.order_button_action_start);
                btnBottom.setTextColor(ColorUtils.getColor(resources, R.color.white));
                btnBottom.setBackgroundColor(ColorUtils.getColor(resources, R.color.colorPrimary));

                actionType = 2;

            } else if (shipmentState.equals("103")) {

                bottomAction.setVisibility(View.VISIBLE);
                btnAcceptContainer.setVisibility(View.GONE);
                btnBottom.setVisibility(View.VISIBLE);
                btnBottom.setText(R.string.order_button_action_arrive);
                btnBottom.setTextColor(ColorUtils.getColor(resources, R.color.white));
                btnBottom.setBackgroundColor(ColorUtils.getColor(resources, R.color.colorPrimary));

                // ReceiptType 30 or 40 selects code 7; any other type selects code 3. Both start
                // the arrival flow, but they open the upload screen with different "type" extras.
                if(order.ReceiptType == 30 || order.ReceiptType == 40){
                    actionType = 7;
                }else{
                    actionType = 3;
                }


            } else if (shipmentState.equals("104") || shipmentState.equals("105")) {

                bottomAction.setVisibility(View.VISIBLE);
                btnAcceptContainer.setVisibility(View.GONE);
                btnBottom.setVisibility(View.VISIBLE);
                btnBottom.setText(R.string.order_button_action_upload);
                btnBottom.setTextColor(ColorUtils.getColor(resources, R.color.colorPrimary));
                btnBottom.setBackgroundColor(ColorUtils.getColor(resources, R.color.white));

                actionType = 5;

            } else if (shipmentState.equals("200") || shipmentState.equals("300")) {
                bottomAction.setVisibility(View.VISIBLE);
                btnAcceptContainer.setVisibility(View.GONE);
                btnBottom.setVisibility(View.VISIBLE);
                btnBottom.setText(R.string.order_button_action_delete);
                btnBottom.setTextColor(ColorUtils.getColor(resources, R.color.order_del_red));
                btnBottom.setBackgroundColor(ColorUtils.getColor(resources, R.color.white));
                actionType = 4;

            } else if (shipmentState.equals("106") || shipmentState.equals("255")) {
                //不显示底部操作
                bottomAction.setVisibility(View.GONE);
                btnAcceptContainer.setVisibility(View.GONE);
                btnBottom.setVisibility(View.GONE);
            }

        }

        // The listener reads the actionType field when it is clicked, not when it is created. It
        // therefore uses the latest code, including a 0 or 1 left behind by an earlier deny or
        // accept tap.
        btnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAction(actionType, orderId, totalMoney, truckCode, truckId);
            }
        });

        btnDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deny and accept overwrite the shared actionType before delegating, so the stored
                // code matches the button that was actually pressed.
                actionType = 0;

                handleAction(actionType, orderId, totalMoney, truckCode, truckId);
            }
        });


        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionType = 1;

                handleAction(actionType, orderId, totalMoney, truckCode, truckId);
            }
        });

        // Counts pending (State 10) charges again, independently of bindGoodsTab.
        List<OrderchargeModel> extraList = detailResult.orderchargeList;
        List<OrderchargeModel> extraUnchecked = new ArrayList<OrderchargeModel>();
        for(int i=0;i<extraList.size();i++){
            OrderchargeModel extra = extraList.get(i);
            if(extra.State == 10){
                extraUnchecked.add(extra);
            }
        }

        // Exactly one pending charge jumps to the goods page and hides the bottom bar, leaving the
        // charge buttons as the only action. With zero or two or more pending charges nothing
        // changes here.
        if(extraUnchecked.size() == 1){
            viewPager.setCurrentItem(1);
            bottomAction.setVisibility(View.GONE);
        }

    }

    /**
     * Fetches the order by orderId and, when ErrorCode is 0, binds the action bar first and then
     * the four pages. Because bindActionButtons can switch to page 1, this ordering decides the
     * page the user finally sees. A non-zero ErrorCode shows the server message and leaves the
     * current views unchanged.
     */
    private void loadOrderDetail(){
        orderApi.getOrderDetail(orderId).subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<OrderDetailResult>() {
            @Override
            public void onSuccess(OrderDetailResult resultModel) {
                if(resultModel.error.ErrorCode == 0) {
                    if(resultModel !=null && resultModel.orderSummary != null) {
                        // orgId is kept for submitOrderInfo. It stays at its previous value when
                        // the summary is missing.
                        orgId = resultModel.orderSummary.ORGID;
                    }
                    bindActionButtons(resultModel);
                    bindOrderTab(resultModel);
                    bindGoodsTab(resultModel);
                    bindReceiptTab(resultModel);
                    bindPaymentRate(resultModel);
                    bindPaymentTab(resultModel);
                }else{
                    Toast.makeText(TransDetailActivity.this, resultModel.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(TransDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, this, true));
    }

    /**
     * Approves one extra charge by passing its id to orderApi.finishOrder. Success shows a toast,
     * returns RESULT_OK and closes the screen. 1014 reloads the details and shows the state-change
     * message. Any other code shows the server message.
     */
    private void agreeExtraCharge(String orderChargeID){
        orderApi.finishOrder(orderChargeID).subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
            @Override
            public void onSuccess(CommonResult resultModel) {
                if (resultModel.error.ErrorCode == 0) {
                    Toast.makeText(TransDetailActivity.this, R.string.extra_action_agree_success, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();

                } else if(resultModel.error.ErrorCode ==1014){
                    loadOrderDetail();
                    Toast.makeText(TransDetailActivity.this, R.string.order_state_change,Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(TransDetailActivity.this, resultModel.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int code,String msg) {
                Toast.makeText(TransDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, this, true));
    }

    /**
     * Rejects one extra charge by passing its id to orderApi.cancelTruckOrder. The result handling
     * matches agreeExtraCharge.
     */
    private void denyExtraCharge(String orderChargeID){
        orderApi.cancelTruckOrder(orderChargeID).subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
            @Override
            public void onSuccess(CommonResult resultModel) {
                if (resultModel.error.ErrorCode == 0) {
                    Toast.makeText(TransDetailActivity.this, R.string.extra_action_deny_success, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else if(resultModel.error.ErrorCode ==1014){
                    loadOrderDetail();
                    Toast.makeText(TransDetailActivity.this, R.string.order_state_change,Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(TransDetailActivity.this,resultModel.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int code,String msg) {
                Toast.makeText(TransDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, this, true));
    }

    /**
     * Asks for confirmation before acting on an extra charge: type 1 approves through
     * agreeExtraCharge and type 2 rejects through denyExtraCharge. The dialog object is reused;
     * its content view and listeners are replaced on every call, so the buttons always act on the
     * latest charge id.
     */
    private void showConfirmDialog(final String chargeId, final int type){
        if (confirmDialog == null)
            confirmDialog = new Dialog(this, R.style.bottomDialog);
        if (confirmDialog.isShowing())
            return;

        Window window = confirmDialog.getWindow();
        window.setContentView(R.layout.dialog_logout);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window is set to the full display width, and the decor padding then insets the
        // content by 50 dp on each side, which centres a narrower card.
        layoutParams.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(layoutParams);

        int padding = DensityUtils.dpToPx(this, 50);
        window.getDecorView().setPadding(padding, 0, padding, 0);

        TextView tvText = (TextView) window.findViewById(R.id.tv_dialog_text);
        TextView tvOK = (TextView) window.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
        // The generic text is set first and then replaced by the switch below. A type other than 1
        // or 2 keeps the generic text, and its OK button only dismisses the dialog.
        tvText.setText(R.string.del_confirm_cust);
        tvOK.setText(R.string.ok);
        confirmDialog.show();

        switch (type){
            case 1:
                tvText.setText(R.string.extra_action_agree_confirm);
                break;
            case 2:
                tvText.setText(R.string.extra_action_deny_confirm);
                break;
        }

        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type){
                    case 1:
                        agreeExtraCharge(chargeId);
                        break;
                    case 2:
                        denyExtraCharge(chargeId);
                        break;
                }

                // The dialog is dismissed right after the request starts. The request's own
                // progress display and toasts report the outcome.
                confirmDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                confirmDialog.dismiss();
            }
        });

    }

    /**
     * Shows the number with a call button and starts a direct phone call once the CALL_PHONE
     * permission is held. If the permission is missing, it is requested first and the call runs
     * from the grant callback. On denial a toast explains the refusal and the dialog stays open.
     */
    public void showCallDialog(final String phoneNumber) {
        callDialog = new Dialog(this, R.style.bottomDialog);
        Window window = callDialog.getWindow();
        window.setContentView(R.layout.dialog_logout);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(layoutParams);

        int padding = DensityUtils.dpToPx(this, 50);
        window.getDecorView().setPadding(padding, 0, padding, 0);

        TextView tvOK = (TextView) window.findViewById(R.id.tv_ok);
        tvOK.setText(R.string.call);
        TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
        TextView tvText = (TextView) window.findViewById(R.id.tv_dialog_text);
        tvText.setText(phoneNumber);
        callDialog.show();

        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("MissingPermission")
            public void onClick(View v) {
                if(PermissionsUtil.hasPermission(TransDetailActivity.this, new String[]{ Manifest.permission.CALL_PHONE })){

                    // ACTION_CALL dials immediately, unlike a dial-pad intent, which is why this
                    // path is guarded by the CALL_PHONE check.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                    callDialog.dismiss();
                }else{
                    PermissionsUtil.requestPermission(TransDetailActivity.this, new PermissionListener() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void permissionGranted(@NonNull String[] permissions) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                            startActivity(intent);
                            callDialog.dismiss();
                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permissions) {
                            Toast.makeText(TransDetailActivity.this, R.string.phone_permission, Toast.LENGTH_SHORT).show();
                        }
                    }, new String[]{ Manifest.permission.CALL_PHONE });
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog.dismiss();
            }
        });

    }





    /**
     * Entry point for every action button. Codes 0, 4 and 5 go straight to dispatchAction. All
     * other codes need coarse location permission and a fresh fix first, because the later
     * requests carry latitude and longitude. If the permission is denied, the empty callback means
     * the tap does nothing.
     */
    private void handleAction(int type, String orderId, String totalMoney, String truckCode, String truckId){

        switch (type){
            case 0:
            case 4:
            case 5:
                dispatchAction(type, orderId, totalMoney, truckCode, truckId);
                break;

            default:
                if(PermissionsUtil.hasPermission(this, new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION })){
                    fetchLocationThenAct(type, orderId, totalMoney, truckCode, truckId);
                }else{
                    PermissionsUtil.requestPermission(this, new PermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permissions) {
                            fetchLocationThenAct(type, orderId, totalMoney, truckCode, truckId);
                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permissions) {

                        }
                    }, new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION });
                }


        }
    }


    /**
     * Shows a progress dialog and asks the location client for a single fresh fix. When the fix
     * arrives, the coordinates are stored and dispatchAction continues with the same arguments. If
     * the fix fails with code 12 or 13, a dialog offers the relevant settings screen; any other
     * failure code only closes the progress dialog, and the action is dropped.
     */
    private void fetchLocationThenAct(final int type, final String orderId, final String totalMoney, final String truckCode, final String truckId){

        // Logs the GPS switch state and the permission check result under the "locationtest" tag
        // before the request starts.
        LogUtils.logError("locationtest" , "GpsUtils.isOPen(this): " + GpsUtils.isGpsEnabled(this) + " app location permission:" + ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION));


        if(locatingDialog == null) {
            locatingDialog = new ProgressDialog(this);
            locatingDialog.setMessage(getResources().getString(R.string.order_action_location_checking));
        }
        // Because the dialog is created once, a second tap while it is visible does not show it
        // again.
        if(locatingDialog != null && !locatingDialog.isShowing()) {
            locatingDialog.show();
        }

        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
        }

        if(locationOption == null){
            locationOption = new AMapLocationClientOption();
            // setting qiyun.location.mode (an AMapLocationMode name) picks the mode where there is no cell or Wi-Fi, e.g. Device_Sensors under Robolectric
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.valueOf(System.getProperty("qiyun.location.mode", "Hight_Accuracy")));
            // One fix per start, preferring the newest result, with the location cache allowed and
            // mock locations disabled.
            locationOption.setOnceLocationLatest(true);
            locationOption.setOnceLocation(true);
            locationOption.setLocationCacheEnable(true);
            locationOption.setMockEnable(false);
        }

        // A new listener is attached for each request, capturing that request's action code and
        // order data.
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                locatingDialog.dismiss();

                // Only error code 0 stores coordinates. Those values persist in the fields and are
                // what acceptOrder, setOrderOnWay, submitOrderInfo and submitArrival send.
                if(aMapLocation.getErrorCode() == 0){
                    latitude = aMapLocation.getLatitude();
                    longitude = aMapLocation.getLongitude();

                    LogUtils.logError("locationtest", "onLocationChanged: lat:" + aMapLocation.getLatitude() + " lon:" + aMapLocation.getLongitude() + "error:" + aMapLocation.getErrorCode() + " errorMsg:" + aMapLocation.getErrorInfo());
                    // GpsUtils.startLocationService is started before the action continues, and
                    // only after a successful fix.
                    GpsUtils.startLocationService();
                    dispatchAction(type, orderId, totalMoney, truckCode, truckId);


                }else if(aMapLocation.getErrorCode() == 12 || aMapLocation.getErrorCode() == 13){
                    // The positive button opens the system location-source settings when GPS is
                    // off. Otherwise it opens this app's details page, where the app's permissions
                    // can be changed.
                    LogUtils.logError("locationtest", "in error:" + aMapLocation.getErrorCode() + " errorMsg:" + aMapLocation.getErrorInfo());
                    AlertDialog.Builder builder = new AlertDialog.Builder(TransDetailActivity.this);

                    builder.setMessage(R.string.order_action_warning_no_location)
                            .setPositiveButton(R.string.order_action_warning_no_location_setting, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    if (!GpsUtils.isGpsEnabled(TransDetailActivity.this)) {
                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivity(intent);
                                    }else{
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.parse("package:" + getPackageName()));
                                        startActivity(intent);
                                    }

                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog
                                }
                            });
                    builder.create().show();

                }

                // The listener removes itself after its first callback, so a client reused for a
                // later request does not also deliver results to this request's action.
                locationClient.unRegisterLocationListener(this);
            }
        });

        // Options must be applied before startLocation so that the one-shot settings take effect
        // for this request.
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * Codes 1 and 11 need a truck, so they go through routeAction. Every other code goes through
     * prepareAction.
     */
    private void dispatchAction(int type, String orderId, String totalMoney, String truckCode, String truckId){
        switch (type){
            case 1:
            case 11:
                routeAction(type, orderId, totalMoney, truckCode, truckId);
                break;
            default:
                prepareAction(type, orderId);
        }
    }

    /**
     * With no truck on the order, the user picks one first; with a truck already set, the
     * confirmation dialog opens directly. In both cases showOrderActionDialog eventually receives
     * a truck code and id.
     */
    private void routeAction(int type, String orderId, String totalMoney, String truckCode, String truckId){
        if(truckId == null || truckId.equals("")){
            chooseTruckThenAct(type, orderId, totalMoney);
        }else{
            showOrderActionDialog(type, orderId, totalMoney, truckCode, truckId);
        }
    }

    /**
     * Codes 3 and 7 start the arrival flow. It re-fetches the order, stops if any charge is still
     * pending, otherwise calls markMessageRead, and on ErrorCode 0 moves on to submitArrival.
     * Every other code goes straight to the confirmation dialog with empty money and truck values.
     */
    private void prepareAction(final int type, final String orderId){

        switch (type){
            case 7:
            case 3:
                // Arrival is blocked while an extra charge is still waiting for review
                orderApi.getOrderDetail(orderId).flatMap(new Function() {


                    @Override
                    public Object apply(Object obj) throws Exception {
                        return resolveCharges((OrderDetailResult)obj);
                    }

                    public Observable<CommonResult> resolveCharges(OrderDetailResult detailResult) {
                        CommonResult resultModel = new CommonResult();
                        ErrorModel errorModel1 = new ErrorModel();
                        errorModel1.ErrorCode = 1;
                        errorModel1.ErrorMsg = "";
                        resultModel.error = errorModel1;

                        if(detailResult.error.ErrorCode == 0) {
                            for(int i=0;i<detailResult.orderchargeList.size();i++){
                                OrderchargeModel extra = detailResult.orderchargeList.get(i);
                                if(extra.State == 10){
                                    // Finding a pending charge reloads the page and shows the
                                    // charge notice, then stops at the first match without
                                    // checking the remaining charges.
                                    loadOrderDetail();
                                    showChargeDialog();
                                    return Observable.just(resultModel);
                                }
                            }
                            return orderApi.markMessageRead(orderId);


                        }else{
                            resultModel.error.ErrorMsg= detailResult.error.ErrorMsg;
                            return Observable.just(resultModel);
                        }
                    }
                }).subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                    @Override
                    public void onSuccess(CommonResult resultModel) {
                        // ErrorCode 0 continues to submitArrival. 5040 shows the
                        // location-forbidden dialog. Any other code shows a toast only when it
                        // carries a non-empty message, which keeps the pending-charge exit silent.
                        if(resultModel.error.ErrorCode == 0) {
                            submitArrival(type, orderId);
                        }else if (resultModel.error.ErrorCode == 5040) {
                            showLocationForbidDialog();
                        }else if(!StringUtils.isEmpty(resultModel.error.ErrorMsg)){
                            Toast.makeText(TransDetailActivity.this, resultModel.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int code,String msg) {
                        Toast.makeText(TransDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }, this, true));
                break;

            default:
                showOrderActionDialog(type, orderId, "", "", "");
        }
    }

    /**
     * A one-button notice, shown in red text, telling the user that a charge still waits for
     * review. It hides the layout's two-button row and shows the single button, which only
     * dismisses the dialog.
     */
    private void showChargeDialog() {
        if (chargeDialog == null)
            chargeDialog = new Dialog(this, R.style.bottomDialog);
        if (chargeDialog.isShowing())
            return;

        Window window = chargeDialog.getWindow();
        window.setContentView(R.layout.dialog_logout);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(layoutParams);

        int padding = DensityUtils.dpToPx(this, 50);
        window.getDecorView().setPadding(padding, 0, padding, 0);

        LinearLayout container2btn = (LinearLayout) window.findViewById(R.id.layout_dialog_judge);
        container2btn.setVisibility(View.GONE);

        TextView tvOK = (TextView) window.findViewById(R.id.cash_out_dialog_cancel);

        TextView tvText = (TextView) window.findViewById(R.id.tv_dialog_text);
        tvOK.setVisibility(View.VISIBLE);
        tvText.setVisibility(View.VISIBLE);

        tvText.setText(R.string.dialog_charge);
        tvText.setTextColor(Color.RED);

        tvOK.setText(R.string.ok);
        tvOK.setTextColor(ColorUtils.getColor(getResources(), R.color.color_logistics_primary));

        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeDialog.dismiss();
            }
        });

        chargeDialog.show();


    }

    /**
     * A one-button notice shown for server code 5040. Like showChargeDialog, it reuses the
     * two-button layout with that row hidden, and its button only dismisses.
     */
    private void showLocationForbidDialog(){
        if(locationForbidDialog == null){
            locationForbidDialog = new Dialog(this, R.style.bottomDialog);
        }
        if(locationForbidDialog.isShowing()){
            return;
        }

        Window window = locationForbidDialog.getWindow();
        window.setContentView(R.layout.dialog_logout);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(layoutParams);

        int padding = DensityUtils.dpToPx(this, 50);
        window.getDecorView().setPadding(padding, 0, padding, 0);

        LinearLayout container2btn = (LinearLayout) window.findViewById(R.id.layout_dialog_judge);
        container2btn.setVisibility(View.GONE);

        TextView tvOK = (TextView) window.findViewById(R.id.cash_out_dialog_cancel);

        TextView tvText = (TextView) window.findViewById(R.id.tv_dialog_text);


        tvOK.setText(R.string.dialog_location_forbid_button);
        tvText.setText(R.string.dialog_location_forbid_content);
        tvOK.setVisibility(View.VISIBLE);

        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationForbidDialog.dismiss();
            }
        });

        locationForbidDialog.show();

    }

    /**
     * Confirmation dialog for an order action. The switch sets the message and the OK label from
     * the code, and OK then runs the matching step: deny, accept, start, delete, add truck, open
     * an upload screen, or submit the QR accept. Upload screens are started with request code 100,
     * so onActivityResult can close this screen after a successful upload.
     */
    public void showOrderActionDialog(final int type, final String orderId, final String totalMoney, final String truckCode, final String truckId) {
        if (orderActionDialog == null)
            orderActionDialog = new Dialog(this, R.style.bottomDialog);
        if (orderActionDialog.isShowing())
            return;

        Window window = orderActionDialog.getWindow();
        window.setContentView(R.layout.dialog_logout);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(layoutParams);

        int padding = DensityUtils.dpToPx(this, 50);
        window.getDecorView().setPadding(padding, 0, padding, 0);

        TextView tvOK = (TextView) window.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
        TextView tvText = (TextView) window.findViewById(R.id.tv_dialog_text);

        switch (type){
            case 0:
                tvOK.setText(R.string.order_button_action_deny);
                tvText.setText(R.string.order_dialog_titel_deny);
                break;
            case 1:
                tvOK.setText(R.string.order_button_action_accept);
                tvText.setText(R.string.order_dialog_titel_accept);
                break;
            case 2:
                tvOK.setText(R.string.order_button_action_start);
                tvText.setText(R.string.order_dialog_titel_start);
                break;
            case 3:
                tvOK.setText(R.string.confirm);
                tvText.setText(R.string.order_dialog_titel_arrive);
                break;
            case 4:
                tvOK.setText(R.string.order_button_action_delete);
                tvText.setText(R.string.order_dialog_titel_delete);
                break;
            case 5:
                tvOK.setText(R.string.confirm);
                tvText.setText(R.string.order_dialog_titel_receipt);
                break;
            case 6:
                tvOK.setText(R.string.go);
                tvText.setText(R.string.order_dialog_titel_addcar);
                break;
            case 7:
                tvOK.setText(R.string.confirm);
                tvText.setText(R.string.order_dialog_titel_arrive_receipt);
                break;
            case 11:
                tvOK.setText(R.string.order_button_action_accept);
                tvText.setText(R.string.order_dialog_titel_accept);
                break;
        }

        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type){
                    case 0:
                        denyOrder(orderId);
                        break;
                    case 1:
                        acceptOrder(orderId, totalMoney, truckCode, truckId);
                        break;
                    case 2:
                        setOrderOnWay(orderId);
                        break;
                    case 4:
                        deleteOrder(orderId);
                        break;
                    case 6:
                        // Code 6 is used when no truck exists. It opens the add-truck screen
                        // without a result, so this screen stays open underneath.
                        Intent intent = new Intent(TransDetailActivity.this, CarAddActivity.class);
                        startActivity(intent);
                        break;
                    case 5:
                        // The upload screen's "type" extra differs by code: 5 sends 0, 3 sends 2
                        // and 7 sends 1. RelationID always carries the order id.
                        Intent uploadReceipt = new Intent(TransDetailActivity.this, UploadPhotoActivity.class);
                        uploadReceipt.putExtra("RelationID", orderId);
                        uploadReceipt.putExtra("type", 0);
                        startActivityForResult(uploadReceipt, 100);
                        break;
                    case 3:
                        Intent uploadRelation = new Intent(TransDetailActivity.this, UploadPhotoActivity.class);
                        uploadRelation.putExtra("RelationID", orderId);
                        uploadRelation.putExtra("type", 2);
                        startActivityForResult(uploadRelation, 100);
                        break;
                    case 7:
                        Intent uploadDelivery = new Intent(getApplicationContext(), UploadPhotoActivity.class);
                        uploadDelivery.putExtra("RelationID", orderId);
                        uploadDelivery.putExtra("type", 1);
                        startActivityForResult(uploadDelivery, 100);
                        break;
                    case 11:
                        // The QR accept sends orgId and qrCodeId from the fields, so it relies on
                        // a finished detail load and on the launch extra.
                        submitOrderInfo(orgId, orderId, qrCodeId, truckCode, truckId);
                        break;
                }





                // The dialog is dismissed after any OK action has started, including codes that
                // leave the screen.
                orderActionDialog.dismiss();

            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                orderActionDialog.dismiss();
            }
        });



        orderActionDialog.show();


    }

    /**
     * Shown when the arrival report returns 1005. Confirming opens the same upload screen that a
     * successful report would open, code 3 with "type" 2 and code 7 with "type" 1. Other codes
     * keep the layout's own text and only dismiss.
     */
    public void showForceArriveDialog(final int type, final String orderId) {
        if (forceArriveDialog == null)
            forceArriveDialog = new Dialog(this, R.style.bottomDialog);
        if (forceArriveDialog.isShowing())
            return;

        Window window = forceArriveDialog.getWindow();
        window.setContentView(R.layout.dialog_force_arrive);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(layoutParams);

        int padding = DensityUtils.dpToPx(this, 50);
        window.getDecorView().setPadding(padding, 0, padding, 0);

        TextView tvOK = (TextView) window.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
        TextView tvText = (TextView) window.findViewById(R.id.tv_dialog_text);

        switch (type){
            case 3:
                tvOK.setText(R.string.confirm);
                tvText.setText(R.string.dialog_force_arrive_content);
                break;
            case 7:
                tvOK.setText(R.string.confirm);
                tvText.setText(R.string.dialog_force_arrive_content);
                break;
        }

        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type){
                    case 3:
                        Intent uploadRelation = new Intent(TransDetailActivity.this, UploadPhotoActivity.class);
                        uploadRelation.putExtra("RelationID", orderId);
                        uploadRelation.putExtra("type", 2);
                        startActivityForResult(uploadRelation, 100);
                        break;
                    case 7:
                        Intent uploadDelivery = new Intent(TransDetailActivity.this, UploadPhotoActivity.class);
                        uploadDelivery.putExtra("RelationID", orderId);
                        uploadDelivery.putExtra("type", 1);
                        startActivityForResult(uploadDelivery, 100);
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
     * Reports the stored fix for the order through reportFinishLocation, tagged with the device
     * id. On success it opens the arrival upload screen for code 3 or code 7. 1005 offers the
     * force-arrive dialog instead, and any other code shows the server message.
     */
    private void submitArrival(final int type, final String orderId){

        OrderFinishLocationRequest request = new OrderFinishLocationRequest();
        LocationInfo info = new LocationInfo();
        info.AppID = DeviceUtil.getDeviceId(this);
        info.Lat = latitude;
        info.Lng = longitude;

        request.LocationInfo = info;
        request.OrderID =  orderId;


        orderApi.reportFinishLocation(request).subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
            @Override
            public void onSuccess(CommonResult resultModel) {
                if (resultModel.error.ErrorCode == 0) {



                    if(type == 3){
                        Intent uploadRelation = new Intent(TransDetailActivity.this, UploadPhotoActivity.class);
                        uploadRelation.putExtra("RelationID", orderId);
                        uploadRelation.putExtra("type", 2);
                        startActivityForResult(uploadRelation, 100);
                    }else if(type == 7){
                        Intent uploadDelivery = new Intent(getApplicationContext(), UploadPhotoActivity.class);
                        uploadDelivery.putExtra("RelationID", orderId);
                        uploadDelivery.putExtra("type", 1);
                        startActivityForResult(uploadDelivery, 100);

                    }

                }else if(resultModel.error.ErrorCode == 1005){
                    if(type == 3){
                        showForceArriveDialog(type, orderId);
                    }else if(type == 7){
                        showForceArriveDialog(type, orderId);
                    }

                }else{
                    Toast.makeText(TransDetailActivity.this, resultModel.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int code,String msg) {
                Toast.makeText(TransDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, this, true));

    }



    /**
     * Bottom sheet with a non-cyclic wheel listing the given trucks. Confirming reads the truck at
     * the wheel's current position and opens the action dialog with that truck's code and id. The
     * dialog is created anew on every call.
     */
    private void showTruckPicker(final int type, final String orderId, final String totalMoney, List<TruckInfoModel> trucks){
        final Dialog pickerDialog = new Dialog(this, R.style.bottomDialog);
        Window window = pickerDialog.getWindow();
        window.setContentView(R.layout.dialog_choose_bank);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(layoutParams);

        Button positiveButton = (Button) window.findViewById(R.id.positive);
        Button negativeButton = (Button) window.findViewById(R.id.negative);

        final WheelPicker wheelPicker = (WheelPicker) window.findViewById(R.id.wp_bank);

        wheelPicker.setCyclic(false);
        wheelPicker.setData(trucks);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
                // The picked item is read back from the picker's own data rather than the trucks
                // parameter, then cast to TruckInfoModel, so setData must receive TruckInfoModel
                // items.
                final TruckInfoModel truck = (TruckInfoModel)wheelPicker.getData().get(wheelPicker.getCurrentItemPosition());
                final String truckCode = truck.TruckCode;
                final String truckId = truck.TruckID;

                showOrderActionDialog(type, orderId, totalMoney, truckCode, truckId);
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
            }
        });

        pickerDialog.show();


    }

    /**
     * Builds an action sheet of driving-route options to the given address. It adds one entry for
     * each of the two navigation apps found installed, each opening that app through its URI
     * scheme with the address as destination. When neither is installed, a single entry opens a
     * map web page in WebActivity instead.
     */
    private void showMapNavigation(final String address){
        Boolean hasBaidu = AppUtils.isAppInstalled(this,"com.baidu.BaiduMap");
        Boolean hasGaode = AppUtils.isAppInstalled(this,"com.autonavi.minimap");

        // The sheet is built once. On later calls clearItems empties it, so entries from an
        // earlier address do not remain.
        if(mapMenu == null) {
            mapMenu = new ActionSheetDialog(this).initDialog().setCancelable(false).setCanceledOnTouchOutside(true);
        }else{
            mapMenu.clearItems();
        }

        if(hasBaidu){
            mapMenu.addItem(getResources().getString(R.string.baidu_direction), ActionSheetDialog.SheetTextColor.Black, new ActionSheetDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int which) {
                    Intent baiduIn = new Intent();
                    baiduIn.setData(Uri.parse("baidumap://map/direction?destination="+address+"&mode=driving"));
                    startActivity(baiduIn);
                }
            });
        }

        if(hasGaode){
            mapMenu.addItem(getResources().getString(R.string.gaode_direction), ActionSheetDialog.SheetTextColor.Black, new ActionSheetDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int which) {
                    Intent gaodeIn = new Intent();
                    gaodeIn.setData(Uri.parse("androidamap://route?sourceApplication=amap&dname="+address+"&t=0"));
                    startActivity(gaodeIn);
                }
            });
        }

        if(!hasBaidu && !hasGaode){
            mapMenu.addItem(getResources().getString(R.string.gaode_direction), ActionSheetDialog.SheetTextColor.Black, new ActionSheetDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int which) {
                    Intent baiduIn = new Intent(TransDetailActivity.this, WebActivity.class);
                    baiduIn.putExtra("url","http://www.autonavi.com/");
                    startActivity(baiduIn);
                }
            });
        }

        mapMenu.show();

    }




    /**
     * Loads the user's trucks for the accept flow. An empty list opens the add-truck prompt (code
     * 6), and a non-empty list opens the picker. A non-zero ErrorCode shows the server message.
     */
    private void chooseTruckThenAct(final int type, final String orderId, final String totalMoney){
        orderApi.getTruckInfo("").subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<GetTruckInfoResult>() {
            @Override
            public void onSuccess(GetTruckInfoResult resultModel) {
                if (resultModel.error.ErrorCode == 0) {

                    List<TruckInfoModel> trucks = resultModel.truckInfo;

                    if(trucks.size() == 0){
                        showOrderActionDialog(6, "", "", "", "");
                    }else{
                        showTruckPicker(type, orderId, totalMoney, trucks);
                    }
                } else {
                    Toast.makeText(TransDetailActivity.this, resultModel.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int code,String msg) {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }, this, true));
    }

    /**
     * Runs for code 0 through orderApi.confirmOrderPickup with the order id. Success returns
     * RESULT_OK and closes the screen, 1014 reloads the details with the state-change message, and
     * any other code shows the server message.
     */
    private void denyOrder(final String orderId) {
        orderApi.confirmOrderPickup(orderId).subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
            @Override
            public void onSuccess(CommonResult resultModel) {
                if (resultModel.error.ErrorCode == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else if(resultModel.error.ErrorCode ==1014){
                    loadOrderDetail();

                    Toast.makeText(TransDetailActivity.this, R.string.order_state_change,Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(TransDetailActivity.this, resultModel.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int code,String msg) {
                Toast.makeText(TransDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, this, true));


    }
    /**
     * Runs for code 2. It sends the stored fix through setOrderOnWay, and handles 5040 with the
     * location-forbidden dialog and 1014 with a reload.
     */
    private void setOrderOnWay(final String orderId) {

        LocationInfo info = new LocationInfo();
        info.AppID = DeviceUtil.getDeviceId(this);
        info.Lat = latitude;
        info.Lng = longitude;
        info.LocationSourceType = "0";

        // A zero in either coordinate blocks the request. For example, latitude 31.2 with
        // longitude 0.0 still only shows the location_zero toast.
        if(latitude == 0.0 || longitude == 0.0) {
            Toast.makeText(this, R.string.location_zero, Toast.LENGTH_SHORT).show();
        }else{

            PostSetOrderOnWayForAppRequest request = new PostSetOrderOnWayForAppRequest();
            request.OrderID = orderId;
            request.LocationInfo = info;

            orderApi.setOrderOnWay(request).subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                @Override
                public void onSuccess(CommonResult resultModel) {
                    if (resultModel.error.ErrorCode == 0) {
                        setResult(RESULT_OK);
                        finish();

                    } else if (resultModel.error.ErrorCode == 5040) {
                        showLocationForbidDialog();
                    } else if(resultModel.error.ErrorCode ==1014){
                        loadOrderDetail();
                        Toast.makeText(TransDetailActivity.this, R.string.order_state_change,Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(TransDetailActivity.this, resultModel.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int code,String msg) {
                    Toast.makeText(TransDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }, this, true));

        }
    }
    /**
     * Runs for code 4 through orderApi.confirmOrderFinish with the order id, using the same result
     * handling as denyOrder.
     */
    private void deleteOrder(final String orderId) {
        orderApi.confirmOrderFinish(orderId).subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
            @Override
            public void onSuccess(CommonResult resultModel) {
                if (resultModel.error.ErrorCode == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else if(resultModel.error.ErrorCode ==1014){
                    loadOrderDetail();
                    Toast.makeText(TransDetailActivity.this, R.string.order_state_change,Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(TransDetailActivity.this, resultModel.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int code,String msg) {
                Toast.makeText(TransDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, this, true));

    }
    /**
     * Runs for code 1. It sends the order id, total money text, chosen truck and stored fix
     * through confirmOrderReceived. Besides the 5040 and 1014 handling, 3302 and 3303 open the two
     * licence dialogs.
     */
    private void acceptOrder(final String orderId, final String totalMoney, final String truckCode, final String truckId) {

        LocationInfo info = new LocationInfo();
        info.AppID = DeviceUtil.getDeviceId(this);
        info.Lat = latitude;
        info.Lng = longitude;
        info.LocationSourceType = "0";

        if(latitude == 0.0 || longitude == 0.0) {
            Toast.makeText(this, R.string.location_zero, Toast.LENGTH_SHORT).show();
        }else{
            PutOrderReceivedForAppRequest request = new PutOrderReceivedForAppRequest();
            request.OrderID = orderId;
            request.TotalMoney = totalMoney;
            request.TruckCode = truckCode;
            request.TruckID = truckId;
            request.LocationInfo = info;

            orderApi.confirmOrderReceived(request).subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                @Override
                public void onSuccess(CommonResult resultModel) {
                    if (resultModel.error.ErrorCode == 0) {
                        setResult(RESULT_OK);
                        finish();

                    } else if (resultModel.error.ErrorCode == 5040) {
                        showLocationForbidDialog();
                    } else if(resultModel.error.ErrorCode ==1014){
                        loadOrderDetail();
                        Toast.makeText(TransDetailActivity.this, R.string.order_state_change,Toast.LENGTH_SHORT).show();
                    } else if(resultModel.error.ErrorCode == 3302){
                        showTruckLicenseDialog();
                    } else if(resultModel.error.ErrorCode == 3303){
                        showProfessionLicenseDialog();
                    } else{
                        Toast.makeText(TransDetailActivity.this, resultModel.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int code,String msg) {
                    Toast.makeText(TransDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }, this, true));

        }
    }

    /**
     * Single-button notice built on first use and kept in licenseExpiredDialog. Its button returns
     * RESULT_OK and closes the screen.
     */
    private void showTruckLicenseDialog() {
        if(licenseExpiredDialog == null)
            licenseExpiredDialog = new CommonDialog.Builder(TransDetailActivity.this)
                    .setTitle(new CommonDialog.TextParams().setTextResId(R.string.truck_license_expired_dialog_title))
                    .setNegative(new CommonDialog.TextParams().setTextResId(R.string.driver_val_cancel), new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick2(int buttonId, DialogInterface dialog) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    })
                    .build();
        licenseExpiredDialog.show();
    }

    /**
     * Same structure as showTruckLicenseDialog, built with the profession-licence title, and
     * stored in the same field.
     */
    private void showProfessionLicenseDialog() {
        if(licenseExpiredDialog == null)
            licenseExpiredDialog = new CommonDialog.Builder(TransDetailActivity.this)
                    .setTitle(new CommonDialog.TextParams().setTextResId(R.string.profession_license_expired_dialog_title))
                    .setNegative(new CommonDialog.TextParams().setTextResId(R.string.driver_val_cancel), new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick2(int buttonId, DialogInterface dialog) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    })
                    .build();
        licenseExpiredDialog.show();
    }

    /**
     * Runs for code 11, the QR accept. It sends the organisation id, order id, QR code id, chosen
     * truck and stored fix through updateOrderInfo. It refuses with a toast while either
     * coordinate is 0.0, and handles 5040 and 1014 like the other location-bearing actions.
     */
    private void submitOrderInfo(String ORGID, final String orderId, String QRCodeID, final String truckCode, final String truckID) {

        LocationInfo info = new LocationInfo();
        info.AppID = DeviceUtil.getDeviceId(this);
        info.Lat = latitude;
        info.Lng = longitude;
        info.LocationSourceType = "0";

        if(latitude == 0.0 || longitude == 0.0) {
            Toast.makeText(this, R.string.location_zero, Toast.LENGTH_SHORT).show();
        }else{
            PutOrderInfoForAppRequest request = new PutOrderInfoForAppRequest();
            request.ORGID = ORGID;
            request.OrderID = orderId;
            request.QRCodeID = QRCodeID;
            request.TruckCode = truckCode;
            request.TruckID = truckID;
            request.LocationInfo = info;

            orderApi.updateOrderInfo(request).subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                @Override
                public void onSuccess(CommonResult resultModel) {
                    if (resultModel.error.ErrorCode == 0) {
                        // Success also posts "updateOrderList" on RxBus, which no other
                        // action in this class does.
                        RxBus.getInstance().post("updateOrderList");
                        setResult(RESULT_OK);
                        finish();

                    } else if (resultModel.error.ErrorCode == 5040) {
                        showLocationForbidDialog();
                    } else if(resultModel.error.ErrorCode ==1014){
                        loadOrderDetail();
                        Toast.makeText(TransDetailActivity.this, R.string.order_state_change,Toast.LENGTH_SHORT).show();
                    } else{
                        Toast.makeText(TransDetailActivity.this, resultModel.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int code,String msg) {
                    Toast.makeText(TransDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }, this, true));

        }
    }

    /**
     * No-op callbacks required by ViewPager.OnPageChangeListener; the activity registers for them
     * in initTabs.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    // Result from UploadPhotoActivity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100, used by every upload launch, together with RESULT_OK closes this
        // screen. The activity's own result is not set here.
        if(requestCode == 100 && resultCode == RESULT_OK){
            finish();

        }
    }

    /**
     * A ClickableSpan that forwards clicks to a plain click listener and draws in the paint's link
     * colour without an underline.
     */
    class ClickSpan extends ClickableSpan implements  View.OnClickListener{

        private final View.OnClickListener listener;

        public ClickSpan(View.OnClickListener listener){
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Wraps a phone number so that tapping it opens the call dialog for that number. Both the
     * click span and a blue colour span cover the whole string, from 0 to its length. Taps only
     * arrive when the hosting TextView uses LinkMovementMethod, as bindOrderTab sets.
     */
    private SpannableString linkifyPhone(final String number) {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCallDialog(number);

            }
        };

        SpannableString phone = new SpannableString(number);

        int len = phone.length();
        phone.setSpan(new ClickSpan(listener), 0, len,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phone.setSpan(new ForegroundColorSpan(Color.BLUE), 0, len,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return phone;
    }

    /**
     * The locating dialog is handed to dismissShowing before the superclass teardown, so it is
     * dealt with while the activity window still exists.
     */
    @Override
    protected void onDestroy() {
        dismissShowing(locatingDialog);
        super.onDestroy();
    }
}
