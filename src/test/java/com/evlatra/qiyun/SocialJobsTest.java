package com.evlatra.qiyun;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evlatra.qiyun.UI.CarManagementActivity;
import com.evlatra.qiyun.UI.ContractListActivity;
import com.evlatra.qiyun.UI.CustomerAddActivity;
import com.evlatra.qiyun.UI.CustomerDetailActivity;
import com.evlatra.qiyun.UI.CustomerListActivity;
import com.evlatra.qiyun.UI.CustomerOrderListActivity;
import com.evlatra.qiyun.UI.DateSelectorActivity;
import com.evlatra.qiyun.UI.FeedbackActivity;
import com.evlatra.qiyun.UI.FilterTimeActivity;
import com.evlatra.qiyun.UI.ICCodeDetailActivity;
import com.evlatra.qiyun.UI.MessageDetailActivity;
import com.evlatra.qiyun.UI.MessagesActivity;
import com.evlatra.qiyun.UI.OrderDetailActivity;
import com.evlatra.qiyun.UI.QRScanActivity;
import com.evlatra.qiyun.UI.QrMyActivity;
import com.evlatra.qiyun.UI.TransportContractConfirmActivity;
import com.evlatra.qiyun.UI.TransportContractResultActivity;
import com.evlatra.qiyun.UI.TransportContractVerifyActivity;
import com.evlatra.qiyun.UI.UserDetailActivity;
import com.evlatra.qiyun.UI.UserHelpActivity;
import com.evlatra.qiyun.UI.UserInfoActivity;
import com.evlatra.qiyun.UI.WebActivity;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.Driver;

