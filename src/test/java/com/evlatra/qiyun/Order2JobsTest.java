package com.evlatra.qiyun;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evlatra.qiyun.UI.CargoDocumentsActivity;
import com.evlatra.qiyun.UI.CovidProofActivity;
import com.evlatra.qiyun.UI.OrderDetailActivity;
import com.evlatra.qiyun.UI.ReceiptImageViewActivity;
import com.evlatra.qiyun.UI.UploadPhotoActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import backend.Driver;

import static com.evlatra.qiyun.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order2 jobs through their screens, opened from the order detail's own buttons, against the
 * backend stand-in: receipts and the payee card (UploadPhotoActivity), loading documents
 * (CargoDocumentsActivity), the health proof (CovidProofActivity), the image viewer.
 * Each test has a fresh stand-in and driver; the seeded orders are brought to the state a screen
 * needs through the stand-in's API. Pictures come from the gallery (a file handed back as the
 * picker's result), fixes from Android's GPS provider, which AMap listens to (coord/location.md).
 */
@RunWith(RobolectricTestRunner.class)
public class Order2JobsTest {
    private static final String CHANGED = "订单状态已变更，请刷新";

    @Rule
    public final Driver driver = new Driver();

    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone();

    @Before
    public void setUp() throws Exception {
        driver.signUp(Driver.SEEDED);
        driver.addTruck("冀B12345", "蓝牌", false);
        driver.addCard("B01", "6222020000000001111", "");
        driver.addCard("B02", "6217000000000002222", "");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        phone.turnOnGps();
    }

    // ---- receipts and the payee card

    @Test
    public void receiptUploadedFromTheDetailAwaitsTheShippersConfirmation() throws Exception {
        driver.drive("O1001", 104);
        Activity detail = open("O1001");
        phone.click(detail.findViewById(R.id.tv_detail_order_bottom));
        phone.clickInDialog(app.getString(R.string.confirm));
        Activity upload = phone.top();
        assertTrue(phone.describe(), upload instanceof UploadPhotoActivity);
        pick(upload, tile(upload, R.id.rv_upload), app.getString(R.string.select_photo));
        phone.click(upload.findViewById(R.id.btn_upload));
        phone.waitFor("the upload", upload::isFinishing);
        assertEquals(app.getString(R.string.upload_receipt_success), ShadowToast.getTextOfLatestToast());
        JsonObject order = driver.order("O1001");
        assertEquals(105, order.getAsJsonObject("orderSummary").get("NewShipmentState").getAsInt());
        assertEquals(1, order.getAsJsonArray("fileList").size());
    }

    @Test
    public void arrivalOfAnElectronicReceiptOrderUploadsTheReceiptFirst() throws Exception {
        driver.drive("O1002", 103);
        Activity detail = open("O1002");
        phone.click(detail.findViewById(R.id.tv_detail_order_bottom));
        phone.waitFor("the photo page", () -> fix() && phone.top() instanceof UploadPhotoActivity);
        Activity upload = phone.top();
        pick(upload, tile(upload, R.id.rv_upload), app.getString(R.string.select_photo));
        phone.click(upload.findViewById(R.id.btn_upload));
        phone.clickInDialog(app.getString(R.string.ok));
        phone.waitFor("the arrival", () -> fix() && upload.isFinishing());
        assertEquals(app.getString(R.string.upload_arrive_receipt_success), ShadowToast.getTextOfLatestToast());
        JsonObject order = driver.order("O1002");
        // the order asks for unloading documents next
        assertEquals(1041, order.getAsJsonObject("orderSummary").get("NewShipmentState").getAsInt());
        assertEquals(1, order.getAsJsonArray("fileList").size());
    }

