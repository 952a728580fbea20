package com.evlatra.qiyun;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.ocr.sdk.utils.DeviceUtil;
import com.evlatra.qiyun.UI.CovidProofActivity;
import com.evlatra.qiyun.UI.OrderDetailActivity;
import com.evlatra.qiyun.UI.OrderEvaluateActivity;
import com.evlatra.qiyun.UI.TransDetailActivity;
import com.evlatra.qiyun.UI.WebActivity;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.service.NetOrderLocationAlarmService;
import com.evlatra.qiyun.service.Service1;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order jobs from the start, through the order list and the order detail, against the backend stand-in: J20 refuse, J21 accept
 * with the truck picker, J22 depart, J23 arrive (finish-location check, force arrive), J24 delete,
 * J25 the detail, J26 taking an order by QR, J32 rating the shipper, J33 calling a contact, J34
 * navigating and J35 the tabbed detail. Each test has a fresh stand-in and driver. Fixes come from
 * Android's GPS provider, which AMap listens to (coord/location.md).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    private static final String PHONE = "13800138000";
    /** By the end address of YD1001 (Tianjin port); the stand-in counts arrival as near within 3 km. */
    private static final double[] PORT = {39.0255, 117.718};
    /** Beijing, far from the destinations used here. */
    private static final double[] BEIJING = {39.9087, 116.4605};
    private static final String FAR = "{\"Lat\":" + BEIJING[0] + ",\"Lng\":" + BEIJING[1] + "}";

    /** One port for the class (the app's Retrofit client keeps its first base URL); a fresh stand-in on it for each test. */
    private static Backend server;
    private String sessionKey;
    private String userId;
    private String truckId;

    private final Application app = RuntimeEnvironment.getApplication();
    private final OkHttpClient http = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS).build();
    private Phone phone;
    private double[] here = BEIJING;
    /** The phone's clock at the end of the last test. */
    private static long clock;

    @Before
    public void setUp() throws Exception {
        int port = server == null ? 0 : server.port();
        if (server != null) {
            server.stop();
        }
        server = Backend.start(port).useFor();
        call("SYS/V2_2/PostRegistSmsVerifyCode", "{\"Mobile\":\"" + PHONE + "\",\"Ticket\":\"t.o.1\",\"Randstr\":\"o\"}");
        JsonObject login = call("ORG/V2/PostRegister", "{\"LoginName\":\"" + PHONE + "\",\"Password\":\"pw\",\"SmsVerifyCode\":\""
                + server.lastSmsCode(PHONE) + "\",\"AppID\":\"" + DeviceUtil.getDeviceId(app) + "\"}");
        sessionKey = login.get("SessionKey").getAsString();
        userId = login.get("UserID").getAsString();
        truckId = call("ORG/V2/PostAddTruckAndTruckRoadPermit", "{\"truckCode\":\"冀B12345\",\"truckCodeType\":\"蓝牌\","
                + "\"imgUrl\":\"" + server.url() + "materialapp/a.jpg\",\"imgUrl2\":\"" + server.url() + "materialapp/b.jpg\"}")
                .getAsJsonObject("truckInfo").get("truckID").getAsString();
        // the session as LoginActivity stores it
        PreferenceUtils.put(app, "session_key", sessionKey);
        PreferenceUtils.put(app, "username_key", PHONE);
        PreferenceUtils.put(app, "userid_key", userId);
        PreferenceUtils.put(app, "SessionID", login.get("SessionID").getAsString());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE);
        // AMap in its GPS mode, fed by Android's GPS provider (coord/location.md); the phone's clock
        // goes on from the last test's, so AMap's few-seconds-old fix of that test is not taken
        System.setProperty("qiyun.location.mode", "Device_Sensors");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(clock + 60000));
        phone = new Phone();
    }

    @After
    public void tearDown() {
        clock = SystemClock.elapsedRealtime();
    }

    // ---- J20 refuse

    @Test
    public void j20_refusingANewOrderClosesTheDetailAndMarksItRefused() throws Exception {
        Activity detail = open("O1001");
        click(detail.findViewById(R.id.tv_order_deny));
        clickText(app.getString(R.string.order_button_action_deny));
        phone.waitFor("the refusal", detail::isFinishing);
        assertEquals(200, state("O1001"));
    }

    @Test
    public void j20_refusingAnOrderThatMovedMeanwhileShowsTheStateChangedMessage() throws Exception {
        Activity detail = open("O1001");
        accept("O1001");                      // taken meanwhile on another phone of the driver's
        click(detail.findViewById(R.id.tv_order_deny));
        clickText(app.getString(R.string.order_button_action_deny));
        phone.waitFor("the message", () -> app.getString(R.string.order_state_change).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!detail.isFinishing());
        assertEquals(101, state("O1001"));
    }

    // ---- J21 accept with the truck picker

    @Test
    public void j21_acceptingPicksATruckAndTakesTheOrder() throws Exception {
        Activity detail = open("O1001");
        click(detail.findViewById(R.id.tv_order_accept));
        waitForFix();
        clickText(app.getString(R.string.ok));           // the truck picker's confirm
        clickText(app.getString(R.string.order_button_action_accept));
        phone.waitFor("the acceptance", detail::isFinishing);
        JsonObject summary = detail("O1001").getAsJsonObject("orderSummary");
        assertEquals(101, summary.get("NewShipmentState").getAsInt());
        assertEquals(truckId, summary.get("TruckID").getAsString());
    }

    @Test
    public void j21_acceptingAnOrderThatNeedsAHealthProofOpensTheProofScreen() throws Exception {
        Activity detail = open("O1003");
        click(detail.findViewById(R.id.tv_order_accept));
        waitForFix();
        clickText(app.getString(R.string.ok));
        clickText(app.getString(R.string.order_button_action_accept));
        phone.waitFor("the proof screen", () -> phone.top() instanceof CovidProofActivity);
        assertEquals(100, state("O1003"));
    }

    // ---- J22 depart

    @Test
    public void j22_departingPutsTheOrderOnTheRoad() throws Exception {
        accept("O1001");
        Activity detail = open("O1001");
        assertEquals(app.getString(R.string.order_button_action_start), text(detail, R.id.tv_detail_order_bottom));
        click(detail.findViewById(R.id.tv_detail_order_bottom));
        waitForFix();
        clickText(app.getString(R.string.order_button_action_start));
        phone.waitFor("the departure", detail::isFinishing);
        assertEquals(103, state("O1001"));
        // the fix also starts the periodic location upload (J30)
        List<String> started = startedServices();
        assertTrue(started.toString(), started.contains(Service1.class.getName()));
    }

    @Test
    public void j22_departingAFreightPlatformOrderStartsItsTracking() throws Exception {
        String pic = server.url() + "materialapp/a.jpg";
        call("ORD/V2/PutOrderDriverHealthForApp", "{\"OrderID\":\"O1003\",\"HealthCodeAddress\":\"" + pic + "\",\"TripCodeAddress\":\""
                + pic + "\",\"ReportAddress\":\"" + pic + "\",\"State\":\"2\"}");
        accept("O1003");
        Activity detail = open("O1003");
        click(detail.findViewById(R.id.tv_detail_order_bottom));
        waitForFix();
        clickText(app.getString(R.string.order_button_action_start));
        phone.waitFor("the departure", detail::isFinishing);
        assertEquals(103, state("O1003"));
        // J31: the order is reported to the freight platform while on the road
        List<String> started = startedServices();
        assertTrue(started.toString(), started.contains(NetOrderLocationAlarmService.class.getName()));
    }

    // ---- J23 arrive

    @Test
    public void j23_arrivingNearTheDestinationDeliversTheOrder() throws Exception {
        onTheRoad("O1001");
        here = PORT;
        Activity detail = open("O1001");
        assertEquals(app.getString(R.string.order_button_action_arrive), text(detail, R.id.tv_detail_order_bottom));
        click(detail.findViewById(R.id.tv_detail_order_bottom));
        waitForFix();
        phone.waitFor("the arrival", detail::isFinishing);
        assertEquals(app.getString(R.string.arrive_success), ShadowToast.getTextOfLatestToast());
        assertEquals(104, state("O1001"));
    }

    @Test
    public void j23_arrivingFarFromTheDestinationAsksToForceTheArrival() throws Exception {
        onTheRoad("O1001");
        Activity detail = open("O1001");
        click(detail.findViewById(R.id.tv_detail_order_bottom));
        waitForFix();
        phone.waitFor("the force-arrive dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.dialog_force_arrive_content), false) != null);
        assertEquals(103, state("O1001"));
        clickText(app.getString(R.string.confirm));
        phone.waitFor("the arrival", detail::isFinishing);
        assertEquals(104, state("O1001"));
    }

    // ---- J24 delete

    @Test
    public void j24_deletingAFinishedOrderRemovesIt() throws Exception {
        Activity detail = open("O1006");
        click(detail.findViewById(R.id.tv_detail_order_bottom));
        clickText(app.getString(R.string.order_button_action_delete));
        phone.waitFor("the deletion", detail::isFinishing);
        assertEquals(1014, detail("O1006").getAsJsonObject("error").get("ErrorCode").getAsInt());
    }

    // ---- J25 the detail

    @Test
    public void j25_detailShowsTheOrderItsAddressesAndMoney() throws Exception {
        Activity detail = open("O1002");
        assertEquals("YD1002", text(detail, R.id.tv_order_code));
        assertEquals("华北钢材贸易有限公司", text(detail, R.id.tv_client));
        String all = String.join("|", phone.texts());
        assertTrue(all, all.contains("钢城路1号") && all.contains("经十路100号工地"));
        assertTrue(all, all.contains(app.getString(R.string.order_detail_trans_money)));
        // the unconfirmed extra charge gets its own panel with agree and deny
        assertTrue(detail.findViewById(R.id.layout_extra_action).isShown());
    }

    // ---- J26 take an order by QR

    @Test
    public void j26_scannedOrderIsTakenWithAPickedTruck() throws Exception {
        phone.start(new Intent(app, OrderDetailActivity.class).putExtra("QRCodeID", "QR-O1005").putExtra("ORGID", "ORG-S1")
                .putExtra("OrderID", "O1005").putExtra("type", 0).putExtra("isFromQr", true));
        Activity detail = loaded("YD1005");
        assertEquals(app.getString(R.string.order_button_action_accept), text(detail, R.id.tv_detail_order_bottom));
        click(detail.findViewById(R.id.tv_detail_order_bottom));
        waitForFix();
        clickText(app.getString(R.string.ok));
        clickText(app.getString(R.string.order_button_action_accept));
        phone.waitFor("taking the order", detail::isFinishing);
        JsonObject summary = detail("O1005").getAsJsonObject("orderSummary");
        assertEquals(101, summary.get("NewShipmentState").getAsInt());
        assertEquals(userId, summary.get("DriverID").getAsString());
    }

    // ---- J32 rate the shipper

    @Test
    public void j32_ratingTheShipperIsStoredAndShownOnTheDetail() throws Exception {
        Activity detail = open("O1004");
        assertEquals(app.getString(R.string.order_detail_to_evaluate), text(detail, R.id.tv_my_evaluate));
        click(detail.findViewById(R.id.layout_my_evaluate));
        Activity rate = phone.top();
        assertTrue(phone.describe(), rate instanceof OrderEvaluateActivity);
        click(rate.findViewById(R.id.img_evaluate_star_4));
        assertEquals(app.getString(R.string.order_evaluate_des_star4), text(rate, R.id.tv_evaluate_des));
        ((EditText) rate.findViewById(R.id.et_evaluate)).setText("装卸及时");
        click(rate.findViewById(R.id.cd_btn_submit));
        phone.waitFor("the rating", rate::isFinishing);
        phone.waitFor("the refreshed detail", () -> app.getString(R.string.order_detail_evaluated).equals(text(detail, R.id.tv_my_evaluate)));
        JsonObject summary = detail("O1004").getAsJsonObject("orderSummary");
        assertEquals(4, summary.get("DriverAppraisePoint").getAsInt());
        assertEquals("装卸及时", summary.get("DriverAppraiseRemark").getAsString());
    }

    // ---- J33 call a contact

    @Test
    public void j33_tappingTheShipperDialsItsPhone() throws Exception {
        Activity detail = open("O1001");
        click(detail.findViewById(R.id.tv_client));
        assertTrue(phone.describe(), find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "01088886666", false) != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拨打", false).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01088886666", call.getData().toString());
    }

    // ---- J35, J34 the tabbed detail and navigation

    @Test
    public void j35_tabbedDetailShowsTheOrderAndRefusesIt() throws Exception {
        phone.start(new Intent(app, TransDetailActivity.class).putExtra("OrderID", "O1001").putExtra("type", 2));
        Activity detail = phone.settle();
        phone.waitFor("the order", () -> phone.texts().contains(app.getString(R.string.order_detail_receipt_type, "不需要回单")));
        assertTrue(phone.describe(), phone.texts().contains(app.getString(R.string.order_detail_tab_payment)));
        click(detail.findViewById(R.id.tv_order_deny));
        clickText(app.getString(R.string.order_button_action_deny));
        phone.waitFor("the refusal", detail::isFinishing);
        assertEquals(200, state("O1001"));
    }

    @Test
    public void j34_tappingAnAddressWithNoMapAppOpensTheMapSite() throws Exception {
        phone.start(new Intent(app, TransDetailActivity.class).putExtra("OrderID", "O1001").putExtra("type", 0));
        Activity detail = phone.settle();
        phone.waitFor("the addresses", () -> find(detail.getWindow().getDecorView(), "建国路88号仓库", true) != null);
        click(find(detail.getWindow().getDecorView(), "建国路88号仓库", true));
        clickText(app.getString(R.string.gaode_direction));
        Activity web = phone.settle();
        assertTrue(phone.describe(), web instanceof WebActivity);
        assertEquals("http://www.autonavi.com/", web.getIntent().getStringExtra("url"));
    }

    // ---- the phone's part

    /** From the start, as the driver: the order list's "all" tab, then the order's row. */
    private Activity open(String orderId) {
        String billCode = "YD" + orderId.substring(1);
        phone.launch();
        phone.waitFor("the order list", () -> phone.top() != null && phone.top().findViewById(R.id.rv_trans) != null);
        Activity main = phone.top();
        click(main.findViewById(R.id.trans_tab_all));
        RecyclerView list = main.findViewById(R.id.rv_trans);
        int[] next = {0};
        phone.waitFor("the row of " + billCode, () -> {
            if (find(list, billCode, true) != null) {
                return true;
            }
            int rows = list.getAdapter().getItemCount();
            if (rows > 0) {
                list.scrollToPosition(next[0]++ % rows);
            }
            return false;
        });
        View row = find(list, billCode, true);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        click(row);
        phone.waitFor("the detail", () -> phone.top() instanceof OrderDetailActivity);
        return loaded(billCode);
    }

    private Activity loaded(String billCode) {
        Activity detail = phone.top();
        phone.waitFor("the detail of " + billCode, () -> billCode.equals(text(detail, R.id.tv_order_code)));
        phone.settle();
        return detail;
    }

    /**
     * Runs the app, feeding GPS fixes at `here` while AMap listens, until the locating dialog is
     * gone (AMap may also answer at once from the fix it took last).
     */
    private void waitForFix() {
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        String locating = app.getString(R.string.order_action_location_checking);
        phone.waitFor("a location fix", () -> {
            if (!gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty()) {
                // AMap takes a GPS fix only 1.8 s after its start: the phone's clock is moved on by that
                ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(here[0]);
                fix.setLongitude(here[1]);
                fix.setAltitude(30);
                fix.setAccuracy(5);
                Bundle extras = new Bundle();
                extras.putInt("satellites", 8);
                fix.setExtras(extras);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                gps.simulateLocation(fix);
                return false;
            }
            Dialog top = ShadowDialog.getLatestDialog();
            return top == null || !top.isShowing() || find(top.getWindow().getDecorView(), locating, false) == null;
        });
        phone.settle();
    }

    private List<String> startedServices() {
        List<String> started = new ArrayList<>();
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        return started;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void click(View view) {
        assertTrue("not shown: " + view + " on " + phone.describe(), view != null && view.isShown());
        view.performClick();
        phone.settle();
    }

    /** Clicks the text in the dialog on top. */
    private void clickText(String text) {
        phone.waitFor("'" + text + "' in a dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, false) != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, false).performClick();
        phone.settle();
    }

    private static View find(View v, String text, boolean part) {
        if (v instanceof TextView && v.isShown()) {
            String s = ((TextView) v).getText().toString();
            if (part ? s.contains(text) : s.equals(text)) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text, part);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    // ---- the stand-in's API, as the other parties and earlier steps of the run use it

    private JsonObject accept(String orderId) throws Exception {
        return call("ORD/V2/PutOrderReceivedForApp", "{\"OrderID\":\"" + orderId + "\",\"TruckID\":\"" + truckId + "\",\"LocationInfo\":" + FAR + "}");
    }

    private void onTheRoad(String orderId) throws Exception {
        accept(orderId);
        call("ORD/V2/PostSetOrderOnWayForApp", "{\"OrderID\":\"" + orderId + "\",\"LocationInfo\":" + FAR + "}");
    }

    private int state(String orderId) throws Exception {
        return detail(orderId).getAsJsonObject("orderSummary").get("NewShipmentState").getAsInt();
    }

    private JsonObject detail(String orderId) throws Exception {
        return call("ORD/v2_8/PostOrderDetail", "{\"OrderId\":\"" + orderId + "\"}");
    }

    private JsonObject call(String path, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json));
        if (sessionKey != null) {
            request.header("sessionKey", sessionKey);
        }
        try (Response response = http.newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }
}
