package com.evlatra.qiyun;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ocr.sdk.utils.DeviceUtil;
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
import com.evlatra.qiyun.UI.MainActivity;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer, message, feedback, help, QR, contract, web and IC-card jobs (J65-J78 of the jobs
 * list) through their screens against the backend stand-in, which starts fresh for each test on
 * the one port the app's clients keep. The driver is the one the stand-in seeds (a customer
 * invitation from 华北钢材, orders, messages); it is registered and verified through the stand-in's
 * API, its session stored as LoginActivity stores it, and the app launched from its start. Screens
 * that no code opens (UserDetail, FilterTime, ICCodeDetail) are started by intents with the extras
 * they read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialJobsTest {
    private static final String DRIVER = "13800138000";
    private static final String S1 = "华北钢材贸易有限公司";
    private static final String S2 = "津门物流有限公司";

    private static int port;

    private final Application app = RuntimeEnvironment.getApplication();
    private final OkHttpClient http = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS).build();
    private Backend server;
    private Phone phone;
    private String session;

    @Before
    public void setUp() throws Exception {
        if (port == 0 && System.getProperty("qiyun.api") != null) {
            port = URI.create(System.getProperty("qiyun.api")).getPort();
        }
        server = Backend.start(port).useFor();
        port = server.port();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        phone = new Phone();
        signUp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- J65 my customers

    @Test
    public void j65_myCustomersAreListedAndALongPressDeletesOne() throws Exception {
        Activity list = openCustomers();
        assertEquals(0, call("SYS/V2/GetUnreadNum", "{\"unreadType\":0}").getAsJsonArray("UnreadList")
                .get(0).getAsJsonObject().get("unreadNum").getAsInt());
        row(list, R.id.rv_list, S1).performLongClick();
        clickText(app.getString(R.string.ok));
        phone.waitFor("the customer gone", () -> rowOrNull(list, R.id.rv_list, S1) == null);
        assertEquals(app.getString(R.string.customer_list_button_delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, myCustomers().size());
    }

    // ---- J66 finding and adding a customer

    @Test
    public void j66_aFoundShipperIsAddedAndTheListRefreshes() throws Exception {
        Activity list = openCustomers();
        click(list.findViewById(R.id.tv_add_customer));
        Activity add = phone.top();
        assertTrue(phone.describe(), add instanceof CustomerAddActivity);
        type(add, R.id.et_search, "津门");
        click(row(add, R.id.rv_list, S2).findViewById(R.id.btn_action));
        clickText(app.getString(R.string.ok));
        phone.waitFor("the relation", () -> myCustomers().size() == 2);
        assertEquals(2, state(myCustomers(), "ORG-S2"));
        click(add.findViewById(R.id.tv_cancel));
        phone.waitFor("the new customer on the list", () -> rowOrNull(list, R.id.rv_list, S2) != null);
    }

    @Test
    public void j66_anEmptySearchForNewShippersIsNotSent() throws Exception {
        Activity add = openCustomers();
        click(add.findViewById(R.id.tv_add_customer));
        Activity search = phone.top();
        type(search, R.id.et_search, "津门");
        row(search, R.id.rv_list, S2);
        type(search, R.id.et_search, "");
        phone.settle();
        assertEquals(0, adapterOf(search, R.id.rv_list).getItemCount());
        assertFalse(search.findViewById(R.id.img_clear).isShown());
    }

    // ---- J67 searching my customers

    @Test
    public void j67_searchingMyCustomersFiltersThemAndOpensTheDetail() throws Exception {
        call("ORG/V2/PostCustomer", "{\"CustomerID\":\"ORG-S2\"}");
        Activity list = openCustomers();
        click(list.findViewById(R.id.tv_header_search));
        Activity search = phone.top();
        assertTrue(phone.describe(), search instanceof CustomerAddActivity);
        row(search, R.id.rv_list, S1);
        row(search, R.id.rv_list, S2);
        type(search, R.id.et_search, "津门");
        phone.waitFor("only 津门", () -> adapterOf(search, R.id.rv_list).getItemCount() == 1);
        click(row(search, R.id.rv_list, S2));
        Activity detail = phone.top();
        assertTrue(phone.describe(), detail instanceof CustomerDetailActivity);
        phone.waitFor("the detail", () -> S2.equals(text(detail, R.id.tv_name)));
    }

    // ---- J68 a customer's detail

    @Test
    public void j68_theDetailBindsCallsAndUnbindsTheCustomer() throws Exception {
        Activity list = openCustomers();
        click(row(list, R.id.rv_list, S1));
        Activity detail = phone.top();
        phone.waitFor("the detail", () -> S1.equals(text(detail, R.id.tv_name)));
        assertEquals("北京市朝阳区建国路88号", text(detail, R.id.tv_address));
        assertFalse(detail.findViewById(R.id.layout_customer_order_detail).isShown());

        click(detail.findViewById(R.id.tv_add_friend));
        clickText(app.getString(R.string.ok));
        phone.waitFor("the bound customer", () -> app.getString(R.string.customer_detail_btn_cancel).equals(text(detail, R.id.tv_add_friend)));
        assertEquals(2, state(myCustomers(), "ORG-S1"));
        assertEquals("2", text(detail, R.id.tv_order_num));

        click(detail.findViewById(R.id.tv_call));
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.ok)).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:01088886666", dial.getDataString());

        click(detail.findViewById(R.id.tv_add_friend));
        clickText(app.getString(R.string.ok));
        phone.waitFor("the unbound customer", () -> app.getString(R.string.customer_detail_btn).equals(text(detail, R.id.tv_add_friend)));
        assertEquals(0, myCustomers().size());
    }

    @Test
    public void j68_theUserDetailStartedByIntentAddsTheOrganisation() throws Exception {
        launch();
        phone.start(new Intent(app, UserDetailActivity.class).putExtra("ORGID", "ORG-S2"));
        Activity detail = phone.settle();
        phone.waitFor("the organisation", () -> S2.equals(text(detail, R.id.tv_com_name)));
        assertEquals("港口集装箱短驳", text(detail, R.id.tv_des));
        click(detail.findViewById(R.id.btn_add_friend));
        clickText(app.getString(R.string.ok));
        phone.waitFor("the added organisation", () -> app.getString(R.string.customer_detail_btn_cancel).equals(text(detail, R.id.btn_add_friend)));
        assertEquals(2, state(myCustomers(), "ORG-S2"));
    }

    // ---- J69 the orders with one customer

    @Test
    public void j69_theCustomersOrdersAreFilteredByDateAndPaymentType() throws Exception {
        call("ORG/V2/PostCustomer", "{\"CustomerID\":\"ORG-S2\"}");
        Activity orders = openOrdersOf(S2);
        phone.waitFor("three orders", () -> adapterOf(orders, R.id.rv_customer_order).getItemCount() == 3);

        click(orders.findViewById(R.id.layout_filter_other));
        View offline = viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "线下付");
        while (!(offline.getParent() instanceof RecyclerView)) {
            offline = (View) offline.getParent();
        }
        click(offline);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        phone.waitFor("the offline order", () -> adapterOf(orders, R.id.rv_customer_order).getItemCount() == 1);
        row(orders, R.id.rv_customer_order, "订单号：YD1006");

        // a range a year and more back, when no order was made
        click(orders.findViewById(R.id.tv_time_filter));
        Activity dates = phone.top();
        assertTrue(phone.describe(), dates instanceof DateSelectorActivity);
        wheelStep(dates.findViewById(R.id.wheel_year), -2);
        click(dates.findViewById(R.id.layout_end_time));
        wheelStep(dates.findViewById(R.id.wheel_year), -1);
        click(dates.findViewById(R.id.tv_confirm));
        phone.waitFor("no orders", () -> adapterOf(orders, R.id.rv_customer_order).getItemCount() == 0);
        assertTrue(text(orders, R.id.tv_time_filter).contains(" 至 "));
    }

    @Test
    public void j69_aDateCannotBeLaterThanTodayAfterTheYearIsChangedAndChangedBack() {
        launch();
        Activity dates = phone.start(new Intent(app, DateSelectorActivity.class).putExtra("startTime", new int[3]).putExtra("endTime", new int[3]));
        phone.settle();
        wheelStep(dates.findViewById(R.id.wheel_year), -1);
        wheelStep(dates.findViewById(R.id.wheel_year), 1);
        int today = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
        assertEquals(today, ((com.aigestudio.wheelpicker.WheelPicker) dates.findViewById(R.id.wheel_day)).getData().size());
    }

    @Test
    public void j69_theTimeFilterStartedByIntentReturnsTheChosenRange() {
        launch();
        Activity filter = phone.start(new Intent(app, FilterTimeActivity.class));
        phone.settle();
        String today = text(filter, R.id.tv_start_time);
        click(filter.findViewById(R.id.tv_end_time));
        wheelStep(filter.findViewById(R.id.wp_year), -1);
        // an end before the start is refused
        click(filter.findViewById(R.id.tv_header_right_text));
        assertFalse(filter.isFinishing());
        click(filter.findViewById(R.id.tv_start_time));
        wheelStep(filter.findViewById(R.id.wp_year), -1);
        String start = text(filter, R.id.tv_start_time);
        click(filter.findViewById(R.id.tv_end_time));
        wheelStep(filter.findViewById(R.id.wp_year), 1);
        click(filter.findViewById(R.id.tv_header_right_text));
        assertTrue(filter.isFinishing());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(start, result.getStringExtra("StartTime"));
        assertEquals(today, result.getStringExtra("EndTime"));
    }

    // ---- J70 the message inbox

    @Test
    public void j70_aLongPressDeletesAThreadFromTheInbox() throws Exception {
        Activity inbox = openInbox();
        row(inbox, R.id.rv_message, "启运网");
        row(inbox, R.id.rv_message, S1).performLongClick();
        phone.settle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_del));
        phone.waitFor("the thread gone", () -> rowOrNull(inbox, R.id.rv_message, S1) == null);
        assertEquals(1, call("MSG/V2/PostMessageList", "{\"PagePara\":{\"CurPage\":1,\"PageSize\":18}}").getAsJsonArray("MessageList").size());
    }

    // ---- J71 a message thread

    @Test
    public void j71_aThreadOpensTheOrderOfItsMessageOrTheTrucks() throws Exception {
        Activity inbox = openInbox();
        click(row(inbox, R.id.rv_message, S1));
        Activity thread = phone.top();
        assertTrue(phone.describe(), thread instanceof MessageDetailActivity);
        click(row(thread, R.id.rv_message_detail, "华北钢材贸易有限公司向您派发了订单YD1001，请及时接单"));
        Activity order = phone.top();
        assertTrue(phone.describe(), order instanceof OrderDetailActivity);
        assertEquals("O1001", order.getIntent().getStringExtra("OrderID"));
        order.finish();
        phone.settle();
        thread.finish();
        phone.settle();

        click(row(inbox, R.id.rv_message, "启运网"));
        click(row(phone.top(), R.id.rv_message_detail, "接单前请先添加车辆并上传行驶证"));
        assertTrue(phone.describe(), phone.top() instanceof CarManagementActivity);
    }

    // ---- J72 feedback

    @Test
    public void j72_feedbackWithAPhotoIsSentAndEmptyFeedbackCannotBe() throws Exception {
        Activity feedback = openProfileRow(R.id.layout_feedback);
        assertTrue(phone.describe(), feedback instanceof FeedbackActivity);
        assertFalse(feedback.findViewById(R.id.btn_submit).isEnabled());
        type(feedback, R.id.et_content, repeat('好', 250));
        assertEquals(200, text(feedback, R.id.et_content).length());
        assertTrue(feedback.findViewById(R.id.btn_submit).isEnabled());

        click(row(feedback, R.id.rv_photo, 0).findViewById(R.id.tv_img_feedback));
        clickText(app.getString(R.string.select_photo));
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("photo.jpg"))));
        phone.settle();
        assertEquals(2, adapterOf(feedback, R.id.rv_photo).getItemCount());

        click(feedback.findViewById(R.id.btn_submit));
        phone.waitFor("the feedback sent", feedback::isFinishing);
        assertEquals(app.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }

    // ---- J73 the help centre

    @Test
    public void j73_theHelpCentreListsTheQuestionsAndCallsTheHotline() throws Exception {
        Activity help = openProfileRow(R.id.layout_help);
        assertTrue(phone.describe(), help instanceof UserHelpActivity);
        assertEquals(5, adapterOf(help, R.id.rv_help).getItemCount());
        click(row(help, R.id.rv_help, "问：" + app.getString(R.string.user_help_question1)));
        assertNotNull(viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "0000-00000000"));
    }

    // ---- J74 my QR code

    @Test
    public void j74_myQrCodeCarriesMyCodeFromTheServer() throws Exception {
        View icon = meHeader(R.id.img_my_qr);
        // the answer comes after the screen's first layout, as over a real network: the screen
        // sizes the code from that layout
        synchronized (stand(server)) {
            click(icon);
        }
        Activity qr = phone.top();
        assertTrue(phone.describe(), qr instanceof QrMyActivity);
        String mine = call("ORG/V2/GetOrgQRCode", "{}").get("QRCodeID").getAsString();
        phone.waitFor("the code", () -> PreferenceUtils.getString(app, "my_qr", "").contains(mine));
        ImageView image = qr.findViewById(R.id.img_qr);
        JsonObject code = new JsonParser().parse(decode(((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap())).getAsJsonObject();
        assertEquals(mine, code.get("QRCodeID").getAsString());
        assertEquals("10", code.get("QRCodeType").getAsString());
    }

    // ---- J75 scanning a QR code

    @Test
    public void j75_aGalleryImageOfAShippersCodeOpensTheCustomer() throws Exception {
        Activity scan = openScan();
        click(scan.findViewById(R.id.tv_my_qr));
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        File code = qrPicture("{\"QRCodeID\":\"QR-ORG-S2\",\"orgid\":\"ORG-S2\",\"QRCodeType\":\"10\"}");
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(code)));
        phone.waitFor("the customer", () -> phone.top() instanceof CustomerDetailActivity);
        Activity detail = phone.top();
        assertEquals("ORG-S2", detail.getIntent().getStringExtra("ORGID"));
        phone.waitFor("the detail", () -> S2.equals(text(detail, R.id.tv_name)));
    }

    @Test
    public void j75_anOrderCodeFromTheCameraOpensTheOrderAndAForeignCodeIsRefused() throws Exception {
        Activity scan = openScan();
        camera(scan, "https://example.com/not-ours");
        assertEquals(app.getString(R.string.qr_not_qiyun), ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() == scan);
        // the scanner takes no second code within two seconds
        phone.settle(2100);
        camera(scan, "{\"QRCodeID\":\"QR-O1005\",\"orgid\":\"ORG-S1\",\"QRCodeType\":\"20\",\"OrderID\":\"O1005\"}");
        phone.waitFor("the order", () -> phone.top() instanceof OrderDetailActivity);
        assertEquals("O1005", phone.top().getIntent().getStringExtra("OrderID"));
    }

    // ---- J76 the transport contract

    @Test
    public void j76_theContractIsDownloadedTickedSignedAndConfirmed() throws Exception {
        Activity main = openMe();
        click(main.findViewById(R.id.layout_transport_contract));
        Activity contracts = phone.top();
        assertTrue(phone.describe(), contracts instanceof ContractListActivity);
        click(row(contracts, R.id.rv_contract, 0));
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
        click(confirm.findViewById(R.id.icon_check));
        click(confirm.findViewById(R.id.btn_sign));
        clickText(app.getString(R.string.confirm));
        Activity verify = phone.top();
        assertTrue(phone.describe(), verify instanceof TransportContractVerifyActivity);
        type(verify, R.id.view_input, "12345");
        assertFalse(verify.findViewById(R.id.btn_next).isEnabled());
        type(verify, R.id.view_input, "123456");
        click(verify.findViewById(R.id.btn_next));
        assertTrue(phone.describe(), phone.top() instanceof TransportContractResultActivity);
    }

    // ---- J77 the web page screen

    @Test
    public void j77_theWebPageLoadsItsUrlAndHandsOtherSchemesToOtherApps() {
        launch();
        Activity web = phone.start(new Intent(app, WebActivity.class).putExtra("url", server.url() + "contract/application-form.pdf"));
        android.webkit.WebView view = web.findViewById(R.id.wv);
        assertEquals(server.url() + "contract/application-form.pdf", shadowOf(view).getLastLoadedUrl());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:4000000000"));
        Intent outside = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("tel:4000000000", outside.getDataString());
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.url()));
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    // ---- J78 the IC card

    @Test
    public void j78_theIcCardDetailShowsTheNameAndNumberItIsGiven() {
        launch();
        Activity card = phone.start(new Intent(app, ICCodeDetailActivity.class).putExtra("name", "张三").putExtra("icid", "IC-0042"));
        assertEquals("张三", text(card, R.id.tv_ic_name));
        assertEquals("IC-0042", text(card, R.id.tv_ic_id));
        click(card.findViewById(R.id.tv_header_left));
        assertTrue(card.isFinishing());
    }

    // ---- the driver, through the stand-in's API

    private void signUp() throws Exception {
        call("SYS/V2_2/PostRegistSmsVerifyCode", "{\"Mobile\":\"" + DRIVER + "\",\"Ticket\":\"t.so.1\",\"Randstr\":\"so\"}");
        JsonObject login = call("ORG/V2/PostRegister", "{\"LoginName\":\"" + DRIVER + "\",\"Password\":\"pw\",\"SmsVerifyCode\":\""
                + server.lastSmsCode(DRIVER) + "\",\"AppID\":\"" + DeviceUtil.getDeviceId(app) + "\"}");
        session = login.get("SessionKey").getAsString();
        String image = server.url() + "materialapp/a.jpg";
        call("ORG/V2/PostUserIDCardInfo", "{\"idcardFrontUrl\":\"" + image + "\",\"idcardBackUrl\":\"" + image
                + "\",\"name\":\"张三\",\"idNo\":\"110101199001011234\",\"expiredDate\":\"2099-01-01\"}");
        call("ORG/V2/PostUserDriverLicenseCardInfo", "{\"driverLicenseUrl\":\"" + image
                + "\",\"driverLicenseCardNo\":\"110101199001011234\",\"name\":\"张三\",\"expiredDate\":\"2099-01-01\"}");
        // the session as LoginActivity stores it
        PreferenceUtils.put(app, "session_key", session);
        PreferenceUtils.put(app, "username_key", DRIVER);
        PreferenceUtils.put(app, "userid_key", login.get("UserID").getAsString());
        PreferenceUtils.put(app, "SessionID", login.get("SessionID").getAsString());
    }

    private JsonArray myCustomers() throws Exception {
        return call("ORG/V2_1/PostCustomerList", "{\"ParaType\":1}").getAsJsonArray("OrrItem");
    }

    private static int state(JsonArray customers, String orgId) {
        for (JsonElement e : customers) {
            if (orgId.equals(e.getAsJsonObject().get("ORGID").getAsString())) {
                return e.getAsJsonObject().get("State").getAsInt();
            }
        }
        return -1;
    }

    /** The stand-in's records, which it holds while it answers a request. */
    private static Object stand(Backend server) throws Exception {
        java.lang.reflect.Field store = Backend.class.getDeclaredField("store");
        store.setAccessible(true);
        return store.get(server);
    }

    private JsonObject call(String path, String json) throws Exception {
        Request request = new Request.Builder().url(server.url() + path).header("sessionKey", session == null ? "" : session)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = http.newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    // ---- the way there, as the driver taps

    private void launch() {
        phone.launch();
        phone.waitFor("the home screen", () -> phone.top() instanceof MainActivity);
    }

    /** From the start to the Me tab, once it has loaded the driver's state. */
    private Activity openMe() {
        launch();
        Activity main = phone.top();
        click(main.findViewById(R.id.tv_main_tab_me));
        phone.waitFor("the driver's state", () -> !text(main, R.id.tv_verify_state).isEmpty());
        return main;
    }

    /** An icon of the Me tab's header (the other tabs' headers carry the same ids). */
    private View meHeader(int id) {
        return ((View) openMe().findViewById(R.id.img_setup).getParent()).findViewById(id);
    }

    private Activity openCustomers() {
        click(openMe().findViewById(R.id.layout_customer));
        Activity list = phone.top();
        assertTrue(phone.describe(), list instanceof CustomerListActivity);
        row(list, R.id.rv_list, S1);
        return list;
    }

    private Activity openOrdersOf(String name) {
        Activity list = openCustomers();
        click(row(list, R.id.rv_list, name));
        Activity detail = phone.top();
        phone.waitFor("the order summary", () -> detail.findViewById(R.id.layout_customer_order_detail).isShown());
        click(detail.findViewById(R.id.layout_customer_order_detail));
        assertTrue(phone.describe(), phone.top() instanceof CustomerOrderListActivity);
        return phone.top();
    }

    private Activity openInbox() {
        click(meHeader(R.id.img_message));
        Activity inbox = phone.top();
        assertTrue(phone.describe(), inbox instanceof MessagesActivity);
        row(inbox, R.id.rv_message, S1);
        return inbox;
    }

    private Activity openProfileRow(int rowId) {
        click(openMe().findViewById(R.id.img_setup));
        Activity profile = phone.top();
        assertTrue(phone.describe(), profile instanceof UserInfoActivity);
        click(profile.findViewById(rowId));
        return phone.top();
    }

    private Activity openScan() {
        click(meHeader(R.id.img_scan));
        Activity scan = phone.top();
        assertTrue(phone.describe(), scan instanceof QRScanActivity);
        return scan;
    }

    // ---- the phone's part

    private void click(View view) {
        assertTrue("not shown: " + view + " in " + phone.describe(), view != null && view.isShown());
        view.performClick();
        phone.settle();
    }

    /** Types the text a key at a time into the emptied field, as the keyboard does. */
    private void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.setText("");
        for (char key : text.toCharArray()) {
            field.getText().insert(field.getSelectionStart(), String.valueOf(key));
        }
        phone.settle();
    }

    /** Drags a wheel by rows: up (negative) shows earlier items. */
    private void wheelStep(View wheel, int rows) {
        float rowHeight = 2 * 18 * app.getResources().getDisplayMetrics().scaledDensity;
        float y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - rows * rowHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y - rows * rowHeight, 0));
        phone.settle();
    }

    /** Shows the text to the scanner as its camera would, once the app has asked for a code. */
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

    private void clickText(String text) {
        phone.waitFor("'" + text + "' in a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        phone.settle();
    }

    private static RecyclerView.Adapter<?> adapterOf(Activity screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter();
    }

    /** The row of the list that shows the text, once it is there. */
    private View row(Activity screen, int list, String text) {
        phone.waitFor("'" + text + "' in the list", () -> rowOrNull(screen, list, text) != null);
        return rowOrNull(screen, list, text);
    }

    private View row(Activity screen, int list, int position) {
        phone.waitFor("row " + position, () -> ((RecyclerView) screen.findViewById(list)).getChildCount() > position);
        return ((RecyclerView) screen.findViewById(list)).getChildAt(position);
    }

    private static View rowOrNull(Activity screen, int list, String text) {
        RecyclerView rows = screen.findViewById(list);
        for (int i = 0; rows.isShown() && i < rows.getChildCount(); i++) {
            if (viewWithText(rows.getChildAt(i), text) != null) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static View viewWithText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View hit = viewWithText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String repeat(char c, int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(c);
        }
        return s.toString();
    }

    private File picture(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        return save(bitmap, name, Bitmap.CompressFormat.JPEG);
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
        return save(bitmap, "qr.png", Bitmap.CompressFormat.PNG);
    }

    private File save(Bitmap bitmap, String name, Bitmap.CompressFormat format) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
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
