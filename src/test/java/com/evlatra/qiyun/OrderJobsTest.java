package com.evlatra.qiyun;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.evlatra.qiyun.UI.OrderDetailActivity;
import com.evlatra.qiyun.UI.OrderEvaluateActivity;
import com.evlatra.qiyun.UI.TransDetailActivity;
import com.evlatra.qiyun.UI.WebActivity;
import com.evlatra.qiyun.Utils.NetOrderLocator;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.service.NetOrderLocationAlarmService;
import com.evlatra.qiyun.service.Service1;
import com.evlatra.qiyun.service.Service2;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.Driver;

import static com.evlatra.qiyun.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order jobs from the start, through the order list and the order detail, against the backend stand-in: refuse, accept
 * with the truck picker, depart, arrive (finish-location check, force arrive), delete,
 * the detail, taking an order by QR, rating the shipper, calling a contact,
 * navigating and the tabbed detail. Each test has a fresh stand-in and driver. Fixes come from
 * Android's GPS provider, which AMap listens to (coord/location.md).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /** By the end address of YD1001 (Tianjin port); the stand-in counts arrival as near within 3 km. */
    private static final double[] PORT = {39.0255, 117.718};
    /** Beijing, far from the destinations used here. */
    private static final double[] BEIJING = {39.9087, 116.4605};

    @Rule
    public final Driver driver = new Driver();

    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone();
    private String truckId;
    private double[] here = BEIJING;

    @Before
    public void setUp() throws Exception {
        driver.signUp(Driver.SEEDED);
        truckId = driver.addTruck("冀B12345", "蓝牌", false);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        phone.turnOnGps();
    }

    // ---- refuse

    @Test
    public void refusingANewOrderClosesTheDetailAndMarksItRefused() throws Exception {
        Activity detail = open("O1001");
        phone.click(detail.findViewById(R.id.tv_order_deny));
        phone.clickInDialog(app.getString(R.string.order_button_action_deny));
        phone.waitFor("the refusal", detail::isFinishing);
        assertEquals(200, driver.state("O1001"));
    }

    @Test
    public void refusingAnOrderThatMovedMeanwhileShowsTheStateChangedMessage() throws Exception {
        Activity detail = open("O1001");
        driver.drive("O1001", 101);           // taken meanwhile on another phone of the driver's
        phone.click(detail.findViewById(R.id.tv_order_deny));
        phone.clickInDialog(app.getString(R.string.order_button_action_deny));
        phone.waitForToast(app.getString(R.string.order_state_change));
        assertTrue(!detail.isFinishing());
        assertEquals(101, driver.state("O1001"));
    }

    // ---- accept with the truck picker

    @Test
    public void acceptingPicksATruckAndTakesTheOrder() throws Exception {
        Activity detail = open("O1001");
        phone.click(detail.findViewById(R.id.tv_order_accept));
        waitForFix();
        phone.clickInDialog(app.getString(R.string.ok));           // the truck picker's confirm
        phone.clickInDialog(app.getString(R.string.order_button_action_accept));
        phone.waitFor("the acceptance", detail::isFinishing);
        JsonObject summary = driver.order("O1001").getAsJsonObject("orderSummary");
        assertEquals(101, summary.get("NewShipmentState").getAsInt());
        assertEquals(truckId, summary.get("TruckID").getAsString());
    }

    // ---- depart

    @Test
    public void departingPutsTheOrderOnTheRoad() throws Exception {
        driver.drive("O1001", 101);
        Activity detail = open("O1001");
        assertEquals(app.getString(R.string.order_button_action_start), text(detail, R.id.tv_detail_order_bottom));
        phone.click(detail.findViewById(R.id.tv_detail_order_bottom));
        waitForFix();
        phone.clickInDialog(app.getString(R.string.order_button_action_start));
        phone.waitFor("the departure", detail::isFinishing);
        assertEquals(103, driver.state("O1001"));
        // the fix also starts the periodic location upload and its watchdog
        List<String> started = phone.startedServices();
        assertTrue(started.toString(), started.containsAll(Arrays.asList(Service1.class.getName(), Service2.class.getName())));
    }

    @Test
    public void freightPlatformTrackingRunsFromDepartureToArrival() throws Exception {
        driver.submitHealthProof("O1003");
        driver.drive("O1003", 101);
        Activity detail = open("O1003");
        phone.click(detail.findViewById(R.id.tv_detail_order_bottom));
        waitForFix();
        phone.clickInDialog(app.getString(R.string.order_button_action_start));
        phone.waitFor("the departure", detail::isFinishing);
        assertEquals(103, driver.state("O1003"));
        // the order is reported to the freight platform while on the road
        List<String> started = phone.startedServices();
        assertTrue(started.toString(), started.contains(NetOrderLocationAlarmService.class.getName()));
        assertEquals("YD1003", NetOrderLocator.loadParams().change2ShippingNoteInfo().getShippingNoteNumber());
        // the arrival (forced, far from the destination) stops it
        phone.click(open("O1003").findViewById(R.id.tv_detail_order_bottom));
        waitForFix();
        phone.waitFor("the force-arrive dialog", () -> phone.inDialog(app.getString(R.string.dialog_force_arrive_content)) != null);
        phone.clickInDialog(app.getString(R.string.confirm));
        phone.waitFor("the tracking to stop", () -> NetOrderLocator.loadParams() == null);
    }

    // ---- arrive

    @Test
    public void arrivingNearTheDestinationDeliversTheOrder() throws Exception {
        driver.drive("O1001", 103);
        here = PORT;
        Activity detail = open("O1001");
        assertEquals(app.getString(R.string.order_button_action_arrive), text(detail, R.id.tv_detail_order_bottom));
        phone.click(detail.findViewById(R.id.tv_detail_order_bottom));
        waitForFix();
        phone.waitFor("the arrival", detail::isFinishing);
        assertEquals(app.getString(R.string.arrive_success), ShadowToast.getTextOfLatestToast());
        assertEquals(104, driver.state("O1001"));
    }

    @Test
    public void arrivingFarFromTheDestinationAsksToForceTheArrival() throws Exception {
        driver.drive("O1001", 103);
        Activity detail = open("O1001");
        phone.click(detail.findViewById(R.id.tv_detail_order_bottom));
        waitForFix();
        phone.waitFor("the force-arrive dialog", () -> phone.inDialog(app.getString(R.string.dialog_force_arrive_content)) != null);
        assertEquals(103, driver.state("O1001"));
        phone.clickInDialog(app.getString(R.string.confirm));
        phone.waitFor("the arrival", detail::isFinishing);
        assertEquals(104, driver.state("O1001"));
    }

    // ---- delete

    @Test
    public void deletingAFinishedOrderRemovesIt() throws Exception {
        Activity detail = open("O1006");
        phone.click(detail.findViewById(R.id.tv_detail_order_bottom));
        phone.clickInDialog(app.getString(R.string.order_button_action_delete));
        phone.waitFor("the deletion", detail::isFinishing);
        assertEquals(1014, Driver.errorCode(driver.order("O1006")));
    }

    // ---- the detail

    @Test
    public void detailShowsTheOrderItsAddressesAndMoney() throws Exception {
        Activity detail = open("O1002");
        assertEquals("YD1002", text(detail, R.id.tv_order_code));
        assertEquals("华北钢材贸易有限公司", text(detail, R.id.tv_client));
        String all = String.join("|", phone.texts());
        assertTrue(all, all.contains("钢城路1号") && all.contains("经十路100号工地"));
        assertTrue(all, all.contains(app.getString(R.string.order_detail_trans_money)));
        // the unconfirmed extra charge gets its own panel with agree and deny
        assertTrue(detail.findViewById(R.id.layout_extra_action).isShown());
    }

    // ---- take an order by QR

    @Test
    public void scannedOrderIsTakenWithAPickedTruck() throws Exception {
        phone.start(new Intent(app, OrderDetailActivity.class).putExtra("QRCodeID", "QR-O1005").putExtra("ORGID", "ORG-S1")
                .putExtra("OrderID", "O1005").putExtra("type", 0).putExtra("isFromQr", true));
        Activity detail = phone.loadedOrder("YD1005");
        assertEquals(app.getString(R.string.order_button_action_accept), text(detail, R.id.tv_detail_order_bottom));
        phone.click(detail.findViewById(R.id.tv_detail_order_bottom));
        waitForFix();
        phone.clickInDialog(app.getString(R.string.ok));
        phone.clickInDialog(app.getString(R.string.order_button_action_accept));
        phone.waitFor("taking the order", detail::isFinishing);
        JsonObject summary = driver.order("O1005").getAsJsonObject("orderSummary");
        assertEquals(101, summary.get("NewShipmentState").getAsInt());
        assertEquals(PreferenceUtils.getString(app, "userid_key", ""), summary.get("DriverID").getAsString());
    }

    // ---- rate the shipper

    @Test
    public void ratingTheShipperIsStoredAndShownOnTheDetail() throws Exception {
        Activity detail = open("O1004");
        assertEquals(app.getString(R.string.order_detail_to_evaluate), text(detail, R.id.tv_my_evaluate));
        phone.click(detail.findViewById(R.id.layout_my_evaluate));
        Activity rate = phone.top();
        assertTrue(phone.describe(), rate instanceof OrderEvaluateActivity);
        phone.click(rate.findViewById(R.id.img_evaluate_star_4));
        assertEquals(app.getString(R.string.order_evaluate_des_star4), text(rate, R.id.tv_evaluate_des));
        ((EditText) rate.findViewById(R.id.et_evaluate)).setText("装卸及时");
        phone.click(rate.findViewById(R.id.cd_btn_submit));
        phone.waitFor("the rating", rate::isFinishing);
        phone.waitFor("the refreshed detail", () -> app.getString(R.string.order_detail_evaluated).equals(text(detail, R.id.tv_my_evaluate)));
        JsonObject summary = driver.order("O1004").getAsJsonObject("orderSummary");
        assertEquals(4, summary.get("DriverAppraisePoint").getAsInt());
        assertEquals("装卸及时", summary.get("DriverAppraiseRemark").getAsString());
    }

    // ---- call a contact

    @Test
    public void tappingTheShipperDialsItsPhone() throws Exception {
        Activity detail = open("O1001");
        phone.click(detail.findViewById(R.id.tv_client));
        assertTrue(phone.describe(), phone.inDialog("01088886666") != null);
        phone.inDialog("拨打").performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01088886666", call.getData().toString());
    }

    // ---- the tabbed detail and navigation

    @Test
    public void tabbedDetailShowsTheOrderAndRefusesIt() throws Exception {
        phone.start(new Intent(app, TransDetailActivity.class).putExtra("OrderID", "O1001").putExtra("type", 2));
        Activity detail = phone.settle();
        phone.waitFor("the order", () -> phone.texts().contains(app.getString(R.string.order_detail_receipt_type, "不需要回单")));
        assertTrue(phone.describe(), phone.texts().contains(app.getString(R.string.order_detail_tab_payment)));
        phone.click(detail.findViewById(R.id.tv_order_deny));
        phone.clickInDialog(app.getString(R.string.order_button_action_deny));
        phone.waitFor("the refusal", detail::isFinishing);
        assertEquals(200, driver.state("O1001"));
    }

    @Test
    public void tappingAnAddressWithNoMapAppOpensTheMapSite() throws Exception {
        phone.start(new Intent(app, TransDetailActivity.class).putExtra("OrderID", "O1001").putExtra("type", 0));
        Activity detail = phone.settle();
        String address = "建国路88号仓库（华北钢材贸易有限公司）";
        phone.waitFor("the addresses", () -> Phone.viewWithText(detail.getWindow().getDecorView(), address) != null);
        phone.click(Phone.viewWithText(detail.getWindow().getDecorView(), address));
        phone.clickInDialog(app.getString(R.string.gaode_direction));
        Activity web = phone.settle();
        assertTrue(phone.describe(), web instanceof WebActivity);
        assertEquals("http://www.autonavi.com/", web.getIntent().getStringExtra("url"));
    }

    // ---- the phone's part

    /** From the start, as the driver: the order list's "all" tab, then the order's row. */
    private Activity open(String orderId) {
        return phone.openOrder("YD" + orderId.substring(1));
    }

    /** Runs the app, feeding GPS fixes at `here` while AMap listens, until the locating dialog is gone (AMap may also answer at once from the fix it took last). */
    private void waitForFix() {
        String locating = app.getString(R.string.order_action_location_checking);
        phone.waitFor("a location fix", () -> !phone.feedFix(here[0], here[1]) && phone.inDialog(locating) == null);
        phone.settle();
    }
}
