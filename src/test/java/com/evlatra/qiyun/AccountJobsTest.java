package com.evlatra.qiyun;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.ocr.sdk.utils.DeviceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlatra.qiyun.UI.AboutUsActivity;
import com.evlatra.qiyun.UI.AccountCancelActivity;
import com.evlatra.qiyun.UI.AccountSecurityActivity;
import com.evlatra.qiyun.UI.BankAddActivity;
import com.evlatra.qiyun.UI.BankBranchQueryActivity;
import com.evlatra.qiyun.UI.BankBranchSearchActivity;
import com.evlatra.qiyun.UI.BankDetailActivity;
import com.evlatra.qiyun.UI.BankListActivity;
import com.evlatra.qiyun.UI.CashOutActivity;
import com.evlatra.qiyun.UI.ChangePSWActivity;
import com.evlatra.qiyun.UI.DriverValActivity;
import com.evlatra.qiyun.UI.LoginActivity;
import com.evlatra.qiyun.UI.LoginPwdChangeActivity;
import com.evlatra.qiyun.UI.MainActivity;
import com.evlatra.qiyun.UI.ModifyPayPswActivity;
import com.evlatra.qiyun.UI.ModifyPhoneActivity;
import com.evlatra.qiyun.UI.ModifyUserPswActivity;
import com.evlatra.qiyun.UI.PhoneValActivity;
import com.evlatra.qiyun.UI.UserInfoActivity;
import com.evlatra.qiyun.UI.VerifyDialogActivity;
import com.evlatra.qiyun.UI.VersionUpdateActivity;
import com.evlatra.qiyun.Utils.Md5Utils;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.httpservice.Model.BankAccountModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.Arrays;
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
 * The account jobs (J36, J38-J53 of the jobs list) from the profile tab or their screens, against
 * the backend stand-in, which starts fresh for each test on the one port the app's clients keep.
 * The driver is registered and, where a job needs it, verified through the stand-in's API; the
 * session is stored as LoginActivity stores it and the app is launched from its start. Cash-out
 * and the bank card detail have no opener on these paths: they are started by the intents the
 * app's own callers would send.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /** The driver the stand-in's seed data binds the wallet (1280.50) and orders to. */
    private static final String DRIVER = "13800138000";
    private static final String OTHER = "13900139001";
    private static final String PASSWORD = "abc12345";
    private static final String PAY_PASSWORD = "135790";
    private static final String CARD = "6222020200112231234";

    private static int port;

    private final Application app = RuntimeEnvironment.getApplication();
    private final OkHttpClient http = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS).build();
    private Backend server;
    private Phone phone;
    private String session;
    private int tickets;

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
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    // ---- J36 profile

    @Test
    public void j36_profileShowsMaskedPhoneAndVerificationStates() throws Exception {
        signUp(OTHER);
        Activity profile = openProfile();
        assertEquals("139****9001", text(profile, R.id.tv_detail_phone));
        assertEquals(app.getString(R.string.user_info_unverified), text(profile, R.id.tv_detail_id));
        assertEquals(app.getString(R.string.user_info_unverified), text(profile, R.id.tv_detail_driverid));
    }

    // ---- J38 avatar

    @Test
    public void j38_avatarPickedCroppedAndUploaded() throws Exception {
        signUp(OTHER);
        Activity profile = openProfile();
        click(profile.findViewById(R.id.layout_avatar));
        clickText(app.getString(R.string.user_info_dialog_avatar_option1));
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("gallery.jpg"))));
        shadowOf(Looper.getMainLooper()).idle();
        // UCrop's own screen loads and crops through the library's native code, which does not run
        // on this JVM: the crop request is answered here as the library answers it, with the
        // cropped square under UCrop's output extra.
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.getComponent().getClassName());
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        copy(picture("cropped.jpg"), new File(out.getPath()));
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        phone.waitFor("the new avatar", () -> !me().getAsJsonObject("userInfo").get("ImgUser").getAsString().isEmpty());
        String avatar = me().getAsJsonObject("userInfo").get("ImgUser").getAsString();
        try (Response image = http.newCall(new Request.Builder().url(avatar).build()).execute()) {
            assertEquals(200, image.code());
        }
    }

    // ---- J39 logout

    @Test
    public void j39_logoutEndsTheSessionAndOpensLogin() throws Exception {
        signUp(OTHER);
        Activity profile = openProfile();
        click(profile.findViewById(R.id.btn_logout));
        clickText(app.getString(R.string.user_info_dialog_logout_option));
        phone.waitFor("the login screen", () -> phone.top() instanceof LoginActivity);
        assertEquals("", PreferenceUtils.getString(app, "session_key", ""));
        try (Response answer = post("ORG/V2/GetUserInfoForDriver", "{}")) {
            assertEquals(401, answer.code());
        }
    }

    // ---- J40 account security

    @Test
    public void j40_accountSecurityListsPasswordPhoneAndCancellation() throws Exception {
        signUp(OTHER);
        Activity security = openSecurity();
        assertTrue(phone.texts().containsAll(Arrays.asList(app.getString(R.string.account_login_password),
                app.getString(R.string.account_bound_phone), OTHER, app.getString(R.string.account_cancel_title))));
        click(security.findViewById(R.id.layout_phone_code));
        assertTrue(viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.user_info_dialog_phone_content)) != null);
    }

    // ---- J41 login password with the old one

    @Test
    public void j41_loginPasswordChangedWithTheOldOne() throws Exception {
        signUp(OTHER);
        Activity screen = openPasswordChange(app.getString(R.string.change_login_pwd_old_pwd), LoginPwdChangeActivity.class);
        type(screen, R.id.et_old, PASSWORD);
        type(screen, R.id.et_new, "xyz67890");
        type(screen, R.id.et_confirm, "xyz67890");
        click(screen.findViewById(R.id.btn_submit));
        phone.waitFor("the change", screen::isFinishing);
        assertEquals(app.getString(R.string.change_pass_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, logIn(OTHER, "xyz67890"));
    }

    @Test
    public void j41_mismatchedNewPasswordAndWrongOldOneAreRefused() throws Exception {
        signUp(OTHER);
        Activity screen = openPasswordChange(app.getString(R.string.change_login_pwd_old_pwd), LoginPwdChangeActivity.class);
        type(screen, R.id.et_old, PASSWORD);
        type(screen, R.id.et_new, "xyz67890");
        type(screen, R.id.et_confirm, "xyz67891");
        click(screen.findViewById(R.id.btn_submit));
        assertEquals(app.getString(R.string.change_pass_warn_confirm_fail), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.et_old, "wrong1234");
        type(screen, R.id.et_confirm, "xyz67890");
        click(screen.findViewById(R.id.btn_submit));
        phone.waitFor("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(0, logIn(OTHER, PASSWORD));
    }

    // ---- J42 login password by SMS

    @Test
    public void j42_loginPasswordResetWithAnSmsCode() throws Exception {
        signUp(OTHER);
        Activity screen = openPasswordChange(app.getString(R.string.change_login_pwd_phone), PhoneValActivity.class);
        assertEquals(OTHER, text(screen, R.id.tv_current_phone));
        click(screen.findViewById(R.id.tv_verify_btn));
        phone.waitFor("the code", () -> server.lastSmsCode(OTHER) != null);
        type(screen, R.id.et_verify_code, server.lastSmsCode(OTHER));
        type(screen, R.id.et_new, "new12345");
        type(screen, R.id.et_confirm, "new12345");
        click(screen.findViewById(R.id.btn_submit));
        phone.waitFor("the reset", screen::isFinishing);
        assertEquals(app.getString(R.string.change_pass_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, logIn(OTHER, "new12345"));
    }

    // ---- J43 pay password

    @Test
    public void j43_payPasswordSetWhenCashOutFindsNone() throws Exception {
        signUp(DRIVER);
        verify();
        addCard();
        Activity cashOut = openCashOut();
        type(cashOut, R.id.et_amount, "100");
        click(cashOut.findViewById(R.id.btn_cash_out));
        Activity screen = phone.top();
        assertTrue(screen instanceof PhoneValActivity);
        assertEquals(app.getString(R.string.phone_val_pay_title), text(screen, R.id.tv_title));
        click(screen.findViewById(R.id.tv_verify_btn));
        phone.waitFor("the code", () -> server.lastSmsCode(DRIVER) != null);
        type(screen, R.id.et_verify_code, server.lastSmsCode(DRIVER));
        type(screen, R.id.et_new, PAY_PASSWORD);
        type(screen, R.id.et_confirm, PAY_PASSWORD);
        click(screen.findViewById(R.id.btn_submit));
        phone.waitFor("the pay password", screen::isFinishing);
        assertEquals(0, errorCode(call("FNS/V2/CheckPayPWD", "{}")));
    }

    // ---- J44 and J45 bound phone

    @Test
    public void j44_boundPhoneChangedWithCodesFromBothPhones() throws Exception {
        signUp(OTHER);
        Activity screen = openPhoneChange(app.getString(R.string.user_info_dialog_phone_option2));
        click(screen.findViewById(R.id.tv_verify_btn));
        phone.waitFor("the old phone's code", () -> server.lastSmsCode(OTHER) != null);
        type(screen, R.id.et_verify_code, server.lastSmsCode(OTHER));
        type(screen, R.id.et_phone_new, "13700137002");
        click(screen.findViewById(R.id.tv_verify_btn_new));
        phone.waitFor("the new phone's code", () -> server.lastSmsCode("13700137002") != null);
        type(screen, R.id.et_verify_code_new, server.lastSmsCode("13700137002"));
        click(screen.findViewById(R.id.btn_submit));
        phone.waitFor("the change", screen::isFinishing);
        assertEquals(app.getString(R.string.change_phone_number_success), ShadowToast.getTextOfLatestToast());
        assertEquals("13700137002", PreferenceUtils.getString(app, "username_key", ""));
        assertEquals("13700137002", me().getAsJsonObject("userInfo").get("Phone").getAsString());
    }

    @Test
    public void j45_phoneChangeAppliedForWithTheNewPhonesCode() throws Exception {
        signUp(OTHER);
        Activity screen = openPhoneChange(app.getString(R.string.user_info_dialog_phone_option1));
        assertFalse(screen.findViewById(R.id.tv_current_phone).isShown());
        type(screen, R.id.et_phone_new, "13700137003");
        click(screen.findViewById(R.id.tv_verify_btn_new));
        phone.waitFor("the code", () -> server.lastSmsCode("13700137003") != null);
        type(screen, R.id.et_verify_code_new, server.lastSmsCode("13700137003"));
        click(screen.findViewById(R.id.btn_submit));
        phone.waitFor("the application", screen::isFinishing);
        assertEquals(app.getString(R.string.change_phone_number_apply_success), ShadowToast.getTextOfLatestToast());
        assertEquals(OTHER, me().getAsJsonObject("userInfo").get("Phone").getAsString());
    }

    // ---- J46 account cancellation

    @Test
    public void j46_accountCancelledEndsTheSession() throws Exception {
        signUp(OTHER);
        Activity cancel = openCancellation();
        click(cancel.findViewById(R.id.btn_cancel_account));
        phone.waitFor("the login screen", () -> phone.top() instanceof LoginActivity);
        assertEquals(app.getString(R.string.account_cancel_success), ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceUtils.getString(app, "session_key", ""));
        assertEquals(6001, logIn(OTHER, PASSWORD));
    }

    @Test
    public void j46_accountWithMoneyLeftIsNotCancelled() throws Exception {
        signUp(DRIVER);
        Activity cancel = openCancellation();
        click(cancel.findViewById(R.id.btn_cancel_account));
        phone.waitFor("the reasons", () -> !text(cancel, R.id.tv_cancel_reasons).isEmpty());
        assertEquals("账户余额尚未提现", text(cancel, R.id.tv_cancel_reasons));
        assertFalse(cancel.isFinishing());
        assertEquals(0, logIn(DRIVER, PASSWORD));
    }

    // ---- J47 about us, and the screens that only show their layouts

    @Test
    public void j47_aboutUsShowsTheVersionTheServerReports() throws Exception {
        signUp(OTHER);
        click(openProfile().findViewById(R.id.layout_about_us));
        Activity about = phone.top();
        assertTrue(about instanceof AboutUsActivity);
        phone.waitFor("the version", () -> !text(about, R.id.tv_version).isEmpty());
        assertEquals(app.getString(R.string.about_us_version, "2.33.3"), text(about, R.id.tv_version));
    }

    @Test
    public void layoutOnlyScreensShowTheirLayouts() {
        Object[][] screens = {{VersionUpdateActivity.class, R.string.account_version_update_title},
                {ChangePSWActivity.class, R.string.account_change_password_title}, {ModifyPayPswActivity.class, R.string.change_pay_pwd_title},
                {ModifyPhoneActivity.class, R.string.phone_modify_title}, {ModifyUserPswActivity.class, R.string.pd_modify_title},
                {VerifyDialogActivity.class, R.string.account_verify_title}};
        for (Object[] screen : screens) {
            phone.start(new Intent(app, (Class<?>) screen[0]));
            phone.settle();
            assertTrue(phone.describe(), phone.texts().contains(app.getString((Integer) screen[1])));
        }
    }

    // ---- J48 to J52 bank cards

    @Test
    public void j48_bankCardListShowsTheDriversCards() throws Exception {
        signUp(DRIVER);
        verify();
        addCard();
        Activity list = openBankList();
        RecyclerView cards = list.findViewById(R.id.rv_card_list);
        phone.waitFor("the card", () -> adapter(cards).getData().size() == 1 && cards.getChildCount() == 1);
        assertEquals("中国工商银行", text(cards.getChildAt(0), R.id.tv_bank_name));
        assertEquals("1234", text(cards.getChildAt(0), R.id.tv_number_four));
    }

    @Test
    public void j49_cardAddedWithATypedNumber() throws Exception {
        signUp(DRIVER);
        verify();
        Activity list = openBankList();
        click(list.findViewById(R.id.layout_add_card));
        Activity add = phone.top();
        // the card scan: the camera stand-in shoots, the OCR stand-in answers with onError
        click(add.findViewById(R.id.img_card_number));
        phone.waitFor("the OCR answer", () -> app.getString(R.string.bank_add_reg_fail_warning).equals(ShadowToast.getTextOfLatestToast()));
        type(add, R.id.et_card_number_info, CARD);
        chooseBankAndPlace(add);
        click(add.findViewById(R.id.layout_bank_branch));
        Activity search = phone.top();
        RecyclerView branches = search.findViewById(R.id.rv_branch);
        phone.waitFor("the branches", () -> !adapter(branches).getData().isEmpty() && branches.getChildCount() > 0);
        click(branches.getChildAt(0));
        assertTrue(phone.top() == add);
        click(add.findViewById(R.id.btn_submit));
        phone.waitFor("the card", () -> app.getString(R.string.bank_add_submit_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, cards().getAsJsonArray("bankAccount").size());
        click(add.findViewById(R.id.tv_toolbar_left));
        RecyclerView rows = list.findViewById(R.id.rv_card_list);
        phone.waitFor("the list", () -> adapter(rows).getData().size() == 1);
    }

    @Test
    public void j49_cardDeletedFromItsEditScreen() throws Exception {
        signUp(DRIVER);
        verify();
        addCard();
        Activity list = openBankList();
        RecyclerView rows = list.findViewById(R.id.rv_card_list);
        phone.waitFor("the card", () -> adapter(rows).getData().size() == 1 && rows.getChildCount() == 1);
        click(rows.getChildAt(0));
        Activity edit = phone.top();
        assertTrue(edit instanceof BankAddActivity);
        click(edit.findViewById(R.id.tv_toolbar_right));
        clickText(app.getString(R.string.bank_add_del));
        clickText(app.getString(R.string.confirm));
        phone.waitFor("the delete", edit::isFinishing);
        assertEquals(0, cards().getAsJsonArray("bankAccount").size());
        phone.waitFor("the list", () -> adapter(rows).getData().isEmpty());
    }

    @Test
    public void j49_emptyCardNumberKeepsSubmitOff() throws Exception {
        signUp(DRIVER);
        verify();
        click(openBankList().findViewById(R.id.layout_add_card));
        Activity add = phone.top();
        chooseBankAndPlace(add);
        click(add.findViewById(R.id.layout_bank_branch));
        RecyclerView branches = phone.top().findViewById(R.id.rv_branch);
        phone.waitFor("the branches", () -> !adapter(branches).getData().isEmpty() && branches.getChildCount() > 0);
        click(branches.getChildAt(0));
        assertFalse(add.findViewById(R.id.btn_submit).isEnabled());
        type(add, R.id.et_card_number_info, CARD);
        assertTrue(add.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void j50_branchFoundByKeywordIsReturnedToTheCard() throws Exception {
        signUp(DRIVER);
        verify();
        click(openBankList().findViewById(R.id.layout_add_card));
        Activity add = phone.top();
        chooseBankAndPlace(add);
        click(add.findViewById(R.id.layout_bank_branch));
        Activity search = phone.top();
        assertTrue(search instanceof BankBranchSearchActivity);
        RecyclerView branches = search.findViewById(R.id.rv_branch);
        phone.waitFor("the branches", () -> adapter(branches).getData().size() > 1 && branches.getChildCount() > 1);
        type(search, R.id.et_bank_branch, "通州");
        click(search.findViewById(R.id.btn_search));
        phone.waitFor("the match", () -> branches.getChildCount() == 1
                && text(branches.getChildAt(0), R.id.tv_bank_branch_name).contains("通州"));
        click(branches.getChildAt(0));
        assertEquals("中国工商银行股份有限公司北京通州支行", text(add, R.id.tv_branch));
    }

    @Test
    public void j51_bankHotlineOpensTheCallDialog() throws Exception {
        signUp(DRIVER);
        verify();
        click(openBankList().findViewById(R.id.layout_add_card));
        Activity add = phone.top();
        chooseBankAndPlace(add);
        click(add.findViewById(R.id.layout_bank_branch));
        click(phone.top().findViewById(R.id.tv_toolbar_right));
        Activity hotlines = phone.top();
        assertTrue(hotlines instanceof BankBranchQueryActivity);
        RecyclerView banks = hotlines.findViewById(R.id.rv_bank_phone);
        phone.waitFor("the banks", () -> banks.getChildCount() == 4);
        click(banks.getChildAt(0).findViewById(R.id.tv_bank_phone));
        assertTrue(viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "95588") != null);
    }

    @Test
    public void j52_bankCardDetailShownAndDeleted() throws Exception {
        signUp(DRIVER);
        verify();
        addCard();
        BankAccountModel card = new Gson().fromJson(cards().getAsJsonArray("bankAccount").get(0), BankAccountModel.class);
        // as UploadPhotoActivity opens it when the server answers 1046 for the chosen card
        phone.start(new Intent(app, BankDetailActivity.class).putExtra("model", card));
        Activity detail = phone.settle();
        assertEquals("中国工商银行", text(detail, R.id.tv_bank_name));
        assertEquals("中国工商银行股份有限公司北京朝阳支行", text(detail, R.id.tv_bank_branch));
        click(detail.findViewById(R.id.tv_toolbar_right));
        clickText(app.getString(R.string.bank_add_del));
        clickText(app.getString(R.string.confirm));
        phone.waitFor("the delete", detail::isFinishing);
        assertEquals(0, cards().getAsJsonArray("bankAccount").size());
    }

    // ---- J53 cash-out

    @Test
    public void j53_cashOutPaysTheAmountWithThePayPassword() throws Exception {
        signUp(DRIVER);
        verify();
        addCard();
        setPayPassword();
        Activity cashOut = openCashOut();
        type(cashOut, R.id.et_amount, "100");
        payWith(cashOut, PAY_PASSWORD);
        phone.waitFor("the cash-out", cashOut::isFinishing);
        assertEquals(app.getString(R.string.cash_out_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(cashOut).getResultCode());
        assertEquals("1180.50", call("FNS/V2/GetAssets", "{}").getAsJsonObject("assets").get("ORGRemains").getAsString());
    }

    @Test
    public void j53_wrongPayPasswordAndTooLittleBalanceAreRefused() throws Exception {
        signUp(DRIVER);
        verify();
        String card = addCard();
        setPayPassword();
        Activity cashOut = openCashOut();
        type(cashOut, R.id.et_amount, "1000");
        payWith(cashOut, "000000");
        phone.waitFor("the refusal", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // the balance is cashed out elsewhere while this screen still shows the old one
        String salt = call("SYS/V2/PostRandomString", "{}").get("code").getAsString();
        assertEquals(0, errorCode(call("FNS/V2/PostPostal", "{\"BankAccountID\":\"" + card + "\",\"Money\":\"1000\",\"PayPWD\":\""
                + Md5Utils.md5Hex(Md5Utils.md5Hex(PAY_PASSWORD) + salt) + "\"}")));
        payWith(cashOut, PAY_PASSWORD);
        phone.waitFor("the refusal", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cashOut.isFinishing());
        assertEquals("280.50", call("FNS/V2/GetAssets", "{}").getAsJsonObject("assets").get("ORGRemains").getAsString());
    }

    @Test
    public void j53_unverifiedDriverIsSentToVerification() throws Exception {
        signUp(DRIVER);
        addCard();
        Activity cashOut = openCashOut();
        type(cashOut, R.id.et_amount, "100");
        click(cashOut.findViewById(R.id.btn_cash_out));
        assertTrue(phone.describe(), phone.top() instanceof DriverValActivity);
    }

    // ---- the driver, through the stand-in's API

    /** Registers the driver with PASSWORD and stores the session as LoginActivity does. */
    private void signUp(String mobile) throws Exception {
        String ticket = "t.ac." + (++tickets);
        call("SYS/V2_2/PostRegistSmsVerifyCode", "{\"Mobile\":\"" + mobile + "\",\"Ticket\":\"" + ticket + "\",\"Randstr\":\"ac\"}");
        JsonObject login = call("ORG/V2/PostRegister", "{\"LoginName\":\"" + mobile + "\",\"Password\":\"" + Md5Utils.md5Hex(PASSWORD)
                + "\",\"SmsVerifyCode\":\"" + server.lastSmsCode(mobile) + "\",\"AppID\":\"" + DeviceUtil.getDeviceId(app) + "\"}");
        session = login.get("SessionKey").getAsString();
        PreferenceUtils.put(app, "session_key", session);
        PreferenceUtils.put(app, "username_key", mobile);
        PreferenceUtils.put(app, "userid_key", login.get("UserID").getAsString());
        PreferenceUtils.put(app, "SessionID", login.get("SessionID").getAsString());
    }

    /** ID card and driving licence on record, so the driver counts as verified. */
    private void verify() throws Exception {
        String image = server.url() + "materialapp/a.jpg";
        assertEquals(0, errorCode(call("ORG/V2/PostUserIDCardInfo", "{\"idcardFrontUrl\":\"" + image + "\",\"idcardBackUrl\":\"" + image
                + "\",\"name\":\"张三\",\"idNo\":\"110101199001011234\",\"expiredDate\":\"2099-01-01\"}")));
        assertEquals(0, errorCode(call("ORG/V2/PostUserDriverLicenseCardInfo", "{\"driverLicenseUrl\":\"" + image
                + "\",\"driverLicenseCardNo\":\"110101199001011234\",\"name\":\"张三\",\"expiredDate\":\"2099-01-01\"}")));
    }

    private String addCard() throws Exception {
        return call("FNS/V2_2/PostBankAct", "{\"BankAccount\":{\"BankID\":\"B01\",\"BankAccountNum\":\"" + CARD + "\",\"AccountName\":\"张三\","
                + "\"ProvinceName\":\"北京市\",\"CityName\":\"北京市\",\"BranchName\":\"中国工商银行股份有限公司北京朝阳支行\"}}")
                .getAsJsonObject("bankAccount").get("BankAccountID").getAsString();
    }

    private void setPayPassword() throws Exception {
        call("SYS/v2_1/PostSmsVerifyCode", "{\"Mobile\":\"" + DRIVER + "\",\"CodeType\":\"PayPwd\"}");
        String pay = Md5Utils.md5Hex(PAY_PASSWORD);
        assertEquals(0, errorCode(call("ORG/V2/PostSetORGPayPassword", "{\"Mobile\":\"" + DRIVER + "\",\"Code\":\"" + server.lastSmsCode(DRIVER)
                + "\",\"CodeType\":\"PayPwd\",\"PayPwd\":\"" + pay + "\",\"OldPayPwd\":\"" + pay + "\"}")));
    }

    private JsonObject cards() throws Exception {
        return call("FNS/V2_2/PostBankCardList", "{\"PageSize\":20,\"CurPage\":1}");
    }

    private JsonObject me() throws Exception {
        return call("ORG/V2/GetUserInfoForDriver", "{}");
    }

    /** A password log-in as LoginActivity makes it; returns its ErrorCode. */
    private int logIn(String mobile, String password) throws Exception {
        String salt = call("SYS/V2/PostRandomString", "{\"LoginName\":\"" + mobile + "\"}").get("code").getAsString();
        return errorCode(call("ORG/V2_3/PostAppDriverLogin", "{\"Type\":\"0\",\"LoginName\":\"" + mobile + "\",\"Pwd\":\""
                + Md5Utils.md5Hex(Md5Utils.md5Hex(password) + salt) + "\",\"AppID\":\"" + DeviceUtil.getDeviceId(app) + "\"}"));
    }

    private static int errorCode(JsonObject answer) {
        return answer.getAsJsonObject("error").get("ErrorCode").getAsInt();
    }

    private JsonObject call(String path, String json) throws Exception {
        try (Response response = post(path, json)) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    private Response post(String path, String json) throws Exception {
        return http.newCall(new Request.Builder().url(server.url() + path).header("sessionKey", session == null ? "" : session)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute();
    }

    // ---- the way there, as the driver taps

    /** From the start to the Me tab, once it has loaded the driver's state. */
    private Activity openMe() {
        phone.launch();
        phone.waitFor("the home screen", () -> phone.top() instanceof MainActivity);
        Activity main = phone.top();
        click(main.findViewById(R.id.tv_main_tab_me));
        phone.waitFor("the driver's state", () -> !text(main, R.id.tv_verify_state).isEmpty());
        return main;
    }

    private Activity openProfile() {
        click(openMe().findViewById(R.id.img_setup));
        Activity profile = phone.top();
        assertTrue(phone.describe(), profile instanceof UserInfoActivity);
        return profile;
    }

    private Activity openSecurity() {
        click(openProfile().findViewById(R.id.layout_account_security));
        assertTrue(phone.describe(), phone.top() instanceof AccountSecurityActivity);
        return phone.top();
    }

    private Activity openPasswordChange(String option, Class<? extends Activity> screen) {
        click(openSecurity().findViewById(R.id.layout_login_password));
        clickText(option);
        assertTrue(phone.describe(), screen.isInstance(phone.top()));
        return phone.top();
    }

    private Activity openPhoneChange(String option) {
        click(openProfile().findViewById(R.id.layout_phone));
        clickText(option);
        assertTrue(phone.describe(), phone.top() instanceof PhoneValActivity);
        return phone.top();
    }

    private Activity openCancellation() {
        click(openSecurity().findViewById(R.id.layout_account_code));
        assertTrue(phone.describe(), phone.top() instanceof AccountCancelActivity);
        return phone.top();
    }

    private Activity openBankList() {
        click(openMe().findViewById(R.id.layout_bankcard));
        assertTrue(phone.describe(), phone.top() instanceof BankListActivity);
        return phone.top();
    }

    /** Cash-out, started as its caller would, once its account checks have loaded. */
    private Activity openCashOut() {
        phone.launch();
        phone.waitFor("the home screen", () -> phone.top() instanceof MainActivity);
        phone.start(new Intent(app, CashOutActivity.class));
        Activity cashOut = phone.settle();
        EditText amount = cashOut.findViewById(R.id.et_amount);
        phone.waitFor("the balance", () -> amount.getHint() != null && amount.getHint().length() > 0);
        return cashOut;
    }

    /** The bank from the wheel (its first, 中国工商银行) and 北京市 from the address picker. */
    private void chooseBankAndPlace(Activity add) {
        click(add.findViewById(R.id.layout_bank_name));
        phone.waitFor("the bank wheel", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.wp_bank) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        phone.settle();
        click(add.findViewById(R.id.layout_bank_address));
        clickRow(R.id.rv_province, "北京市");
        clickRow(R.id.rv_city, "北京市");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        phone.settle();
        assertEquals("北京市", text(add, R.id.tv_bank_address));
    }

    private void payWith(Activity cashOut, String payPassword) {
        click(cashOut.findViewById(R.id.btn_cash_out));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        ((EditText) pay.findViewById(R.id.et_pay)).setText(payPassword);
        phone.settle();
    }

    private void click(View view) {
        assertTrue("not shown: " + view + " in " + phone.describe(), view.isShown());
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

    private static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    private static String text(Object root, int id) {
        View parent = root instanceof Activity ? ((Activity) root).getWindow().getDecorView() : (View) root;
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Clicks the text in the dialog on top. */
    private void clickText(String text) {
        View found = viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertTrue("no '" + text + "' over " + phone.describe(), found != null);
        found.performClick();
        phone.settle();
    }

    /** Clicks the row of a list in the dialog on top that shows the text, once it is there. */
    private void clickRow(int list, String text) {
        View[] row = new View[1];
        phone.waitFor("'" + text + "'", () -> {
            RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(list);
            for (int i = 0; rows.isShown() && i < rows.getChildCount(); i++) {
                row[0] = viewWithText(rows.getChildAt(i), text) != null ? rows.getChildAt(i) : row[0];
            }
            return row[0] != null;
        });
        row[0].performClick();
        phone.settle();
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

    private File picture(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static void copy(File from, File to) throws Exception {
        java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
}
