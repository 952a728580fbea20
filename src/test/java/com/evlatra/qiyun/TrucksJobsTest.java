package com.evlatra.qiyun;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.baidu.ocr.sdk.utils.DeviceUtil;
import com.baidu.ocr.ui.camera.license.CameraLicenseActivity;
import com.evlatra.qiyun.UI.CarAddActivity;
import com.evlatra.qiyun.UI.CarInfoActivity;
import com.evlatra.qiyun.UI.CarInfoChooseActivity;
import com.evlatra.qiyun.UI.CarManagementActivity;
import com.evlatra.qiyun.UI.DriverValActivity;
import com.evlatra.qiyun.UI.DrivingLicenseUploadActivity;
import com.evlatra.qiyun.UI.DrivingLicenseUploadNewActivity;
import com.evlatra.qiyun.UI.EditActivity;
import com.evlatra.qiyun.UI.JobSeniorityCardActivity;
import com.evlatra.qiyun.UI.MainActivity;
import com.evlatra.qiyun.UI.ModifyLicenseInfoActivity;
import com.evlatra.qiyun.UI.RoadTransportLicenseActivity;
import com.evlatra.qiyun.UI.RoadTransportLicenseNewActivity;
import com.evlatra.qiyun.UI.TruckAddHelpActivity;
import com.evlatra.qiyun.UI.TruckCodeOcrActivity;
import com.evlatra.qiyun.UI.TruckDetailActivity;
import com.evlatra.qiyun.Utils.Md5Utils;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.httpservice.Model.PostUserDriverLicenseCardInfoRequest;
import com.evlatra.qiyun.httpservice.Model.TruckInfoModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The truck and licence jobs (J55-J64 of the jobs list) through their screens against the backend
 * stand-in, which starts fresh for each test on the one port the app's clients keep. The driver is
 * registered (and, where a job needs it, verified) through the stand-in's API and the session is
 * stored as LoginActivity stores it. Screens that no code opens are started by the intents their
 * callers would send. Photos come from the camera stand-ins; the OCR stand-in answers nothing, the
 * server's recognition answers from the records it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class TrucksJobsTest {
    private static final String DRIVER = "13700137000";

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
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        phone = new Phone();
        signUp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- J55 my trucks

    @Test
    public void j55_myTrucksListsTheTrucksAndTheInvitationDialogOnlyCloses() throws Exception {
        verify();
        addTruck("冀B12345", "蓝牌", true);
        Activity trucks = openTrucks();
        View row = row(trucks, 0);
        assertEquals("冀B12345", text(row, R.id.tv_licence));
        assertEquals(app.getString(R.string.truck_verified), text(row, R.id.tv_state));

        click(row.findViewById(R.id.btn_agree));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.car_add_agree), text(dialog.getWindow().getDecorView(), R.id.tv_dialog_text));
        click(dialog.findViewById(R.id.tv_ok));
        assertFalse(dialog.isShowing());
        assertEquals(1, trucks().size());
    }

    // ---- J56 registering, viewing and deleting a truck

    @Test
    public void j56_truckRegisteredWithItsLicencePagesViewedAndDeleted() throws Exception {
        verify();
        Activity trucks = openTrucks();
        click(trucks.findViewById(R.id.tv_btn_add_car));
        Activity detail = phone.top();
        assertTrue(phone.describe(), detail instanceof TruckDetailActivity);

        // the plate photo: the OCR stand-in answers nothing, so the plate is typed on the plate keyboard
        click(detail.findViewById(R.id.img_take_photo));
        assertEquals(app.getString(R.string.truck_code_error), toast());
        touch(detail.findViewById(R.id.et_truck_code));
        assertTrue(detail.findViewById(R.id.layout_keyboard).isShown());
        typePlate(detail, "冀A12345");
        assertEquals("冀A12345", text(detail, R.id.et_truck_code));

        // a yellow plate's form is refused until the road permit is there too
        click(detail.findViewById(R.id.layout_driving_license_font));
        shoot();
        click(detail.findViewById(R.id.layout_driving_license_back));
        shoot();
        assertFalse(detail.findViewById(R.id.btn_apply).isEnabled());
        click(detail.findViewById(R.id.layout_img_road_permit));
        shoot();
        phone.waitFor("the apply button", () -> detail.findViewById(R.id.btn_apply).isEnabled());
        click(detail.findViewById(R.id.btn_apply));
        clickText(app.getString(R.string.confirm));
        phone.waitFor("the verified licence", () -> text(detail, R.id.tv_driving_license_state).equals(app.getString(R.string.truck_verified)));
        assertEquals(app.getString(R.string.truck_verified), text(detail, R.id.tv_road_trans_state));
        JsonObject truck = trucks().get(0).getAsJsonObject();
        assertEquals("冀A12345", truck.get("truckCode").getAsString());
        assertEquals(2, truck.get("state").getAsInt());

        // back in the list (refreshed), the row opens the truck, and "more" deletes it
        detail.finish();
        phone.settle();
        click(row(trucks, 0));
        Activity view = phone.top();
        phone.waitFor("the truck's plate", () -> text(view, R.id.tv_truck_code).equals("冀A12345"));
        click(view.findViewById(R.id.tv_header_right_text));
        clickText(app.getString(R.string.delete));
        clickText(app.getString(R.string.ok));
        phone.waitFor("the deletion", view::isFinishing);
        assertEquals(0, trucks().size());
        phone.waitFor("the emptied list", () -> ((RecyclerView) trucks.findViewById(R.id.rv_card_list)).getAdapter().getItemCount() == 1
                && text(trucks, R.id.tv_text_empty).equals(app.getString(R.string.empty_list_car)));
    }

    @Test
    public void j56_bluePlateIsVerifiedOnItsLicencePagesAlone() throws Exception {
        Activity detail = phone.start(new Intent(app, TruckDetailActivity.class));
        click(detail.findViewById(R.id.layout_truck_code_type));
        clickText(app.getString(R.string.car_blue_licence_short));
        assertFalse(detail.findViewById(R.id.layout_road_permit).isShown());
        type(detail, R.id.et_truck_code, "粤C13579");
        click(detail.findViewById(R.id.layout_driving_license_font));
        shoot();
        assertFalse(detail.findViewById(R.id.btn_apply).isEnabled());
        click(detail.findViewById(R.id.layout_driving_license_back));
        shoot();
        phone.waitFor("the apply button", () -> detail.findViewById(R.id.btn_apply).isEnabled());
        click(detail.findViewById(R.id.btn_apply));
        clickText(app.getString(R.string.confirm));
        phone.waitFor("the verified licence", () -> text(detail, R.id.tv_driving_license_state).equals(app.getString(R.string.truck_verified)));
        JsonObject truck = trucks().get(0).getAsJsonObject();
        assertEquals("蓝牌", truck.get("truckCodeType").getAsString());
        assertEquals(2, truck.get("state").getAsInt());
    }

    // ---- J57 the three-step wizard

    @Test
    public void j57_wizardRegistersPlateLicenceAndPermitStepByStep() throws Exception {
        verify();
        Activity plate = phone.start(new Intent(app, TruckCodeOcrActivity.class));
        click(plate.findViewById(R.id.layout_truck_code));
        clickText(app.getString(R.string.car_yellow_licence_short));
        click(plate.findViewById(R.id.img_take_photo));
        assertEquals(app.getString(R.string.truck_code_error), toast());
        assertFalse(plate.findViewById(R.id.btn_next_step).isEnabled());
        type(plate, R.id.et_truck_code, "鲁B67890");
        click(plate.findViewById(R.id.btn_next_step));
        Activity licence = phone.top();
        assertTrue(phone.describe(), licence instanceof DrivingLicenseUploadNewActivity);
        assertTrue(plate.isFinishing());
        assertEquals("鲁B67890", trucks().get(0).getAsJsonObject().get("truckCode").getAsString());

        // the server reads the plate back from the pages it is shown, so both are taken
        click(licence.findViewById(R.id.layout_license_font));
        shoot();
        assertFalse(licence.findViewById(R.id.btn_next_step).isEnabled());
        click(licence.findViewById(R.id.layout_license_back));
        shoot();
        phone.waitFor("the next button", () -> licence.findViewById(R.id.btn_next_step).isEnabled());
        click(licence.findViewById(R.id.btn_next_step));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        Activity permit = phone.top();
        assertTrue(phone.describe(), permit instanceof RoadTransportLicenseNewActivity);

        click(permit.findViewById(R.id.layout_road_permit));
        shoot();
        phone.waitFor("the submit button", () -> permit.findViewById(R.id.btn_submit).isEnabled());
        click(permit.findViewById(R.id.btn_submit));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        Activity detail = phone.top();
        assertTrue(phone.describe(), detail instanceof TruckDetailActivity);
        assertEquals(app.getString(R.string.truck_user_tip_all), toast());
        phone.waitFor("the verified truck", () -> text(detail, R.id.tv_road_trans_state).equals(app.getString(R.string.truck_verified)));
        assertEquals("鲁B67890", text(detail, R.id.tv_truck_code));
        assertEquals(2, trucks().get(0).getAsJsonObject().get("state").getAsInt());
    }

    // ---- J58 the older add-truck form

    @Test
    public void j58_olderFormRefusesWhatIsMissingAndRegistersThePermit() throws Exception {
        verify();
        Activity form = phone.start(new Intent(app, CarAddActivity.class));
        type(form, R.id.et_licence_number_info, "京12345");
        click(form.findViewById(R.id.btn_car_add));
        assertEquals(app.getString(R.string.car_add_licence_warning), toast());
        type(form, R.id.et_licence_number_info, "京A12345");
        click(form.findViewById(R.id.layout_car_type));
        Activity choose = phone.top();
        assertTrue(phone.describe(), choose instanceof CarInfoChooseActivity);
        RecyclerView types = choose.findViewById(R.id.rv_list);
        phone.waitFor("the carriage types", () -> types.getLayoutManager().findViewByPosition(0) != null);
        String first = text(types.getLayoutManager().findViewByPosition(0), R.id.tv_left);
        click(types.getLayoutManager().findViewByPosition(0));
        assertEquals(first, text(form, R.id.tv_car_type_info));
        click(form.findViewById(R.id.btn_car_add));
        assertEquals(app.getString(R.string.bank_add_empty), toast());

        // the licence pages need the OCR stand-in to read them, which it never does
        click(form.findViewById(R.id.layout_licence));
        Activity licence = phone.top();
        assertTrue(phone.describe(), licence instanceof DrivingLicenseUploadActivity);
        click(licence.findViewById(R.id.layout_license_font));
        assertEquals("行驶证不清晰，请再次上传", toast());
        assertFalse(licence.findViewById(R.id.btn_next_step).isEnabled());

        // the operating permit of a truck the licence step registered
        String truckId = addTruck("京A12345", "黄牌", false);
        Activity permit = phone.start(new Intent(app, RoadTransportLicenseActivity.class).putExtra("truckId", truckId).putExtra("mode", 1));
        click(permit.findViewById(R.id.img_road_permit));
        type(permit, R.id.et_truck_code, "京A12345");
        type(permit, R.id.et_permit_number, "110105000001");
        type(permit, R.id.et_owner_name, "张三");
        type(permit, R.id.et_business_scope, "道路普通货物运输");
        type(permit, R.id.et_truck_length, "9600");
        type(permit, R.id.et_truck_width, "2550");
        assertFalse(permit.findViewById(R.id.btn_submit).isEnabled());
        type(permit, R.id.et_truck_height, "3900");
        assertTrue(permit.findViewById(R.id.btn_submit).isEnabled());
        click(permit.findViewById(R.id.btn_submit));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        assertTrue(phone.describe(), phone.top() instanceof TruckDetailActivity);
        JsonObject truck = trucks().get(0).getAsJsonObject();
        assertEquals(2, truck.get("state").getAsInt());
        JsonObject permitOnFile = call("ORG/V2/PostDriverTruckDetail", "{\"truckID\":\"" + truckId + "\"}").getAsJsonObject("truckRoadPermitInfo");
        assertEquals("110105000001", permitOnFile.get("permitNumber").getAsString());
        try (Response image = http.newCall(new Request.Builder().url(permitOnFile.get("frontImgUrl").getAsString()).build()).execute()) {
            assertEquals(200, image.code());
        }
    }

    // ---- J59 truck info and delete

    @Test
    public void j59_truckInfoShowsTheTruckAndDeletesIt() throws Exception {
        TruckInfoModel model = new TruckInfoModel();
        model.TruckID = addTruck("晋C24680", "黄牌", true);
        model.TruckCode = "晋C24680";
        model.TruckCodeType = app.getString(R.string.car_color_type_yellow_card);
        model.CarrigeType = "高栏";
        model.CarrigeLength = "9.6";
        model.MaxLoad = "30";
        Activity info = phone.start(new Intent(app, CarInfoActivity.class).putExtra("TruckID", model.TruckID).putExtra("model", model));
        phone.settle();
        assertEquals(app.getString(R.string.car_color_type_yellow), text(info, R.id.tv_licence_type));
        assertEquals("晋C24680", text(info, R.id.tv_licence_number));
        assertEquals("9.6米", text(info, R.id.tv_car_length));
        assertEquals("30吨", text(info, R.id.tv_car_weight));

        click(info.findViewById(R.id.btn_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        phone.waitFor("the deletion", info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals(0, trucks().size());
    }

    // ---- J60 driver verification, J61 correcting licence fields by hand

    @Test
    public void j60_freshDriverUploadsThePortraitButTheLicenceWaitsForTheIdCard() throws Exception {
        Activity verify = openVerification();
        click(verify.findViewById(R.id.layout_avatar));
        clickText(app.getString(R.string.select_photo));
        Intent pick = shadowOf(verify).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // UCrop's own screen needs a gesture and its native image pipeline (its loading task is held
        // back): it is finished here as the library finishes it, with the cropped file under its
        // output extra.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        shadowOf(verify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("gallery.jpg"))));
        Activity crop = phone.settle();
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.getClass().getName());
        Uri out = crop.getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(picture("cropped.jpg").toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        crop.setResult(Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        crop.finish();
        ShadowPausedAsyncTask.reset();
        phone.waitFor("the portrait's upload", () -> app.getString(R.string.user_info_upload_avatar_success).equals(toast()));
        assertFalse(me().get("ImgUser").getAsString().isEmpty());

        // the ID card's sides need the OCR stand-in, which answers nothing; the licence waits for them
        click(verify.findViewById(R.id.layout_icid_portrait));
        assertEquals(app.getString(R.string.driver_edit_icid_unrecognizable), toast());
        click(verify.findViewById(R.id.layout_driver_license));
        assertEquals(app.getString(R.string.driver_val_ic_back_null), toast());
        assertFalse(phone.top() instanceof CameraLicenseActivity);
        assertFalse(verify.findViewById(R.id.btn_driver_verify).isEnabled());
    }

    @Test
    public void j60_withTheIdCardOnFileTheLicenceCompletesVerification() throws Exception {
        idCard();
        Activity verify = openVerification();
        phone.waitFor("the ID card's number", () -> text(verify, R.id.et_icid_info).equals("110101199001011234"));
        assertFalse(verify.findViewById(R.id.btn_driver_verify).isEnabled());
        click(verify.findViewById(R.id.layout_driver_license));
        shoot();
        // the server reads name and number off the licence; class and expiry are chosen by hand
        phone.waitFor("the licence form", () -> phone.top() instanceof ModifyLicenseInfoActivity);
        Activity modify = phone.top();
        assertEquals("张三", text(modify, R.id.et_name));
        chooseLevelAndExpiry(modify, "B2", 2030);
        click(modify.findViewById(R.id.btn_license_info));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        phone.waitFor("the verify button", () -> phone.top() == verify && verify.findViewById(R.id.btn_driver_verify).isEnabled());
        click(verify.findViewById(R.id.btn_driver_verify));
        phone.waitFor("the submission", verify::isFinishing);
        JsonObject state = call("ORG/V2_1/GetUserIDCardAndLicenseState", "{}");
        assertEquals(2, state.get("userState").getAsInt());
        assertEquals(2, state.get("driverLicenseState").getAsInt());
    }

    @Test
    public void j61_licenceFieldsCorrectedByHandAndTheEditScreenRefusesEmptyText() throws Exception {
        PostUserDriverLicenseCardInfoRequest read = new PostUserDriverLicenseCardInfoRequest();
        read.driverLicenseUrl = server.url() + "materialapp/a.jpg";
        Activity modify = phone.start(new Intent(app, ModifyLicenseInfoActivity.class).putExtra("LicenseInfo", read).putExtra("IsArtificial", 1));
        type(modify, R.id.et_name, "李四");
        type(modify, R.id.et_license_number, "370102198802021234");
        chooseLevelAndExpiry(modify, "A2", 2031);
        click(modify.findViewById(R.id.btn_license_info));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        PostUserDriverLicenseCardInfoRequest edited = (PostUserDriverLicenseCardInfoRequest) shadowOf(modify).getResultIntent().getSerializableExtra("LicenseInfo");
        assertEquals("李四", edited.name);
        assertEquals("370102198802021234", edited.driverLicenseCardNo);
        assertEquals("A2", edited.driverLicenseLevelString);
        assertTrue(edited.expiredDate.startsWith("2031-"));
        assertEquals(1, shadowOf(modify).getResultIntent().getIntExtra("IsArtificial", 0));

        Activity edit = phone.start(new Intent(app, EditActivity.class).putExtra("type", "all").putExtra("title", "姓名").putExtra("content", ""));
        click(edit.findViewById(R.id.tv_header_right));
        assertEquals(app.getString(R.string.edit_activity_empty), toast());
        assertFalse(edit.isFinishing());
        type(edit, R.id.et_content, "王五");
        click(edit.findViewById(R.id.tv_header_right));
        assertEquals("王五", shadowOf(edit).getResultIntent().getStringExtra("content"));
    }

    // ---- J62 the qualification certificate

    @Test
    public void j62_qualificationCertificateShotUploadedAndSaved() throws Exception {
        verify();
        click(openMe().findViewById(R.id.img_setup));
        click(phone.top().findViewById(R.id.layout_job_seniority_card));
        Activity card = phone.top();
        assertTrue(phone.describe(), card instanceof JobSeniorityCardActivity);
        assertFalse(card.findViewById(R.id.tv_btn_submit).isEnabled());
        click(card.findViewById(R.id.layout_img_job_seniority));
        shoot();
        phone.waitFor("the submit button", () -> card.findViewById(R.id.tv_btn_submit).isEnabled());
        assertTrue(card.findViewById(R.id.tv_change_image).isShown());
        click(card.findViewById(R.id.tv_btn_submit));
        clickText(app.getString(R.string.confirm));
        phone.waitFor("the saved certificate", card::isFinishing);
        String url = me().get("IMGQualificationURL").getAsString();
        try (Response image = http.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, image.code());
        }
    }

    // ---- J63 the party-member and address survey

    @Test
    public void j63_surveyOnTheProfileTabIsAnsweredAndCloses() throws Exception {
        idCard();
        licence();
        openMe();
        phone.waitFor("the survey", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.radio_group) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.radio_button_yes));
        ((EditText) dialog.findViewById(R.id.et_address)).setText("山东省济南市历下区");
        click(dialog.findViewById(R.id.tv_btn_confirm));
        phone.waitFor("the survey to close", () -> !dialog.isShowing());
        assertEquals(2, call("ORG/V2_1/GetUserIDCardAndLicenseState", "{}").get("communistState").getAsInt());
    }

    // ---- J64 truck-add help

    @Test
    public void j64_helpFromMyTrucksShowsItsStepPictures() throws Exception {
        verify();
        click(openTrucks().findViewById(R.id.tv_header_right));
        Activity help = phone.top();
        assertTrue(phone.describe(), help instanceof TruckAddHelpActivity);
        assertTrue(phone.texts().contains(app.getString(R.string.truck_help_title)));
        for (int id : new int[]{R.id.img_help_1, R.id.img_help_2, R.id.img_help_3, R.id.img_help_4, R.id.img_help_5}) {
            assertTrue(help.findViewById(id).isShown());
        }
    }

    // ---- the stand-in's API, as the other parties and earlier steps use it

    private void signUp() throws Exception {
        call("SYS/V2_2/PostRegistSmsVerifyCode", "{\"Mobile\":\"" + DRIVER + "\",\"Ticket\":\"t.tr.1\",\"Randstr\":\"tr\"}");
        JsonObject login = call("ORG/V2/PostRegister", "{\"LoginName\":\"" + DRIVER + "\",\"Password\":\"" + Md5Utils.md5Hex("abc12345")
                + "\",\"SmsVerifyCode\":\"" + server.lastSmsCode(DRIVER) + "\",\"AppID\":\"" + DeviceUtil.getDeviceId(app) + "\"}");
        session = login.get("SessionKey").getAsString();
        PreferenceUtils.put(app, "session_key", session);
        PreferenceUtils.put(app, "username_key", DRIVER);
        PreferenceUtils.put(app, "userid_key", login.get("UserID").getAsString());
        PreferenceUtils.put(app, "SessionID", login.get("SessionID").getAsString());
    }

    /** ID card on record, and with the licence too (and the survey answered) a verified driver. */
    private void idCard() throws Exception {
        String image = server.url() + "materialapp/a.jpg";
        assertEquals(0, errorCode(call("ORG/V2/PostUserIDCardInfo", "{\"idcardFrontUrl\":\"" + image + "\",\"idcardBackUrl\":\"" + image
                + "\",\"name\":\"张三\",\"idNo\":\"110101199001011234\",\"expiredDate\":\"2099-01-01\"}")));
    }

    private void licence() throws Exception {
        assertEquals(0, errorCode(call("ORG/V2/PostUserDriverLicenseCardInfo", "{\"driverLicenseUrl\":\"" + server.url()
                + "materialapp/a.jpg\",\"driverLicenseCardNo\":\"110101199001011234\",\"name\":\"张三\",\"expiredDate\":\"2099-01-01\"}")));
    }

    private void verify() throws Exception {
        idCard();
        licence();
        assertEquals(0, errorCode(call("ORG/V2/PostUserCommunist", "{\"communistState\":2,\"address\":\"北京市朝阳区\"}")));
    }

    /** A truck with its licence pages, and its road permit if asked. */
    private String addTruck(String plate, String type, boolean permit) throws Exception {
        String image = server.url() + "materialapp/a.jpg";
        return call("ORG/V2/PostAddTruckAndTruckRoadPermit", "{\"truckCode\":\"" + plate + "\",\"truckCodeType\":\"" + type
                + "\",\"imgUrl\":\"" + image + "\",\"imgUrl2\":\"" + image + "\",\"frontImgUrl\":\"" + (permit ? image : "") + "\"}")
                .getAsJsonObject("truckInfo").get("truckID").getAsString();
    }

    private JsonObject me() throws Exception {
        return call("ORG/V2/GetUserInfoForDriver", "{}").getAsJsonObject("userInfo");
    }

    private JsonArray trucks() throws Exception {
        return call("ORG/V2_1/PostDriverTruckList", "{\"query\":\"\"}").getAsJsonArray("truckInfoList");
    }

    private static int errorCode(JsonObject answer) {
        return answer.getAsJsonObject("error").get("ErrorCode").getAsInt();
    }

    private JsonObject call(String path, String json) throws Exception {
        Request request = new Request.Builder().url(server.url() + path).header("sessionKey", session == null ? "" : session)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = http.newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    // ---- the way there and the phone's part

    private Activity openMe() {
        phone.launch();
        phone.waitFor("the home screen", () -> phone.top() instanceof MainActivity);
        Activity main = phone.top();
        click(main.findViewById(R.id.tv_main_tab_me));
        phone.waitFor("the driver's state", () -> !text(main.getWindow().getDecorView(), R.id.tv_verify_state).isEmpty());
        return main;
    }

    private Activity openTrucks() {
        click(openMe().findViewById(R.id.layout_car));
        Activity trucks = phone.top();
        assertTrue(phone.describe(), trucks instanceof CarManagementActivity);
        return trucks;
    }

    private Activity openVerification() {
        click(openMe().findViewById(R.id.layout_verify));
        Activity verify = phone.top();
        assertTrue(phone.describe(), verify instanceof DriverValActivity);
        return verify;
    }

    /** Picks the licence class on its wheel and an expiry date (1 January of the year) on the date picker. */
    private void chooseLevelAndExpiry(Activity modify, String level, int year) {
        assertFalse(modify.findViewById(R.id.btn_license_info).isEnabled());
        click(modify.findViewById(R.id.layout_level));
        Dialog wheel = ShadowDialog.getLatestDialog();
        WheelPicker picker = wheel.findViewById(R.id.wp_bank);
        picker.setSelectedItemPosition(picker.getData().indexOf(level));
        click(wheel.findViewById(R.id.positive));
        click(modify.findViewById(R.id.layout_expiredDate));
        DatePickerDialog date = (DatePickerDialog) modify.getFragmentManager().findFragmentByTag("Datepickerdialog");
        date.onDayOfMonthSelected(year, 0, 1);
        click(date.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
        assertEquals(level, text(modify, R.id.tv_level));
    }

    /** A picture as the gallery or the camera leaves it. */
    private File picture(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The row at the position of the screen's list, once loaded. */
    private View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rv_card_list);
        phone.waitFor("row " + position, () -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Takes the licence camera's picture (its shutter) and returns to the screen that asked. */
    private void shoot() {
        phone.waitFor("the licence camera", () -> phone.top() instanceof CameraLicenseActivity);
        click(phone.top().findViewById(R.id.take_photo_button));
    }

    /** Types on the app's plate keyboard, key by key, as its keys report their codes. */
    private void typePlate(Activity screen, String plate) throws Exception {
        KeyboardView keyboard = screen.findViewById(R.id.keyboard_view);
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        for (char key : plate.toCharArray()) {
            ((KeyboardView.OnKeyboardActionListener) listener.invoke(keyboard)).onKey(key, new int[]{key});
        }
        phone.settle();
    }

    private void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        phone.settle();
    }

    private void click(View view) {
        assertTrue("not shown: " + view + " on " + phone.describe(), view.isShown());
        view.performClick();
        phone.settle();
    }

    private void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        phone.settle();
    }

    /** Clicks the text in the dialog on top. */
    private void clickText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = viewWithText(dialog.getWindow().getDecorView(), text);
        assertTrue("no '" + text + "' in the dialog over " + phone.describe(), found != null);
        found.performClick();
        phone.settle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static View viewWithText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = viewWithText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