import static com.evlatra.qiyun.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer, message, feedback, help, QR, contract, web and IC-card jobs through their screens against the backend stand-in, which starts fresh for each test on
 * the one port the app's clients keep. The driver is the one the stand-in seeds (a customer
 * invitation from 华北钢材, orders, messages); it is registered and verified through the stand-in's
 * API, its session stored as LoginActivity stores it, and the app launched from its start. Screens
 * that no code opens (UserDetail, FilterTime, ICCodeDetail) are started by intents with the extras
 * they read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialJobsTest {
    private static final String S1 = "华北钢材贸易有限公司";
    private static final String S2 = "津门物流有限公司";

    @Rule
    public final Driver driver = new Driver();

    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone();

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        driver.signUp(Driver.SEEDED);
        driver.verify();
    }

    // ---- my customers

    @Test
    public void myCustomersAreListedAndALongPressDeletesOne() throws Exception {
        Activity list = openCustomers();
        assertEquals(0, driver.call("SYS/V2/GetUnreadNum", "{\"unreadType\":0}").getAsJsonArray("UnreadList")
                .get(0).getAsJsonObject().get("unreadNum").getAsInt());
        phone.row(list.findViewById(R.id.rv_list), S1).performLongClick();
        phone.clickInDialog(app.getString(R.string.ok));
        phone.waitFor("the customer gone", () -> Phone.rowOrNull(list.findViewById(R.id.rv_list), S1) == null);
        assertEquals(app.getString(R.string.customer_list_button_delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, myCustomers().size());
    }

    // ---- finding and adding a customer

    @Test
    public void aFoundShipperIsAddedAndTheListRefreshes() throws Exception {
        Activity list = openCustomers();
        phone.click(list.findViewById(R.id.tv_add_customer));
        Activity add = phone.top();
        assertTrue(phone.describe(), add instanceof CustomerAddActivity);
        phone.type(add, R.id.et_search, "津门");
        phone.click(phone.row(add.findViewById(R.id.rv_list), S2).findViewById(R.id.btn_action));
        phone.clickInDialog(app.getString(R.string.ok));
        phone.waitFor("the relation", () -> myCustomers().size() == 2);
        assertEquals(2, state(myCustomers(), "ORG-S2"));
        phone.click(add.findViewById(R.id.tv_cancel));
        phone.waitFor("the new customer on the list", () -> Phone.rowOrNull(list.findViewById(R.id.rv_list), S2) != null);
    }

    @Test
    public void anEmptySearchForNewShippersIsNotSent() throws Exception {
        Activity add = openCustomers();
        phone.click(add.findViewById(R.id.tv_add_customer));
        Activity search = phone.top();
        phone.type(search, R.id.et_search, "津门");
        phone.row(search.findViewById(R.id.rv_list), S2);
        phone.type(search, R.id.et_search, "");
        phone.settle();
        assertEquals(0, adapterOf(search, R.id.rv_list).getItemCount());
        assertFalse(search.findViewById(R.id.img_clear).isShown());
    }

    // ---- searching my customers

    @Test
    public void searchingMyCustomersFiltersThemAndOpensTheDetail() throws Exception {
        driver.call("ORG/V2/PostCustomer", "{\"CustomerID\":\"ORG-S2\"}");
        Activity list = openCustomers();
        phone.click(list.findViewById(R.id.tv_header_search));
        Activity search = phone.top();
        assertTrue(phone.describe(), search instanceof CustomerAddActivity);
        phone.row(search.findViewById(R.id.rv_list), S1);
        phone.row(search.findViewById(R.id.rv_list), S2);
        phone.type(search, R.id.et_search, "津门");
        phone.waitFor("only 津门", () -> adapterOf(search, R.id.rv_list).getItemCount() == 1);
        phone.click(phone.row(search.findViewById(R.id.rv_list), S2));
        Activity detail = phone.top();
        assertTrue(phone.describe(), detail instanceof CustomerDetailActivity);
        phone.waitFor("the detail", () -> S2.equals(text(detail, R.id.tv_name)));
    }

    // ---- a customer's detail

    @Test
    public void theDetailBindsCallsAndUnbindsTheCustomer() throws Exception {
        Activity list = openCustomers();
        phone.click(phone.row(list.findViewById(R.id.rv_list), S1));
        Activity detail = phone.top();
        phone.waitFor("the detail", () -> S1.equals(text(detail, R.id.tv_name)));
        assertEquals("北京市朝阳区建国路88号", text(detail, R.id.tv_address));
        assertFalse(detail.findViewById(R.id.layout_customer_order_detail).isShown());

        phone.click(detail.findViewById(R.id.tv_add_friend));
        phone.clickInDialog(app.getString(R.string.ok));
        phone.waitFor("the bound customer", () -> app.getString(R.string.customer_detail_btn_cancel).equals(text(detail, R.id.tv_add_friend)));
        assertEquals(2, state(myCustomers(), "ORG-S1"));
        assertEquals(driver.call("ORG/V2_1/GetOtherORGInfo", "{\"ORGID\":\"ORG-S1\"}").get("orderNum").getAsString(), text(detail, R.id.tv_order_num));

        phone.click(detail.findViewById(R.id.tv_call));
        phone.inDialog(app.getString(R.string.ok)).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:01088886666", dial.getDataString());

        phone.click(detail.findViewById(R.id.tv_add_friend));
        phone.clickInDialog(app.getString(R.string.ok));
        phone.waitFor("the unbound customer", () -> app.getString(R.string.customer_detail_btn).equals(text(detail, R.id.tv_add_friend)));
        assertEquals(0, myCustomers().size());
    }

    @Test
    public void theUserDetailStartedByIntentAddsTheOrganisation() throws Exception {
        phone.home();
        phone.start(new Intent(app, UserDetailActivity.class).putExtra("ORGID", "ORG-S2"));
        Activity detail = phone.settle();
        phone.waitFor("the organisation", () -> S2.equals(text(detail, R.id.tv_com_name)));
        assertEquals("港口集装箱短驳", text(detail, R.id.tv_des));
        phone.click(detail.findViewById(R.id.btn_add_friend));
        phone.clickInDialog(app.getString(R.string.ok));
        phone.waitFor("the added organisation", () -> app.getString(R.string.customer_detail_btn_cancel).equals(text(detail, R.id.btn_add_friend)));
        assertEquals(2, state(myCustomers(), "ORG-S2"));
    }

    // ---- the orders with one customer

    @Test
    public void theCustomersOrdersAreFilteredByDateAndPaymentType() throws Exception {
        driver.call("ORG/V2/PostCustomer", "{\"CustomerID\":\"ORG-S2\"}");
        Activity orders = openOrdersOf(S2);
        phone.waitFor("three orders", () -> adapterOf(orders, R.id.rv_customer_order).getItemCount() == 3);

        filterPayment(orders, "线下付");
        phone.waitFor("the offline order", () -> adapterOf(orders, R.id.rv_customer_order).getItemCount() == 1);
        phone.row(orders.findViewById(R.id.rv_customer_order), "订单号：YD1006");
        filterPayment(orders, "授信及线下付");
        phone.waitFor("both kinds", () -> adapterOf(orders, R.id.rv_customer_order).getItemCount() == 3);

        // a range a year and more back, when no order was made, ending in January (sent unpadded)
        phone.click(orders.findViewById(R.id.tv_time_filter));
        Activity dates = phone.top();
        assertTrue(phone.describe(), dates instanceof DateSelectorActivity);
        wheelStep(dates.findViewById(R.id.wheel_year), -2);
        phone.click(dates.findViewById(R.id.layout_end_time));
        wheelStep(dates.findViewById(R.id.wheel_year), -1);
        wheelStep(dates.findViewById(R.id.wheel_month), -11);
        phone.click(dates.findViewById(R.id.tv_confirm));
        phone.waitFor("no orders", () -> adapterOf(orders, R.id.rv_customer_order).getItemCount() == 0);
        assertTrue(text(orders, R.id.tv_time_filter).contains(" 至 "));
    }

    @Test
    public void aDateCannotBeLaterThanTodayAfterTheYearIsChangedAndChangedBack() {
        phone.home();
        Activity dates = phone.start(new Intent(app, DateSelectorActivity.class).putExtra("startTime", new int[3]).putExtra("endTime", new int[3]));
        phone.settle();
        wheelStep(dates.findViewById(R.id.wheel_year), -1);
        wheelStep(dates.findViewById(R.id.wheel_year), 1);
        int today = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
        assertEquals(today, ((com.aigestudio.wheelpicker.WheelPicker) dates.findViewById(R.id.wheel_day)).getData().size());
    }

    @Test
    public void theTimeFilterStartedByIntentReturnsTheChosenRange() {
        phone.home();
        Activity filter = phone.start(new Intent(app, FilterTimeActivity.class));
        phone.settle();
        String today = text(filter, R.id.tv_start_time);
        phone.click(filter.findViewById(R.id.tv_end_time));
        wheelStep(filter.findViewById(R.id.wp_year), -1);
        // an end before the start is refused
        phone.click(filter.findViewById(R.id.tv_header_right_text));
        assertFalse(filter.isFinishing());
        phone.click(filter.findViewById(R.id.tv_start_time));
        wheelStep(filter.findViewById(R.id.wp_year), -1);
        String start = text(filter, R.id.tv_start_time);
        phone.click(filter.findViewById(R.id.tv_end_time));
        wheelStep(filter.findViewById(R.id.wp_year), 1);
        phone.click(filter.findViewById(R.id.tv_header_right_text));
        assertTrue(filter.isFinishing());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(start, result.getStringExtra("StartTime"));
        assertEquals(today, result.getStringExtra("EndTime"));
    }

    @Test
    public void resetAfterAPastYearLetsTheStartBePicked() {
        phone.home();
        Activity filter = phone.start(new Intent(app, FilterTimeActivity.class));
        phone.settle();
        String today = text(filter, R.id.tv_start_time);
        wheelStep(filter.findViewById(R.id.wp_year), -1);
        phone.click(filter.findViewById(R.id.tv_reset));
        phone.click(filter.findViewById(R.id.tv_start_time));
        assertEquals(today, text(filter, R.id.tv_start_time));
    }

    // ---- the message inbox

    @Test
    public void aLongPressDeletesAThreadFromTheInbox() throws Exception {
        Activity inbox = openInbox();
        phone.row(inbox.findViewById(R.id.rv_message), "启运网");
        phone.row(inbox.findViewById(R.id.rv_message), S1).performLongClick();
        phone.settle();
        phone.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_del));
        phone.waitFor("the thread gone", () -> Phone.rowOrNull(inbox.findViewById(R.id.rv_message), S1) == null);
        assertEquals(1, driver.call("MSG/V2/PostMessageList", "{\"PagePara\":{\"CurPage\":1,\"PageSize\":18}}").getAsJsonArray("MessageList").size());
    }

    // ---- a message thread

    @Test
    public void aThreadOpensTheOrderOfItsMessageOrTheTrucks() throws Exception {
        Activity inbox = openInbox();
        phone.click(phone.row(inbox.findViewById(R.id.rv_message), S1));
        Activity thread = phone.top();
        assertTrue(phone.describe(), thread instanceof MessageDetailActivity);
        phone.click(phone.row(thread.findViewById(R.id.rv_message_detail), "华北钢材贸易有限公司向您派发了订单YD1001，请及时接单"));
        Activity order = phone.top();
        assertTrue(phone.describe(), order instanceof OrderDetailActivity);
        assertEquals("O1001", order.getIntent().getStringExtra("OrderID"));
        order.finish();
        phone.settle();
        thread.finish();
        phone.settle();

        phone.click(phone.row(inbox.findViewById(R.id.rv_message), "启运网"));
        phone.click(phone.row(phone.top().findViewById(R.id.rv_message_detail), "接单前请先添加车辆并上传行驶证"));
        assertTrue(phone.describe(), phone.top() instanceof CarManagementActivity);
    }

    // ---- feedback

    @Test
    public void feedbackWithAPhotoIsSentAndEmptyFeedbackCannotBe() throws Exception {
        Activity feedback = openProfileRow(R.id.layout_feedback);
        assertTrue(phone.describe(), feedback instanceof FeedbackActivity);
        assertFalse(feedback.findViewById(R.id.btn_submit).isEnabled());
        phone.type(feedback, R.id.et_content, repeat('好', 250));
        assertEquals(200, text(feedback, R.id.et_content).length());
        assertTrue(feedback.findViewById(R.id.btn_submit).isEnabled());

        phone.click(phone.row(feedback.findViewById(R.id.rv_photo), 0).findViewById(R.id.tv_img_feedback));
        phone.clickInDialog(app.getString(R.string.select_photo));
        phone.pickFromGallery(feedback, phone.picture());
        assertEquals(2, adapterOf(feedback, R.id.rv_photo).getItemCount());

        phone.click(feedback.findViewById(R.id.btn_submit));
        phone.waitFor("the feedback sent", feedback::isFinishing);
        assertEquals(app.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }

    // ---- the help centre

    @Test
    public void theHelpCentreListsTheQuestionsAndCallsTheHotline() throws Exception {
        Activity help = openProfileRow(R.id.layout_help);
        assertTrue(phone.describe(), help instanceof UserHelpActivity);
        assertEquals(5, adapterOf(help, R.id.rv_help).getItemCount());
        phone.click(phone.row(help.findViewById(R.id.rv_help), "问：" + app.getString(R.string.user_help_question1)));
        assertNotNull(phone.inDialog("0000-00000000"));
    }

    // ---- my QR code

    @Test
    public void myQrCodeCarriesMyCodeFromTheServer() throws Exception {
        // the screen sizes the code from its first layout, which comes before the server's answer (Phone.start)
        phone.click(meHeader(R.id.img_my_qr));
        Activity qr = phone.top();
        assertTrue(phone.describe(), qr instanceof QrMyActivity);
        String mine = driver.call("ORG/V2/GetOrgQRCode", "{}").get("QRCodeID").getAsString();
        phone.waitFor("the code", () -> PreferenceUtils.getString(app, "my_qr", "").contains(mine));
        ImageView image = qr.findViewById(R.id.img_qr);
        JsonObject code = new JsonParser().parse(decode(((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap())).getAsJsonObject();
        assertEquals(mine, code.get("QRCodeID").getAsString());
        assertEquals("10", code.get("QRCodeType").getAsString());
    }

    // ---- scanning a QR code

    @Test
    public void aGalleryImageOfAShippersCodeOpensTheCustomer() throws Exception {
        Activity scan = openScan();
        phone.click(scan.findViewById(R.id.tv_my_qr));
        phone.pickFromGallery(scan, qrPicture("{\"QRCodeID\":\"QR-ORG-S2\",\"orgid\":\"ORG-S2\",\"QRCodeType\":\"10\"}"));
        phone.waitFor("the customer", () -> phone.top() instanceof CustomerDetailActivity);
        Activity detail = phone.top();
        assertEquals("ORG-S2", detail.getIntent().getStringExtra("ORGID"));
        phone.waitFor("the detail", () -> S2.equals(text(detail, R.id.tv_name)));
    }

    @Test
    public void anOrderCodeFromTheCameraOpensTheOrderAndAForeignCodeIsRefused() throws Exception {
        Activity scan = openScan();
        camera(scan, "https://example.com/not-ours");
        assertEquals(app.getString(R.string.qr_not_qiyun), ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() == scan);
        // the scanner takes no second code within two seconds
        phone.settle(2100);
        int toasts = ShadowToast.shownToastCount();
        camera(scan, "{\"QRCodeID\":\"QR-X\",\"orgid\":\"ORG-S1\",\"QRCodeType\":\"30\"}");   // ours, of no type it knows
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.qr_not_qiyun), ShadowToast.getTextOfLatestToast());
        phone.settle(2100);
        camera(scan, "{\"QRCodeID\":\"QR-O1005\",\"orgid\":\"ORG-S1\",\"QRCodeType\":\"20\",\"OrderID\":\"O1005\"}");
        phone.waitFor("the order", () -> phone.top() instanceof OrderDetailActivity);
        assertEquals("O1005", phone.top().getIntent().getStringExtra("OrderID"));
    }

    // ---- the transport contract

    @Test
    public void theContractIsDownloadedTickedSignedAndConfirmed() throws Exception {
        Activity main = phone.openMeTab();
        phone.click(main.findViewById(R.id.layout_transport_contract));
        Activity contracts = phone.top();
        assertTrue(phone.describe(), contracts instanceof ContractListActivity);
        phone.click(phone.row(contracts.findViewById(R.id.rv_contract), 0));
        Activity confirm = phone.top();
        assertTrue(phone.describe(), confirm instanceof TransportContractConfirmActivity);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        phone.waitFor("the contract", () -> confirm.findViewById(R.id.layout_bottom).isShown());
        File pdf = new File(android.os.Environment.getExternalStorageDirectory(), "PDFViewCache/application-form.pdf");
        assertTrue(new String(java.nio.file.Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));

        assertFalse(confirm.findViewById(R.id.btn_sign).isEnabled());
        phone.click(confirm.findViewById(R.id.icon_check));
        phone.click(confirm.findViewById(R.id.btn_sign));
        phone.clickInDialog(app.getString(R.string.confirm));
        Activity verify = phone.top();
        assertTrue(phone.describe(), verify instanceof TransportContractVerifyActivity);
        phone.type(verify, R.id.view_input, "12345");
        assertFalse(verify.findViewById(R.id.btn_next).isEnabled());
        phone.type(verify, R.id.view_input, "123456");
        phone.click(verify.findViewById(R.id.btn_next));
        assertTrue(phone.describe(), phone.top() instanceof TransportContractResultActivity);
    }

    // ---- the web page screen

    @Test
    public void theWebPageLoadsItsUrlAndHandsOtherSchemesToOtherApps() {
        phone.home();
        Activity web = phone.start(new Intent(app, WebActivity.class).putExtra("url", driver.server().url() + "contract/application-form.pdf"));
        android.webkit.WebView view = web.findViewById(R.id.wv);
        assertEquals(driver.server().url() + "contract/application-form.pdf", shadowOf(view).getLastLoadedUrl());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:4000000000"));
        Intent outside = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("tel:4000000000", outside.getDataString());
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, driver.server().url()));
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    // ---- the IC card

    @Test
    public void theIcCardDetailShowsTheNameAndNumberItIsGiven() {
        phone.home();
        Activity card = phone.start(new Intent(app, ICCodeDetailActivity.class).putExtra("name", "张三").putExtra("icid", "IC-0042"));
        assertEquals("张三", text(card, R.id.tv_ic_name));
        assertEquals("IC-0042", text(card, R.id.tv_ic_id));
        phone.click(card.findViewById(R.id.tv_header_left));
        assertTrue(card.isFinishing());
    }

    // ---- the driver, through the stand-in's API

    private JsonArray myCustomers() throws Exception {
        return driver.call("ORG/V2_1/PostCustomerList", "{\"ParaType\":1}").getAsJsonArray("OrrItem");
    }

    private static int state(JsonArray customers, String orgId) {
        for (JsonElement e : customers) {
            if (orgId.equals(e.getAsJsonObject().get("ORGID").getAsString())) {
                return e.getAsJsonObject().get("State").getAsInt();
            }
        }
        return -1;
    }

    // ---- the way there, as the driver taps

    /** An icon of the Me tab's header (the other tabs' headers carry the same ids). */
    private View meHeader(int id) {
        return ((View) phone.openMeTab().findViewById(R.id.img_setup).getParent()).findViewById(id);
    }

    private Activity openCustomers() {
        phone.click(phone.openMeTab().findViewById(R.id.layout_customer));
        Activity list = phone.top();
        assertTrue(phone.describe(), list instanceof CustomerListActivity);
        phone.row(list.findViewById(R.id.rv_list), S1);
        return list;
    }

    private Activity openOrdersOf(String name) {
        Activity list = openCustomers();
        phone.click(phone.row(list.findViewById(R.id.rv_list), name));
        Activity detail = phone.top();
        phone.waitFor("the order summary", () -> detail.findViewById(R.id.layout_customer_order_detail).isShown());
        phone.click(detail.findViewById(R.id.layout_customer_order_detail));
        assertTrue(phone.describe(), phone.top() instanceof CustomerOrderListActivity);
        return phone.top();
    }

    private Activity openInbox() {
        phone.click(meHeader(R.id.img_message));
        Activity inbox = phone.top();
        assertTrue(phone.describe(), inbox instanceof MessagesActivity);
        phone.row(inbox.findViewById(R.id.rv_message), S1);
        return inbox;
    }

    private Activity openProfileRow(int rowId) {
        phone.click(phone.openMeTab().findViewById(R.id.img_setup));
        Activity profile = phone.top();
        assertTrue(phone.describe(), profile instanceof UserInfoActivity);
        phone.click(profile.findViewById(rowId));
        return phone.top();
    }

    private Activity openScan() {
        phone.click(meHeader(R.id.img_scan));
        Activity scan = phone.top();
        assertTrue(phone.describe(), scan instanceof QRScanActivity);
        return scan;
    }

    // ---- the phone's part

    /** Drags a wheel by rows: up (negative) shows earlier items. */
    private void filterPayment(Activity orders, String kind) {
        phone.click(orders.findViewById(R.id.layout_filter_other));
        View row = phone.inDialog(kind);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        phone.click(row);
        phone.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
    }

    private void wheelStep(View wheel, int rows) {
        float rowHeight = 2 * 18 * app.getResources().getDisplayMetrics().scaledDensity;
        float y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - rows * rowHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y - rows * rowHeight, 0));
        phone.settle();
    }

    /**
     * Shows the text to the scanner as its camera would, once the app has asked for a code. There is
     * no camera here: the decoded result is handed to the callback that the app gave the scanner's
     * view, a private field of the library's.
     */
    private void camera(Activity scan, String text) throws Exception {
        com.journeyapps.barcodescanner.BarcodeView view = ((com.journeyapps.barcodescanner.DecoratedBarcodeView) scan.findViewById(R.id.dbv_custom)).getBarcodeView();
        java.lang.reflect.Field field = com.journeyapps.barcodescanner.BarcodeView.class.getDeclaredField("callback");
        field.setAccessible(true);
        com.journeyapps.barcodescanner.BarcodeCallback callback = (com.journeyapps.barcodescanner.BarcodeCallback) field.get(view);
        assertNotNull("the scanner is not waiting for a code", callback);
        callback.barcodeResult(new com.journeyapps.barcodescanner.BarcodeResult(
                new com.google.zxing.Result(text, null, null, BarcodeFormat.QR_CODE), null));
        phone.settle();
    }

    private static RecyclerView.Adapter<?> adapterOf(Activity screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter();
    }

    private static String repeat(char c, int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(c);
        }
        return s.toString();
    }

    /** A QR code of the text, made with zxing's own writer, as a PNG in the gallery. */
    private File qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = new File(app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        }
        return file;
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