    /** The seeded orders hold no credit order off the network platform, so the page is opened with the extras the detail passes for one. */
    @Test
    public void arrivalPaysToTheChosenCard() throws Exception {
        driver.drive("O1001", 103);
        Activity screen = arrivalPage("O1001");
        ViewGroup cards = screen.findViewById(R.id.layout_bankcard);
        assertEquals(2, cards.getChildCount());
        phone.click(screen.findViewById(R.id.tv_bankcard_more));
        phone.click(cards.getChildAt(1));
        phone.click(screen.findViewById(R.id.btn_upload));
        assertTrue(phone.describe(), phone.inDialog("运费将付至中国建设银行（尾号2222），确认到达吗？") != null);
        phone.clickInDialog(app.getString(R.string.ok));
        phone.waitFor("the arrival", () -> fix() && screen.isFinishing());
        assertEquals(app.getString(R.string.arrive_success), ShadowToast.getTextOfLatestToast());
        JsonObject summary = driver.order("O1001").getAsJsonObject("orderSummary");
        assertEquals(104, summary.get("NewShipmentState").getAsInt());
        assertEquals("中国建设银行", summary.get("BankName").getAsString());
    }

    @Test
    public void arrivalOfAnOrderThatMovedMeanwhileShowsTheStateChangedMessage() throws Exception {
        driver.drive("O1001", 103);
        Activity screen = arrivalPage("O1001");
        driver.drive("O1001", 104);           // arrived meanwhile on another phone of the driver's
        phone.click(screen.findViewById(R.id.btn_upload));
        phone.clickInDialog(app.getString(R.string.ok));
        phone.waitFor("the refusal", () -> fix() && app.getString(R.string.order_state_change).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!screen.isFinishing());
    }

    // ---- image viewer

    @Test
    public void tappedReceiptOpensTheFullScreenPagerAtItsIndex() throws Exception {
        driver.drive("O1001", 104);
        String jpeg = android.util.Base64.encodeToString(Files.readAllBytes(phone.picture().toPath()), android.util.Base64.NO_WRAP);
        driver.ok("ORD/V2_1/PostSaveReceiptImg", "{\"RelationID\":\"O1001\",\"Files\":[{\"FileName\":\"receipt0.png\",\"FileBase64\":\"" + jpeg
                + "\"},{\"FileName\":\"receipt1.png\",\"FileBase64\":\"" + jpeg + "\"}]}");
        Activity detail = open("O1001");
        phone.click(detail.findViewById(R.id.tv_order_info_fold));   // the receipts sit in the folded order information
        phone.click(phone.row((RecyclerView) detail.findViewById(R.id.rv_receipt), 1));
        Activity viewer = phone.top();
        assertTrue(phone.describe(), viewer instanceof ReceiptImageViewActivity);
        assertEquals("2/2", text(viewer, R.id.tv_indicator));

        phone.click(viewer.findViewById(R.id.layout_background));
        assertTrue(phone.describe(), phone.top() == detail);
    }

    // ---- loading documents

