package com.evlatra.qiyun;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evlatra.qiyun.UI.BankAddActivity;
import com.evlatra.qiyun.UI.UploadPhotoActivity;
import com.evlatra.qiyun.Utils.GpsUtils;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.service.MyService;
import com.evlatra.qiyun.service.Service1;
import com.evlatra.qiyun.service.Service2;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The background services, started by the intents the app sends as the system would start them
 * (each resolved through the manifest): the periodic location upload (Service1), its watchdog
 * (Service2) and the logging MyService; and the add-card link on the payee-card page, reached from
 * the start through the credit order's arrival. Against the backend stand-in, a fresh one and driver
 * each test; fixes come from Android's GPS provider, which AMap listens to (coord/location.md).
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {
    private static final String CARD = "6222020200112235678";
    /** By the end address of YD1007 (Qingdao). */
    private static final double[] QINGDAO = {36.1063, 120.3769};

    @Rule
    public final Driver driver = new Driver();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ServiceController<? extends Service>> running = new ArrayList<>();
    private final Phone phone = new Phone();
    private String userId;

    @Before
    public void setUp() throws Exception {
        driver.signUp(Driver.SEEDED);
        userId = PreferenceUtils.getString(app, "userid_key", "");
        driver.addTruck("冀B12345", "蓝牌", false);
        phone.turnOnGps();
    }

    @After
    public void tearDown() {
        for (ServiceController<? extends Service> service : running) {
            service.destroy();
        }
    }

    // ---- periodic location upload

    @Test
    public void locationServiceUploadsTheDriversFixAndKeepsIt() {
        GpsUtils.startLocationService();              // as after the fix of an order action
        start(shadowOf(app).getNextStartedService(), Service1.class);
        phone.waitFor("the uploaded location", () -> feed() && driver.server().lastLocation(userId) != null);
        JsonObject sent = driver.server().lastLocation(userId);
        // AMap hands GCJ-02 coordinates, a few hundred metres off the fed WGS-84 fix
        assertEquals(QINGDAO[0], sent.get("Lat").getAsDouble(), 0.01);
        assertEquals(QINGDAO[1], sent.get("Lng").getAsDouble(), 0.01);
        assertEquals(sent.get("Lat").getAsDouble(), Double.parseDouble(PreferenceUtils.getString(app, "last_latitude", "")), 1e-9);
        assertEquals(sent.get("Lng").getAsDouble(), Double.parseDouble(PreferenceUtils.getString(app, "last_longitude", "")), 1e-9);
    }

    @Test
    public void watchdogStartedBringsUpTheLocationServiceAndLeavesARunningOneAlone() {
        start(new Intent(app, Service2.class), Service2.class);
        assertTrue(phone.startedServices().contains(Service1.class.getName()));

        ActivityManager.RunningServiceInfo service1 = new ActivityManager.RunningServiceInfo();
        service1.service = new ComponentName(app, Service1.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(service1));
        running.get(0).get().onTrimMemory(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(phone.startedServices().contains(Service1.class.getName()));
    }

    @Test
    public void myServiceStartedByItsIntentLogsTheFixes() {
        start(new Intent(app, MyService.class), MyService.class);
        phone.waitFor("a logged fix", () -> feed() && ShadowLog.getLogsForTag("lyt").stream()
                .anyMatch(log -> log.msg.startsWith("onLocationChanged: ")));
        ((MyService) running.get(0).get()).locationClient.stopLocation();
    }

    // ---- the payee card: the add-card link

    @Test
    public void cardAddedFromThePayeePageIsOfferedForTheArrival() throws Exception {
        driver.drive("O1007", 103);
        Activity detail = phone.openOrder("YD1007");
        phone.click(detail.findViewById(R.id.tv_detail_order_bottom));      // arrive, by the destination
        phone.waitFor("the payee-card page", () -> feed() && phone.top() instanceof UploadPhotoActivity);
        Activity page = phone.settle();
        ViewGroup cards = page.findViewById(R.id.layout_bankcard);
        assertEquals(0, cards.getChildCount());
        assertFalse(page.findViewById(R.id.btn_upload).isEnabled());

        phone.click(page.findViewById(R.id.tv_add_bankcard));
        Activity add = phone.top();
        assertTrue(phone.describe(), add instanceof BankAddActivity);
        ((EditText) add.findViewById(R.id.et_card_number_info)).setText(CARD);
        phone.click(add.findViewById(R.id.layout_bank_name));
        phone.waitFor("the bank wheel", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.wp_bank) != null);
        phone.click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        phone.click(add.findViewById(R.id.layout_bank_address));
        phone.click(phone.row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_province), "北京市"));
        phone.click(phone.row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_city), "北京市"));
        phone.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        phone.click(add.findViewById(R.id.layout_bank_branch));
        RecyclerView branches = phone.top().findViewById(R.id.rv_branch);
        phone.waitFor("the branches", () -> branches.getChildCount() > 0);
        phone.click(branches.getChildAt(0));
        phone.click(add.findViewById(R.id.btn_submit));
        phone.waitForToast(app.getString(R.string.bank_add_submit_success));
        phone.click(add.findViewById(R.id.tv_toolbar_left));

        assertTrue(phone.describe(), phone.top() == page);
        phone.waitFor("the new card on the page", () -> cards.getChildCount() == 1);
        assertEquals("中国工商银行（尾号5678）", ((TextView) cards.getChildAt(0).findViewById(R.id.tv_bank_name)).getText().toString());
        assertTrue(page.findViewById(R.id.btn_upload).isEnabled());
    }

    // ---- the phone's part

    /** Starts the service as the system does for the intent: it must be in the manifest. */
    private <T extends Service> void start(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertTrue(type + " is not in the manifest", app.getPackageManager().resolveService(intent, 0) != null);
        running.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
    }

    /** Feeds a fix in Qingdao while AMap listens. */
    private boolean feed() {
        phone.feedFix(QINGDAO[0], QINGDAO[1]);
        return true;
    }
}
