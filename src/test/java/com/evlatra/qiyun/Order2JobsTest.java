package com.evlatra.qiyun;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.ocr.sdk.utils.DeviceUtil;
import com.evlatra.qiyun.UI.CargoDocumentsActivity;
import com.evlatra.qiyun.UI.CovidProofActivity;
import com.evlatra.qiyun.UI.OrderDetailActivity;
import com.evlatra.qiyun.UI.ReceiptImageViewActivity;
import com.evlatra.qiyun.UI.UploadPhotoActivity;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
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
 * The order2 jobs through their screens, opened from the order detail's own buttons, against the
 * backend stand-in: J27 receipts and the payee card (UploadPhotoActivity), J28 loading documents
 * (CargoDocumentsActivity), J29 the health proof (CovidProofActivity), J37 the image viewer.
 * Each test has a fresh stand-in and driver; the seeded orders are brought to the state a screen
 * needs through the stand-in's API. Pictures come from the gallery (a file handed back as the
 * picker's result), fixes from Android's GPS provider, which AMap listens to (coord/location.md).
 */
@RunWith(RobolectricTestRunner.class)
public class Order2JobsTest {
    private static final String PHONE = "13800138000";
    private static final String CHANGED = "订单状态已变更，请刷新";
    private static final String HERE = "{\"Lat\":36.6512,\"Lng\":117.1201}";

    /** One port for the class (the app's Retrofit client keeps its first base URL); a fresh stand-in on it for each test. */
    private static Backend server;
    private String sessionKey;
    private String truckId;

