package com.evlatra.qiyun;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.aigestudio.wheelpicker.WheelPicker;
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
import com.evlatra.qiyun.UI.ModifyLicenseInfoActivity;
import com.evlatra.qiyun.UI.RoadTransportLicenseActivity;
import com.evlatra.qiyun.UI.RoadTransportLicenseNewActivity;
import com.evlatra.qiyun.UI.TruckAddHelpActivity;
import com.evlatra.qiyun.UI.TruckCodeOcrActivity;
import com.evlatra.qiyun.UI.TruckDetailActivity;
import com.evlatra.qiyun.httpservice.Model.PostUserDriverLicenseCardInfoRequest;
import com.evlatra.qiyun.httpservice.Model.TruckInfoModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Driver;

import static com.evlatra.qiyun.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The truck and licence jobs through their screens against the backend
 * stand-in, which starts fresh for each test on the one port the app's clients keep. The driver is
 * registered (and, where a job needs it, verified) through the stand-in's API and the session is
 * stored as LoginActivity stores it. Screens that no code opens are started by the intents their
 * callers would send. Photos come from the camera stand-ins; the OCR stand-in answers nothing, the
 * server's recognition answers from the records it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class TrucksJobsTest {
    /** A phone that the stand-in seeds nothing for. */
    private static final String DRIVER = "13700137000";

    @Rule
    public final Driver driver = new Driver();

    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone();

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        driver.signUp(DRIVER);
    }

    // ---- my trucks

    @Test
    public void myTrucksListsTheTrucksAndTheInvitationDialogOnlyCloses() throws Exception {
        driver.verify();
        driver.addTruck("冀B12345", "蓝牌", true);
        Activity trucks = openTrucks();
        View row = phone.row((RecyclerView) trucks.findViewById(R.id.rv_card_list), 0);
        assertEquals("冀B12345", text(row, R.id.tv_licence));
        assertEquals(app.getString(R.string.truck_verified), text(row, R.id.tv_state));

        phone.click(row.findViewById(R.id.btn_agree));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.car_add_agree), text(dialog.getWindow().getDecorView(), R.id.tv_dialog_text));
        phone.click(dialog.findViewById(R.id.tv_ok));
        assertFalse(dialog.isShowing());
        assertEquals(1, trucks().size());
    }

    // ---- registering, viewing and deleting a truck

    @Test
    public void truckRegisteredWithItsLicencePagesViewedAndDeleted() throws Exception {
        driver.verify();
        Activity trucks = openTrucks();
        phone.click(trucks.findViewById(R.id.tv_btn_add_car));
        Activity detail = phone.top();
        assertTrue(phone.describe(), detail instanceof TruckDetailActivity);

        // the plate photo: the OCR stand-in answers nothing, so the plate is typed on the plate keyboard
        phone.click(detail.findViewById(R.id.img_take_photo));
        assertEquals(app.getString(R.string.truck_code_error), ShadowToast.getTextOfLatestToast());
        touch(detail.findViewById(R.id.et_truck_code));
        assertTrue(detail.findViewById(R.id.layout_keyboard).isShown());
        typePlate(detail, "冀A12345");
        assertEquals("冀A12345", text(detail, R.id.et_truck_code));

        // a yellow plate's form is refused until the road permit is there too
        phone.click(detail.findViewById(R.id.layout_driving_license_font));
        shoot();
        phone.click(detail.findViewById(R.id.layout_driving_license_back));
        shoot();
        assertFalse(detail.findViewById(R.id.btn_apply).isEnabled());
        phone.click(detail.findViewById(R.id.layout_img_road_permit));
        shoot();
        phone.waitFor("the apply button", () -> detail.findViewById(R.id.btn_apply).isEnabled());
        phone.click(detail.findViewById(R.id.btn_apply));
        phone.clickInDialog(app.getString(R.string.confirm));
        phone.waitFor("the verified licence", () -> text(detail, R.id.tv_driving_license_state).equals(app.getString(R.string.truck_verified)));
        assertEquals(app.getString(R.string.truck_verified), text(detail, R.id.tv_road_trans_state));
        JsonObject truck = trucks().get(0).getAsJsonObject();
        assertEquals("冀A12345", truck.get("truckCode").getAsString());
        assertEquals(2, truck.get("state").getAsInt());

        // back in the list (refreshed), the row opens the truck, and "more" deletes it
        detail.finish();
        phone.settle();
        phone.click(phone.row((RecyclerView) trucks.findViewById(R.id.rv_card_list), 0));
        Activity view = phone.top();
        phone.waitFor("the truck's plate", () -> text(view, R.id.tv_truck_code).equals("冀A12345"));
        phone.click(view.findViewById(R.id.tv_header_right_text));
        phone.clickInDialog(app.getString(R.string.delete));
        phone.clickInDialog(app.getString(R.string.ok));
        phone.waitFor("the deletion", view::isFinishing);
        assertEquals(0, trucks().size());
        phone.waitFor("the emptied list", () -> ((RecyclerView) trucks.findViewById(R.id.rv_card_list)).getAdapter().getItemCount() == 1
                && text(trucks, R.id.tv_text_empty).equals(app.getString(R.string.empty_list_car)));
    }

    @Test
    public void bluePlateIsVerifiedOnItsLicencePagesAlone() throws Exception {
        Activity detail = phone.start(new Intent(app, TruckDetailActivity.class));
        phone.click(detail.findViewById(R.id.layout_truck_code_type));
        phone.clickInDialog(app.getString(R.string.car_blue_licence_short));
        assertFalse(detail.findViewById(R.id.layout_road_permit).isShown());
        phone.type(detail, R.id.et_truck_code, "粤C13579");
        phone.click(detail.findViewById(R.id.layout_driving_license_font));
        shoot();
        assertFalse(detail.findViewById(R.id.btn_apply).isEnabled());
        phone.click(detail.findViewById(R.id.layout_driving_license_back));
        shoot();
        phone.waitFor("the apply button", () -> detail.findViewById(R.id.btn_apply).isEnabled());
        phone.click(detail.findViewById(R.id.btn_apply));
        phone.clickInDialog(app.getString(R.string.confirm));
        phone.waitFor("the verified licence", () -> text(detail, R.id.tv_driving_license_state).equals(app.getString(R.string.truck_verified)));
        JsonObject truck = trucks().get(0).getAsJsonObject();
        assertEquals("蓝牌", truck.get("truckCodeType").getAsString());
        assertEquals(2, truck.get("state").getAsInt());
    }

    // ---- the three-step wizard

    @Test
    public void wizardRegistersPlateLicenceAndPermitStepByStep() throws Exception {
        driver.verify();
        Activity plate = phone.start(new Intent(app, TruckCodeOcrActivity.class));
        phone.click(plate.findViewById(R.id.layout_truck_code));
        phone.clickInDialog(app.getString(R.string.car_yellow_licence_short));
        phone.click(plate.findViewById(R.id.img_take_photo));
        assertEquals(app.getString(R.string.truck_code_error), ShadowToast.getTextOfLatestToast());
        assertFalse(plate.findViewById(R.id.btn_next_step).isEnabled());
        phone.type(plate, R.id.et_truck_code, "鲁B67890");
        phone.click(plate.findViewById(R.id.btn_next_step));
        Activity licence = phone.top();
        assertTrue(phone.describe(), licence instanceof DrivingLicenseUploadNewActivity);
        assertTrue(plate.isFinishing());
        assertEquals("鲁B67890", trucks().get(0).getAsJsonObject().get("truckCode").getAsString());

        // the server reads the plate back from the pages it is shown, so both are taken
        phone.click(licence.findViewById(R.id.layout_license_font));
        shoot();
        assertFalse(licence.findViewById(R.id.btn_next_step).isEnabled());
        phone.click(licence.findViewById(R.id.layout_license_back));
        shoot();
        phone.waitFor("the next button", () -> licence.findViewById(R.id.btn_next_step).isEnabled());
        phone.click(licence.findViewById(R.id.btn_next_step));
        phone.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        Activity permit = phone.top();
        assertTrue(phone.describe(), permit instanceof RoadTransportLicenseNewActivity);

        phone.click(permit.findViewById(R.id.layout_road_permit));
        shoot();
        phone.waitFor("the submit button", () -> permit.findViewById(R.id.btn_submit).isEnabled());
        phone.click(permit.findViewById(R.id.btn_submit));
        phone.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        Activity detail = phone.top();
        assertTrue(phone.describe(), detail instanceof TruckDetailActivity);
        assertEquals(app.getString(R.string.truck_user_tip_all), ShadowToast.getTextOfLatestToast());
        phone.waitFor("the verified truck", () -> text(detail, R.id.tv_road_trans_state).equals(app.getString(R.string.truck_verified)));
        assertEquals("鲁B67890", text(detail, R.id.tv_truck_code));
        assertEquals(2, trucks().get(0).getAsJsonObject().get("state").getAsInt());
    }

    // ---- the older add-truck form

    @Test
    public void olderFormRefusesWhatIsMissingAndRegistersThePermit() throws Exception {
        driver.verify();
        Activity form = phone.start(new Intent(app, CarAddActivity.class));
        phone.type(form, R.id.et_licence_number_info, "京12345");
        phone.click(form.findViewById(R.id.btn_car_add));
        assertEquals(app.getString(R.string.car_add_licence_warning), ShadowToast.getTextOfLatestToast());
        phone.type(form, R.id.et_licence_number_info, "京A12345");
        phone.click(form.findViewById(R.id.layout_car_type));
        Activity choose = phone.top();
        assertTrue(phone.describe(), choose instanceof CarInfoChooseActivity);
        View type = phone.row((RecyclerView) choose.findViewById(R.id.rv_list), 0);
        String first = text(type, R.id.tv_left);
        phone.click(type);
        assertEquals(first, text(form, R.id.tv_car_type_info));
        phone.click(form.findViewById(R.id.btn_car_add));
        assertEquals(app.getString(R.string.bank_add_empty), ShadowToast.getTextOfLatestToast());

        // the licence pages need the OCR stand-in to read them, which it never does
        phone.click(form.findViewById(R.id.layout_licence));
        Activity licence = phone.top();
        assertTrue(phone.describe(), licence instanceof DrivingLicenseUploadActivity);
        phone.click(licence.findViewById(R.id.layout_license_font));
        assertEquals("行驶证不清晰，请再次上传", ShadowToast.getTextOfLatestToast());
        assertFalse(licence.findViewById(R.id.btn_next_step).isEnabled());

        // the operating permit of a truck the licence step registered
        String truckId = driver.addTruck("京A12345", "黄牌", false);
        Activity permit = phone.start(new Intent(app, RoadTransportLicenseActivity.class).putExtra("truckId", truckId).putExtra("mode", 1));
        phone.click(permit.findViewById(R.id.img_road_permit));
        phone.type(permit, R.id.et_truck_code, "京A12345");
        phone.type(permit, R.id.et_permit_number, "110105000001");
        phone.type(permit, R.id.et_owner_name, "张三");
        phone.type(permit, R.id.et_business_scope, "道路普通货物运输");
        phone.type(permit, R.id.et_truck_length, "9600");
        phone.type(permit, R.id.et_truck_width, "2550");
        assertFalse(permit.findViewById(R.id.btn_submit).isEnabled());
        phone.type(permit, R.id.et_truck_height, "3900");
        assertTrue(permit.findViewById(R.id.btn_submit).isEnabled());
        phone.click(permit.findViewById(R.id.btn_submit));
        phone.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        assertTrue(phone.describe(), phone.top() instanceof TruckDetailActivity);
        JsonObject truck = trucks().get(0).getAsJsonObject();
        assertEquals(2, truck.get("state").getAsInt());
        JsonObject permitOnFile = driver.call("ORG/V2/PostDriverTruckDetail", "{\"truckID\":\"" + truckId + "\"}").getAsJsonObject("truckRoadPermitInfo");
        assertEquals("110105000001", permitOnFile.get("permitNumber").getAsString());
        assertEquals(200, driver.get(permitOnFile.get("frontImgUrl").getAsString()));
    }

    // ---- truck info and delete

    @Test
    public void truckInfoShowsTheTruckAndDeletesIt() throws Exception {
        TruckInfoModel model = new TruckInfoModel();
        model.TruckID = driver.addTruck("晋C24680", "黄牌", true);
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

        phone.click(info.findViewById(R.id.btn_delete));
        phone.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        phone.waitFor("the deletion", info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals(0, trucks().size());
    }

    // ---- driver verification, correcting licence fields by hand

    @Test
    public void freshDriverUploadsThePortraitButTheLicenceWaitsForTheIdCard() throws Exception {
        Activity verify = openVerification();
        phone.click(verify.findViewById(R.id.layout_avatar));
        phone.clickInDialog(app.getString(R.string.select_photo));
        phone.pickAndCrop(verify, phone.picture());
        phone.waitForToast(app.getString(R.string.user_info_upload_avatar_success));
        assertFalse(driver.me().get("ImgUser").getAsString().isEmpty());

        // the ID card's sides need the OCR stand-in, which answers nothing; the licence waits for them
        phone.click(verify.findViewById(R.id.layout_icid_portrait));
        assertEquals(app.getString(R.string.driver_edit_icid_unrecognizable), ShadowToast.getTextOfLatestToast());
        phone.click(verify.findViewById(R.id.layout_driver_license));
        assertEquals(app.getString(R.string.driver_val_ic_back_null), ShadowToast.getTextOfLatestToast());
        assertFalse(phone.top() instanceof CameraLicenseActivity);
        assertFalse(verify.findViewById(R.id.btn_driver_verify).isEnabled());
    }

    @Test
    public void withTheIdCardOnFileTheLicenceCompletesVerification() throws Exception {
        driver.idCard();
        Activity verify = openVerification();
        phone.waitFor("the ID card's number", () -> text(verify, R.id.et_icid_info).equals("110101199001011234"));
        assertFalse(verify.findViewById(R.id.btn_driver_verify).isEnabled());
        phone.click(verify.findViewById(R.id.layout_driver_license));
        shoot();
        // the server reads name and number off the licence; class and expiry are chosen by hand
        phone.waitFor("the licence form", () -> phone.top() instanceof ModifyLicenseInfoActivity);
        Activity modify = phone.top();
        assertEquals("张三", text(modify, R.id.et_name));
        chooseLevelAndExpiry(modify, "B2", 2030);
        phone.click(modify.findViewById(R.id.btn_license_info));
        phone.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        phone.waitFor("the verify button", () -> phone.top() == verify && verify.findViewById(R.id.btn_driver_verify).isEnabled());
        phone.click(verify.findViewById(R.id.btn_driver_verify));
        phone.waitFor("the submission", verify::isFinishing);
        JsonObject state = driver.call("ORG/V2_1/GetUserIDCardAndLicenseState", "{}");
        assertEquals(2, state.get("userState").getAsInt());
        assertEquals(2, state.get("driverLicenseState").getAsInt());
    }

    @Test
    public void licenceFieldsCorrectedByHandAndTheEditScreenRefusesEmptyText() throws Exception {
        PostUserDriverLicenseCardInfoRequest read = new PostUserDriverLicenseCardInfoRequest();
        read.driverLicenseUrl = driver.server().url() + "materialapp/a.jpg";
        Activity modify = phone.start(new Intent(app, ModifyLicenseInfoActivity.class).putExtra("LicenseInfo", read).putExtra("IsArtificial", 1));
        phone.type(modify, R.id.et_name, "李四");
        phone.type(modify, R.id.et_license_number, "370102198802021234");
        chooseLevelAndExpiry(modify, "A2", 2031);
        phone.click(modify.findViewById(R.id.btn_license_info));
        phone.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        PostUserDriverLicenseCardInfoRequest edited = (PostUserDriverLicenseCardInfoRequest) shadowOf(modify).getResultIntent().getSerializableExtra("LicenseInfo");
        assertEquals("李四", edited.name);
        assertEquals("370102198802021234", edited.driverLicenseCardNo);
        assertEquals("A2", edited.driverLicenseLevelString);
        assertTrue(edited.expiredDate.startsWith("2031-"));
        assertEquals(1, shadowOf(modify).getResultIntent().getIntExtra("IsArtificial", 0));

        Activity edit = phone.start(new Intent(app, EditActivity.class).putExtra("type", "all").putExtra("title", "姓名").putExtra("content", ""));
        phone.click(edit.findViewById(R.id.tv_header_right));
        assertEquals(app.getString(R.string.edit_activity_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        phone.type(edit, R.id.et_content, "王五");
        phone.click(edit.findViewById(R.id.tv_header_right));
        assertEquals("王五", shadowOf(edit).getResultIntent().getStringExtra("content"));
    }

    // ---- the qualification certificate

    @Test
    public void qualificationCertificateShotUploadedAndSaved() throws Exception {
        driver.verify();
        phone.click(phone.openMeTab().findViewById(R.id.img_setup));
        phone.click(phone.top().findViewById(R.id.layout_job_seniority_card));
        Activity card = phone.top();
        assertTrue(phone.describe(), card instanceof JobSeniorityCardActivity);
        assertFalse(card.findViewById(R.id.tv_btn_submit).isEnabled());
        phone.click(card.findViewById(R.id.layout_img_job_seniority));
        shoot();
        phone.waitFor("the submit button", () -> card.findViewById(R.id.tv_btn_submit).isEnabled());
        assertTrue(card.findViewById(R.id.tv_change_image).isShown());
        phone.click(card.findViewById(R.id.tv_btn_submit));
        phone.clickInDialog(app.getString(R.string.confirm));
        phone.waitFor("the saved certificate", card::isFinishing);
        String url = driver.me().get("IMGQualificationURL").getAsString();
        assertEquals(200, driver.get(url));
        phone.click(phone.openMeTab().findViewById(R.id.img_setup));
        phone.waitFor("the certificate under review", () -> app.getString(R.string.user_info_license_wait)
                .equals(text(phone.top(), R.id.tv_job_seniority_card)));
    }

    // ---- the party-member and address survey

    @Test
    public void surveyOnTheProfileTabIsAnsweredAndCloses() throws Exception {
        driver.idCard();
        driver.licence();
        phone.openMeTab();
        phone.waitFor("the survey", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.radio_group) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        phone.click(dialog.findViewById(R.id.radio_button_yes));
        ((EditText) dialog.findViewById(R.id.et_address)).setText("山东省济南市历下区");
        phone.click(dialog.findViewById(R.id.tv_btn_confirm));
        phone.waitFor("the survey to close", () -> !dialog.isShowing());
        assertEquals(2, driver.call("ORG/V2_1/GetUserIDCardAndLicenseState", "{}").get("communistState").getAsInt());
    }

    // ---- truck-add help

    @Test
    public void helpFromMyTrucksShowsItsStepPictures() throws Exception {
        driver.verify();
        phone.click(openTrucks().findViewById(R.id.tv_header_right));
        Activity help = phone.top();
        assertTrue(phone.describe(), help instanceof TruckAddHelpActivity);
        assertTrue(phone.texts().contains(app.getString(R.string.truck_help_title)));
        for (int id : new int[]{R.id.img_help_1, R.id.img_help_2, R.id.img_help_3, R.id.img_help_4, R.id.img_help_5}) {
            assertTrue(help.findViewById(id).isShown());
        }
    }

    private JsonArray trucks() throws Exception {
        return driver.call("ORG/V2_1/PostDriverTruckList", "{\"query\":\"\"}").getAsJsonArray("truckInfoList");
    }

    // ---- the way there and the phone's part

    private Activity openTrucks() {
        phone.click(phone.openMeTab().findViewById(R.id.layout_car));
        Activity trucks = phone.top();
        assertTrue(phone.describe(), trucks instanceof CarManagementActivity);
        return trucks;
    }

    private Activity openVerification() {
        phone.click(phone.openMeTab().findViewById(R.id.layout_verify));
        Activity verify = phone.top();
        assertTrue(phone.describe(), verify instanceof DriverValActivity);
        return verify;
    }

    /** Picks the licence class on its wheel and an expiry date (1 January of the year) on the date picker. */
    private void chooseLevelAndExpiry(Activity modify, String level, int year) {
        assertFalse(modify.findViewById(R.id.btn_license_info).isEnabled());
        phone.click(modify.findViewById(R.id.layout_level));
        Dialog wheel = ShadowDialog.getLatestDialog();
        WheelPicker picker = wheel.findViewById(R.id.wp_bank);
        picker.setSelectedItemPosition(picker.getData().indexOf(level));
        phone.click(wheel.findViewById(R.id.positive));
        phone.click(modify.findViewById(R.id.layout_expiredDate));
        DatePickerDialog date = (DatePickerDialog) modify.getFragmentManager().findFragmentByTag("Datepickerdialog");
        date.onDayOfMonthSelected(year, 0, 1);
        phone.click(date.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
        assertEquals(level, text(modify, R.id.tv_level));
    }

    /** Takes the licence camera's picture (its shutter) and returns to the screen that asked. */
    private void shoot() {
        phone.waitFor("the licence camera", () -> phone.top() instanceof CameraLicenseActivity);
        phone.click(phone.top().findViewById(R.id.take_photo_button));
    }

    /** Taps the keys of the app's plate keyboard, as the driver's finger does. */
    private void typePlate(Activity screen, String plate) {
        KeyboardView keyboard = screen.findViewById(R.id.keyboard_view);
        for (char c : plate.toCharArray()) {
            Keyboard.Key key = null;
            for (Keyboard.Key k : keyboard.getKeyboard().getKeys()) {
                key = k.codes[0] == c ? k : key;
            }
            assertTrue("no key " + c + " on the keyboard showing", key != null);
            touch(keyboard, key.x + key.width / 2, key.y + key.height / 2);
        }
    }

    private void touch(View view) {
        touch(view, 1, 1);
    }

    private void touch(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        phone.settle();
    }
}