    @Test
    public void loadingDocumentsSubmittedFromTheDetailLetTheOrderDepart() throws Exception {
        driver.drive("O1002", 1011);
        Activity screen = documents("O1002");
        assertEquals("28", text(screen, R.id.et_weight));
        for (int layer : new int[]{R.id.rv_scene, R.id.rv_weighing_list, R.id.rv_confirmation}) {
            pick(screen, tile(screen, layer), app.getString(R.string.select_photo));
            phone.waitFor("the uploaded picture", () -> ((RecyclerView) screen.findViewById(layer)).getAdapter().getItemCount() == 2);
        }
        phone.click(screen.findViewById(R.id.tv_btn_submit));
        phone.waitFor("the submit", screen::isFinishing);
        assertEquals(app.getString(R.string.cargo_load_submit_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1014, driver.state("O1002"));
    }

    @Test
    public void submitWithoutTheScenePicturesIsStoppedOnTheScreen() throws Exception {
        driver.drive("O1002", 1011);
        Activity screen = documents("O1002");
        phone.click(screen.findViewById(R.id.tv_btn_submit));
        assertEquals("请添加发货现场图片", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void savingDocumentsOfAnOrderSubmittedMeanwhileShowsTheServersMessage() throws Exception {
        driver.drive("O1002", 1011);
        Activity screen = documents("O1002");
        driver.drive("O1002", 1014);          // submitted meanwhile on another phone
        phone.click(screen.findViewById(R.id.tv_btn_save));
        phone.waitForToast(CHANGED);
        assertTrue(!screen.isFinishing());
    }

    // ---- health proof

    @Test
    public void healthProofAskedForOnAcceptingIsSubmittedAndTheOrderCanBeTaken() throws Exception {
        Activity proof = proof("O1003");
        assertEquals(100, driver.state("O1003"));
        for (int slot : new int[]{R.id.layout_health_qr, R.id.layout_route_qr, R.id.layout_na_report}) {
            pick(proof, proof.findViewById(slot), app.getString(R.string.user_info_dialog_avatar_option1));
        }
        phone.click(proof.findViewById(R.id.btn_submit));
        phone.clickInDialog(app.getString(R.string.confirm));
        phone.waitFor("the submit", proof::isFinishing);
        assertEquals(app.getString(R.string.covid_submit_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(proof).getResultCode());
        driver.drive("O1003", 101);
    }

    @Test
    public void savingTheProofOfAnOrderTakenMeanwhileShowsTheServersMessage() throws Exception {
        Activity proof = proof("O1003");
        pick(proof, proof.findViewById(R.id.layout_health_qr), app.getString(R.string.user_info_dialog_avatar_option1));
        driver.submitHealthProof("O1003");
        driver.drive("O1003", 101);           // taken meanwhile on another phone
        phone.click(proof.findViewById(R.id.btn_save));
        phone.clickInDialog(app.getString(R.string.confirm));
        phone.waitForToast(CHANGED);
        assertTrue(!proof.isFinishing());
    }

    // ---- the screens' openers

    /** The order detail, as a row of the order list opens it. */
    private Activity open(String orderId) {
        phone.start(new Intent(app, OrderDetailActivity.class).putExtra("OrderID", orderId).putExtra("type", 0));
        return phone.loadedOrder("YD" + orderId.substring(1));
    }

    /** The arrival page of a credit order off the network platform, with the extras the detail passes for one. */
    private Activity arrivalPage(String orderId) {
        phone.start(new Intent(app, UploadPhotoActivity.class).putExtra("RelationID", orderId).putExtra("type", 2)
                .putExtra("isCredit", true).putExtra("isNetOrder", false));
        return phone.settle();
    }

    /** The detail's load button, which takes a fix first. */
    private Activity documents(String orderId) {
        Activity detail = open(orderId);
        phone.click(detail.findViewById(R.id.tv_detail_order_bottom));
        phone.waitFor("the documents page", () -> fix() && phone.top() instanceof CargoDocumentsActivity);
        return phone.settle();
    }

    /** Accepting on the detail, which the stand-in answers with 6200 for an order that needs the proof. */
    private Activity proof(String orderId) {
        Activity detail = open(orderId);
        phone.click(detail.findViewById(R.id.tv_order_accept));
        phone.waitFor("the truck picker", () -> fix() && phone.inDialog(app.getString(R.string.ok)) != null);
        phone.clickInDialog(app.getString(R.string.ok));
        phone.clickInDialog(app.getString(R.string.order_button_action_accept));
        phone.waitFor("the proof page", () -> phone.top() instanceof CovidProofActivity);
        return phone.settle();
    }

    // ---- the phone's part

    /** Taps the view, chooses the picker's option and hands back a picture as the gallery would. */
    private void pick(Activity screen, View trigger, String option) throws Exception {
        phone.click(trigger);
        phone.clickInDialog(option);
        phone.pickFromGallery(screen, phone.picture());
    }

    /** The add tile of a photo list. */
    private View tile(Activity screen, int list) {
        return phone.row((RecyclerView) screen.findViewById(list), 0).findViewById(R.id.tv_img_feedback);
    }

    /** Feeds a fix by the seeded destinations while AMap listens. */
    private boolean fix() {
        phone.feedFix(36.6512, 117.1201);
        return true;
    }
}