    private final Application app = RuntimeEnvironment.getApplication();
    private final OkHttpClient http = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS).build();
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        int port = server == null ? 0 : server.port();
        if (server != null) {
            server.stop();
        }
        server = Backend.start(port).useFor();
        sessionKey = null;
        call("SYS/V2_2/PostRegistSmsVerifyCode", "{\"Mobile\":\"" + PHONE + "\",\"Ticket\":\"t.o2.1\",\"Randstr\":\"o2\"}");
        JsonObject login = call("ORG/V2/PostRegister", "{\"LoginName\":\"" + PHONE + "\",\"Password\":\"pw\",\"SmsVerifyCode\":\""
                + server.lastSmsCode(PHONE) + "\",\"AppID\":\"" + DeviceUtil.getDeviceId(app) + "\"}");
        sessionKey = login.get("SessionKey").getAsString();
        truckId = call("ORG/V2/PostAddTruckAndTruckRoadPermit", "{\"truckCode\":\"冀B12345\",\"truckCodeType\":\"蓝牌\","
                + "\"imgUrl\":\"" + server.url() + "materialapp/a.jpg\",\"imgUrl2\":\"" + server.url() + "materialapp/b.jpg\"}")
                .getAsJsonObject("truckInfo").get("truckID").getAsString();
        call("FNS/V2_2/PostBankAct", "{\"BankAccount\":{\"BankID\":\"B01\",\"BankAccountNum\":\"6222020000000001111\",\"AccountName\":\"王师傅\"}}");
        call("FNS/V2_2/PostBankAct", "{\"BankAccount\":{\"BankID\":\"B02\",\"BankAccountNum\":\"6217000000000002222\",\"AccountName\":\"王师傅\"}}");
        // the session as LoginActivity stores it
        PreferenceUtils.put(app, "session_key", sessionKey);
        PreferenceUtils.put(app, "username_key", PHONE);
        PreferenceUtils.put(app, "userid_key", login.get("UserID").getAsString());
        PreferenceUtils.put(app, "SessionID", login.get("SessionID").getAsString());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        phone = new Phone();
    }

    // ---- J27 receipts and the payee card

    @Test
    public void j27_receiptUploadedFromTheDetailAwaitsTheShippersConfirmation() throws Exception {
        drive("O1001", 104);
        Activity detail = open("O1001");
        click(detail.findViewById(R.id.tv_detail_order_bottom));
        clickText(app.getString(R.string.confirm));
        Activity upload = phone.top();
        assertTrue(phone.describe(), upload instanceof UploadPhotoActivity);
        pickFromGallery(upload, tile(upload, R.id.rv_upload, 0), app.getString(R.string.select_photo));
        click(upload.findViewById(R.id.btn_upload));
        phone.waitFor("the upload", upload::isFinishing);
        assertEquals(app.getString(R.string.upload_receipt_success), ShadowToast.getTextOfLatestToast());
        JsonObject order = detail("O1001");
        assertEquals(105, order.getAsJsonObject("orderSummary").get("NewShipmentState").getAsInt());
        assertEquals(1, order.getAsJsonArray("fileList").size());
    }

    @Test
    public void j27_arrivalOfAnElectronicReceiptOrderUploadsTheReceiptFirst() throws Exception {
        drive("O1002", 103);
        Activity detail = open("O1002");
        click(detail.findViewById(R.id.tv_detail_order_bottom));
        phone.waitFor("the photo page", () -> gps() && phone.top() instanceof UploadPhotoActivity);
        Activity upload = phone.top();
        pickFromGallery(upload, tile(upload, R.id.rv_upload, 0), app.getString(R.string.select_photo));
        click(upload.findViewById(R.id.btn_upload));
        clickText(app.getString(R.string.ok));
        phone.waitFor("the arrival", () -> gps() && upload.isFinishing());
        assertEquals(app.getString(R.string.upload_arrive_receipt_success), ShadowToast.getTextOfLatestToast());
        JsonObject order = detail("O1002");
        // the order asks for unloading documents next
        assertEquals(1041, order.getAsJsonObject("orderSummary").get("NewShipmentState").getAsInt());
        assertEquals(1, order.getAsJsonArray("fileList").size());
    }

    /** The seeded orders hold no credit order off the network platform, so the page is opened with the extras the detail passes for one. */
    @Test
    public void j27_arrivalPaysToTheChosenCard() throws Exception {
        drive("O1001", 103);
        phone.start(new Intent(app, UploadPhotoActivity.class).putExtra("RelationID", "O1001").putExtra("type", 2)
                .putExtra("isCredit", true).putExtra("isNetOrder", false));
        Activity screen = phone.settle();
        ViewGroup cards = screen.findViewById(R.id.layout_bankcard);
        assertEquals(2, cards.getChildCount());
        click(screen.findViewById(R.id.tv_bankcard_more));
        click(cards.getChildAt(1));
        click(screen.findViewById(R.id.btn_upload));
        assertTrue(phone.describe(), find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "运费将付至中国建设银行（尾号2222），确认到达吗？") != null);
        clickText(app.getString(R.string.ok));
        phone.waitFor("the arrival", () -> gps() && screen.isFinishing());
        assertEquals(app.getString(R.string.arrive_success), ShadowToast.getTextOfLatestToast());
        JsonObject summary = detail("O1001").getAsJsonObject("orderSummary");
        assertEquals(104, summary.get("NewShipmentState").getAsInt());
        assertEquals("中国建设银行", summary.get("BankName").getAsString());
    }

    @Test
    public void j27_arrivalOfAnOrderThatMovedMeanwhileShowsTheStateChangedMessage() throws Exception {
        drive("O1001", 103);
        phone.start(new Intent(app, UploadPhotoActivity.class).putExtra("RelationID", "O1001").putExtra("type", 2)
                .putExtra("isCredit", true).putExtra("isNetOrder", false));
        Activity screen = phone.settle();
        drive("O1001", 104);                  // arrived meanwhile on another phone of the driver's
        click(screen.findViewById(R.id.btn_upload));
        clickText(app.getString(R.string.ok));
        phone.waitFor("the refusal", () -> gps() && app.getString(R.string.order_state_change).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!screen.isFinishing());
    }

    // ---- J37 image viewer

    @Test
    public void j37_tappedReceiptOpensTheFullScreenPagerAtItsIndex() throws Exception {
        drive("O1001", 104);
        call("ORD/V2_1/PostSaveReceiptImg", "{\"RelationID\":\"O1001\",\"Files\":[{\"FileName\":\"receipt0.png\",\"FileBase64\":\"" + jpeg()
                + "\"},{\"FileName\":\"receipt1.png\",\"FileBase64\":\"" + jpeg() + "\"}]}");
        Activity detail = open("O1001");
        click(detail.findViewById(R.id.tv_order_info_fold));   // the receipts sit in the folded order information
        RecyclerView receipts = detail.findViewById(R.id.rv_receipt);
        phone.waitFor("the thumbnails", () -> receipts.getLayoutManager().findViewByPosition(1) != null);
        click(receipts.getLayoutManager().findViewByPosition(1));
        Activity viewer = phone.top();
        assertTrue(phone.describe(), viewer instanceof ReceiptImageViewActivity);
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_indicator)).getText().toString());

        click(viewer.findViewById(R.id.layout_background));
        assertTrue(phone.describe(), phone.top() == detail);
    }

    // ---- J28 loading documents

    @Test
    public void j28_loadingDocumentsSubmittedFromTheDetailLetTheOrderDepart() throws Exception {
        drive("O1002", 1011);
        Activity screen = documents("O1002");
        assertEquals("28", ((TextView) screen.findViewById(R.id.et_weight)).getText().toString());
        for (int layer : new int[]{R.id.rv_scene, R.id.rv_weighing_list, R.id.rv_confirmation}) {
            pickFromGallery(screen, tile(screen, layer, 0), app.getString(R.string.select_photo));
            phone.waitFor("the uploaded picture", () -> ((RecyclerView) screen.findViewById(layer)).getAdapter().getItemCount() == 2);
        }
        click(screen.findViewById(R.id.tv_btn_submit));
        phone.waitFor("the submit", screen::isFinishing);
        assertEquals(app.getString(R.string.cargo_load_submit_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1014, detail("O1002").getAsJsonObject("orderSummary").get("NewShipmentState").getAsInt());
    }

    @Test
    public void j28_submitWithoutTheScenePicturesIsStoppedOnTheScreen() throws Exception {
        drive("O1002", 1011);
        Activity screen = documents("O1002");
        click(screen.findViewById(R.id.tv_btn_submit));
        assertEquals("请添加发货现场图片", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void j28_savingDocumentsOfAnOrderSubmittedMeanwhileShowsTheServersMessage() throws Exception {
        drive("O1002", 1011);
        Activity screen = documents("O1002");
        drive("O1002", 1014);                 // submitted meanwhile on another phone
        click(screen.findViewById(R.id.tv_btn_save));
        phone.waitFor("the refusal", () -> CHANGED.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!screen.isFinishing());
    }

    // ---- J29 health proof

    @Test
    public void j29_healthProofAskedForOnAcceptingIsSubmittedAndTheOrderCanBeTaken() throws Exception {
        Activity proof = proof("O1003");
        for (int slot : new int[]{R.id.layout_health_qr, R.id.layout_route_qr, R.id.layout_na_report}) {
            pickFromGallery(proof, proof.findViewById(slot), app.getString(R.string.user_info_dialog_avatar_option1));
        }
        click(proof.findViewById(R.id.btn_submit));
        clickText(app.getString(R.string.confirm));
        phone.waitFor("the submit", proof::isFinishing);
        assertEquals(app.getString(R.string.covid_submit_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(proof).getResultCode());
        assertEquals(0, accept("O1003").getAsJsonObject("error").get("ErrorCode").getAsInt());
    }

    @Test
    public void j29_savingTheProofOfAnOrderTakenMeanwhileShowsTheServersMessage() throws Exception {
        Activity proof = proof("O1003");
        pickFromGallery(proof, proof.findViewById(R.id.layout_health_qr), app.getString(R.string.user_info_dialog_avatar_option1));
        String image = server.url() + "materialapp/a.jpg";
        call("ORD/V2/PutOrderDriverHealthForApp", "{\"OrderID\":\"O1003\",\"HealthCodeAddress\":\"" + image + "\",\"TripCodeAddress\":\""
                + image + "\",\"ReportAddress\":\"" + image + "\",\"State\":\"2\"}");
        accept("O1003");                      // taken meanwhile on another phone
        click(proof.findViewById(R.id.btn_save));
        clickText(app.getString(R.string.confirm));
        phone.waitFor("the refusal", () -> CHANGED.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!proof.isFinishing());
    }

    // ---- the screens' openers

    /** The order detail, as a row of the order list opens it. */
    private Activity open(String orderId) {
        phone.start(new Intent(app, OrderDetailActivity.class).putExtra("OrderID", orderId).putExtra("type", 0));
        Activity detail = phone.top();
        String billCode = "YD" + orderId.substring(1);
        phone.waitFor("the detail of " + billCode, () -> billCode.equals(((TextView) detail.findViewById(R.id.tv_order_code)).getText().toString()));
        phone.settle();
        return detail;
    }

    /** The detail's load button, which takes a fix first. */
    private Activity documents(String orderId) {
        Activity detail = open(orderId);
        click(detail.findViewById(R.id.tv_detail_order_bottom));
        phone.waitFor("the documents page", () -> gps() && phone.top() instanceof CargoDocumentsActivity);
        return phone.settle();
    }

    /** Accepting on the detail, which the stand-in answers with 6200 for an order that needs the proof. */
    private Activity proof(String orderId) {
        Activity detail = open(orderId);
        click(detail.findViewById(R.id.tv_order_accept));
        phone.waitFor("the truck picker", () -> gps() && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.ok)) != null);
        clickText(app.getString(R.string.ok));
        clickText(app.getString(R.string.order_button_action_accept));
        phone.waitFor("the proof page", () -> phone.top() instanceof CovidProofActivity);
        return phone.settle();
    }

    // ---- the phone's part

    /** Taps the view, chooses the picker's gallery option and hands back an image file as the gallery would. */
    private void pickFromGallery(Activity screen, View trigger, String option) throws Exception {
        click(trigger);
        clickText(option);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File image = new File(app.getCacheDir(), "gallery" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        phone.settle();
    }

    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        return bitmap;
    }

    private static String jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
    }

    /** The picture (or add) tile at the position of a photo list. */
    private View tile(Activity screen, int list, int position) {
        RecyclerView rv = screen.findViewById(list);
        phone.waitFor("tile " + position, () -> rv.getLayoutManager().findViewByPosition(position) != null);
        return rv.getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_img_feedback);
    }

    private void click(View view) {
        assertTrue("not shown: " + view + " on " + phone.describe(), view.isShown());
        view.performClick();
        phone.settle();
    }

    /** Clicks the text in the dialog on top. */
    private void clickText(String text) {
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertTrue("no '" + text + "' in " + phone.describe(), found != null);
        found.performClick();
        phone.settle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Feeds a fix by the seeded destinations to Android's GPS provider while AMap listens. */
    private boolean gps() {
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        if (!gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty()) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(36.6512);
            fix.setLongitude(117.1201);
            fix.setAltitude(30);
            fix.setAccuracy(5);
            Bundle extras = new Bundle();
            extras.putInt("satellites", 8);
            fix.setExtras(extras);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            gps.simulateLocation(fix);
        }
        return true;
    }

    // ---- the stand-in's API, as the other parties and earlier steps of the run use it

    /** Moves the driver's order on to the state: accept, loading documents, depart, arrive. */
    private void drive(String orderId, int state) throws Exception {
        // the shipper's extra charges, which hold the order until they are answered, are agreed to first
        for (com.google.gson.JsonElement charge : detail(orderId).getAsJsonArray("orderchargeList")) {
            if (charge.getAsJsonObject().get("State").getAsInt() == 10) {
                call("ORD/V2_1/PostSetConfirmCharge", "{\"OrderChargeID\":\"" + charge.getAsJsonObject().get("OrderChargeID").getAsString() + "\"}");
            }
        }
        for (int now; (now = detail(orderId).getAsJsonObject("orderSummary").get("NewShipmentState").getAsInt()) != state; ) {
            if (now == 100) {
                accept(orderId);
            } else if (now == 1011 || now == 1012) {
                String pic = "[\"" + server.url() + "materialapp/a.jpg\"]";
                call("ORD/V2/OrderDeliverySave", "{\"OrderID\":\"" + orderId + "\",\"NewShipmentState\":\"1013\",\"Weight\":\"28\",\"ShipAddressPic\":"
                        + pic + ",\"ShipWeightPic\":" + pic + ",\"ShipConfirmPic\":" + pic + "}");
            } else if (now == 101 || now == 1014) {
                call("ORD/V2/PostSetOrderOnWayForApp", "{\"OrderID\":\"" + orderId + "\",\"LocationInfo\":" + HERE + "}");
            } else if (now == 103) {
                call("ORD/V2_1/PutOrderArrivalForApp", "{\"OrderID\":\"" + orderId + "\",\"LocationInfo\":" + HERE + "}");
            } else {
                throw new AssertionError(orderId + " cannot get from " + now + " to " + state);
            }
        }
    }

    private JsonObject accept(String orderId) throws Exception {
        return call("ORD/V2/PutOrderReceivedForApp", "{\"OrderID\":\"" + orderId + "\",\"TruckID\":\"" + truckId + "\",\"LocationInfo\":" + HERE + "}");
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
