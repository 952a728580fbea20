package com.evlatra.qiyun;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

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
import com.evlatra.qiyun.UI.DriverValActivity;
import com.evlatra.qiyun.UI.LoginActivity;
import com.evlatra.qiyun.UI.LoginPwdChangeActivity;
import com.evlatra.qiyun.UI.PhoneValActivity;
import com.evlatra.qiyun.UI.UserInfoActivity;
import com.evlatra.qiyun.Utils.Md5Utils;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.httpservice.Model.BankAccountModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Driver;
import okhttp3.Response;

import static com.evlatra.qiyun.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs from the profile tab or their screens, against
 * the backend stand-in, which starts fresh for each test on the one port the app's clients keep.
 * The driver is registered and, where a job needs it, verified through the stand-in's API; the
 * session is stored as LoginActivity stores it and the app is launched from its start. Cash-out
 * and the bank card detail have no opener on these paths: they are started by the intents the
 * app's own callers would send.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /** A phone that the stand-in seeds nothing for. */
    private static final String OTHER = "13900139001";
    private static final String PAY_PASSWORD = "135790";
    private static final String CARD = "6222020200112231234";
    private static final String BRANCH = "中国工商银行股份有限公司北京朝阳支行";

    @Rule
    public final Driver driver = new Driver();

    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone();

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ---- profile

    @Test
    public void profileShowsMaskedPhoneAndVerificationStates() throws Exception {
        driver.signUp(OTHER);
        Activity profile = openProfile();
        assertEquals("139****9001", text(profile, R.id.tv_detail_phone));
        assertEquals(app.getString(R.string.user_info_unverified), text(profile, R.id.tv_detail_id));
        assertEquals(app.getString(R.string.user_info_unverified), text(profile, R.id.tv_detail_driverid));
    }

    // ---- avatar

    @Test
    public void avatarPickedCroppedAndUploaded() throws Exception {
        driver.signUp(OTHER);
        Activity profile = openProfile();
        phone.click(profile.findViewById(R.id.layout_avatar));
        phone.clickInDialog(app.getString(R.string.user_info_dialog_avatar_option1));
        phone.pickAndCrop(profile, phone.picture());
        phone.waitFor("the new avatar", () -> !driver.me().get("ImgUser").getAsString().isEmpty());
        assertEquals(200, driver.get(driver.me().get("ImgUser").getAsString()));
    }

    // ---- logout

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        driver.signUp(OTHER);
        PreferenceUtils.put(app, "version_code", 144); // the agreement, accepted once for the install
        Activity profile = openProfile();
        phone.click(profile.findViewById(R.id.btn_logout));
        phone.clickInDialog(app.getString(R.string.user_info_dialog_logout_option));
        phone.waitFor("the login screen", () -> phone.top() instanceof LoginActivity);
        assertEquals("", PreferenceUtils.getString(app, "session_key", ""));
        assertEquals(144, PreferenceUtils.getInt(app, "version_code", 0));
        try (Response answer = driver.post("ORG/V2/GetUserInfoForDriver", "{}")) {
            assertEquals(401, answer.code());
        }
    }

    // ---- account security

    @Test
    public void accountSecurityListsPasswordPhoneAndCancellation() throws Exception {
        driver.signUp(OTHER);
        Activity security = openSecurity();
        assertTrue(phone.texts().containsAll(Arrays.asList(app.getString(R.string.account_login_password),
                app.getString(R.string.account_bound_phone), OTHER, app.getString(R.string.account_cancel_title))));
        phone.click(security.findViewById(R.id.layout_phone_code));
        assertTrue(phone.inDialog(app.getString(R.string.user_info_dialog_phone_content)) != null);
    }

    // ---- login password with the old one

    @Test
    public void loginPasswordChangedWithTheOldOne() throws Exception {
        driver.signUp(OTHER);
        Activity screen = openPasswordChange(app.getString(R.string.change_login_pwd_old_pwd), LoginPwdChangeActivity.class);
        phone.type(screen, R.id.et_old, Driver.PASSWORD);
        phone.type(screen, R.id.et_new, "xyz67890");
        phone.type(screen, R.id.et_confirm, "xyz67890");
        phone.click(screen.findViewById(R.id.btn_submit));
        phone.waitFor("the change", screen::isFinishing);
        assertEquals(app.getString(R.string.change_pass_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, logIn(OTHER, "xyz67890"));
    }

    @Test
    public void mismatchedNewPasswordAndWrongOldOneAreRefused() throws Exception {
        driver.signUp(OTHER);
        Activity screen = openPasswordChange(app.getString(R.string.change_login_pwd_old_pwd), LoginPwdChangeActivity.class);
        phone.type(screen, R.id.et_old, Driver.PASSWORD);
        phone.type(screen, R.id.et_new, "xyz67890");
        phone.type(screen, R.id.et_confirm, "xyz67891");
        phone.click(screen.findViewById(R.id.btn_submit));
        assertEquals(app.getString(R.string.change_pass_warn_confirm_fail), ShadowToast.getTextOfLatestToast());

        phone.type(screen, R.id.et_old, "wrong1234");
        phone.type(screen, R.id.et_confirm, "xyz67890");
        phone.click(screen.findViewById(R.id.btn_submit));
        phone.waitForToast("原密码错误");
        assertFalse(screen.isFinishing());
        assertEquals(0, logIn(OTHER, Driver.PASSWORD));
    }

    // ---- login password by SMS

    @Test
    public void loginPasswordResetWithAnSmsCode() throws Exception {
        driver.signUp(OTHER);
        Activity screen = openPasswordChange(app.getString(R.string.change_login_pwd_phone), PhoneValActivity.class);
        assertEquals(OTHER, text(screen, R.id.tv_current_phone));
        phone.click(screen.findViewById(R.id.tv_verify_btn));
        phone.waitFor("the code", () -> driver.server().lastSmsCode(OTHER) != null);
        phone.type(screen, R.id.et_verify_code, driver.server().lastSmsCode(OTHER));
        phone.type(screen, R.id.et_new, "new12345");
        phone.type(screen, R.id.et_confirm, "new12345");
        phone.click(screen.findViewById(R.id.btn_submit));
        phone.waitFor("the reset", screen::isFinishing);
        assertEquals(app.getString(R.string.change_pass_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, logIn(OTHER, "new12345"));
    }

    // ---- pay password

    @Test
    public void payPasswordSetWhenCashOutFindsNone() throws Exception {
        driver.signUp(Driver.SEEDED);
        driver.verify();
        driver.addCard("B01", CARD, BRANCH);
        Activity cashOut = openCashOut();
        phone.type(cashOut, R.id.et_amount, "100");
        phone.click(cashOut.findViewById(R.id.btn_cash_out));
        Activity screen = phone.top();
        assertTrue(screen instanceof PhoneValActivity);
        assertEquals(app.getString(R.string.phone_val_pay_title), text(screen, R.id.tv_title));
        assertEquals(app.getString(R.string.change_pay_pwd_ok), text(screen, R.id.btn_submit));
        // the pay dialog takes six digits, so a longer pay password can't be set
        phone.type(screen, R.id.et_new, PAY_PASSWORD + "2");
        assertEquals(PAY_PASSWORD, text(screen, R.id.et_new));
        phone.click(screen.findViewById(R.id.tv_verify_btn));
        phone.waitFor("the code", () -> driver.server().lastSmsCode(Driver.SEEDED) != null);
        phone.type(screen, R.id.et_verify_code, driver.server().lastSmsCode(Driver.SEEDED));
        phone.type(screen, R.id.et_new, PAY_PASSWORD);
        phone.type(screen, R.id.et_confirm, PAY_PASSWORD);
        phone.click(screen.findViewById(R.id.btn_submit));
        phone.waitFor("the pay password", screen::isFinishing);
        assertEquals(0, Driver.errorCode(driver.call("FNS/V2/CheckPayPWD", "{}")));
    }

    // ---- bound phone

    @Test
    public void boundPhoneChangedWithCodesFromBothPhones() throws Exception {
        driver.signUp(OTHER);
        Activity screen = openPhoneChange(app.getString(R.string.user_info_dialog_phone_option2));
        phone.click(screen.findViewById(R.id.tv_verify_btn));
        phone.waitFor("the old phone's code", () -> driver.server().lastSmsCode(OTHER) != null);
        phone.type(screen, R.id.et_verify_code, driver.server().lastSmsCode(OTHER));
        phone.type(screen, R.id.et_phone_new, "13700137002");
        phone.click(screen.findViewById(R.id.tv_verify_btn_new));
        phone.waitFor("the new phone's code", () -> driver.server().lastSmsCode("13700137002") != null);
        phone.type(screen, R.id.et_verify_code_new, driver.server().lastSmsCode("13700137002"));
        phone.click(screen.findViewById(R.id.btn_submit));
        phone.waitFor("the change", screen::isFinishing);
        assertEquals(app.getString(R.string.change_phone_number_success), ShadowToast.getTextOfLatestToast());
        assertEquals("13700137002", PreferenceUtils.getString(app, "username_key", ""));
        assertEquals("13700137002", driver.me().get("Phone").getAsString());
    }

    @Test
    public void phoneChangeAppliedForWithTheNewPhonesCode() throws Exception {
        driver.signUp(OTHER);
        Activity screen = openPhoneChange(app.getString(R.string.user_info_dialog_phone_option1));
        assertFalse(screen.findViewById(R.id.tv_current_phone).isShown());
        phone.type(screen, R.id.et_phone_new, "13700137003");
        phone.click(screen.findViewById(R.id.tv_verify_btn_new));
        phone.waitFor("the code", () -> driver.server().lastSmsCode("13700137003") != null);
        phone.type(screen, R.id.et_verify_code_new, driver.server().lastSmsCode("13700137003"));
        phone.click(screen.findViewById(R.id.btn_submit));
        phone.waitFor("the application", screen::isFinishing);
        assertEquals(app.getString(R.string.change_phone_number_apply_success), ShadowToast.getTextOfLatestToast());
        assertEquals(OTHER, driver.me().get("Phone").getAsString());
    }

    // ---- account cancellation

    @Test
    public void accountCancelledEndsTheSession() throws Exception {
        driver.signUp(OTHER);
        Activity cancel = openCancellation();
        phone.click(cancel.findViewById(R.id.btn_cancel_account));
        phone.waitFor("the login screen", () -> phone.top() instanceof LoginActivity);
        assertEquals(app.getString(R.string.account_cancel_success), ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceUtils.getString(app, "session_key", ""));
        assertEquals(6001, logIn(OTHER, Driver.PASSWORD));
    }

    @Test
    public void accountWithMoneyLeftIsNotCancelled() throws Exception {
        driver.signUp(Driver.SEEDED);
        Activity cancel = openCancellation();
        phone.click(cancel.findViewById(R.id.btn_cancel_account));
        phone.waitFor("the reasons", () -> !text(cancel, R.id.tv_cancel_reasons).isEmpty());
        assertEquals("账户余额尚未提现", text(cancel, R.id.tv_cancel_reasons));
        assertFalse(cancel.isFinishing());
        assertEquals(0, logIn(Driver.SEEDED, Driver.PASSWORD));
    }

    // ---- about us

    @Test
    public void aboutUsShowsTheVersionTheServerReports() throws Exception {
        driver.signUp(OTHER);
        phone.click(openProfile().findViewById(R.id.layout_about_us));
        Activity about = phone.top();
        assertTrue(about instanceof AboutUsActivity);
        phone.waitFor("the version", () -> !text(about, R.id.tv_version).isEmpty());
        assertEquals(app.getString(R.string.about_us_version, "2.33.3"), text(about, R.id.tv_version));
    }

    // ---- bank cards

    @Test
    public void bankCardListShowsTheDriversCards() throws Exception {
        driver.signUp(Driver.SEEDED);
        driver.verify();
        driver.addCard("B01", CARD, BRANCH);
        Activity list = openBankList();
        RecyclerView cards = list.findViewById(R.id.rv_card_list);
        phone.waitFor("the card", () -> adapter(cards).getData().size() == 1 && cards.getChildCount() == 1);
        assertEquals("中国工商银行", text(cards.getChildAt(0), R.id.tv_bank_name));
        assertEquals("1234", text(cards.getChildAt(0), R.id.tv_number_four));
    }

    @Test
    public void cardAddedWithATypedNumberWhichSubmitWaitsFor() throws Exception {
        driver.signUp(Driver.SEEDED);
        driver.verify();
        Activity list = openBankList();
        phone.click(list.findViewById(R.id.layout_add_card));
        Activity add = phone.top();
        // the card scan: the camera stand-in shoots, the OCR stand-in answers with onError
        phone.click(add.findViewById(R.id.img_card_number));
        phone.waitForToast(app.getString(R.string.bank_add_reg_fail_warning));
        chooseBankAndPlace(add);
        phone.click(add.findViewById(R.id.layout_bank_branch));
        phone.click(phone.row((RecyclerView) phone.top().findViewById(R.id.rv_branch), 0));
        assertTrue(phone.top() == add);
        assertFalse(add.findViewById(R.id.btn_submit).isEnabled());
        phone.type(add, R.id.et_card_number_info, CARD);
        assertTrue(add.findViewById(R.id.btn_submit).isEnabled());
        phone.click(add.findViewById(R.id.btn_submit));
        phone.waitForToast(app.getString(R.string.bank_add_submit_success));
        assertEquals(1, cards().getAsJsonArray("bankAccount").size());
        phone.click(add.findViewById(R.id.tv_toolbar_left));
        RecyclerView rows = list.findViewById(R.id.rv_card_list);
        phone.waitFor("the list", () -> adapter(rows).getData().size() == 1);
    }

    @Test
    public void cardDeletedFromItsEditScreen() throws Exception {
        driver.signUp(Driver.SEEDED);
        driver.verify();
        driver.addCard("B01", CARD, BRANCH);
        Activity list = openBankList();
        RecyclerView rows = list.findViewById(R.id.rv_card_list);
        phone.waitFor("the card", () -> adapter(rows).getData().size() == 1 && rows.getChildCount() == 1);
        phone.click(rows.getChildAt(0));
        Activity edit = phone.top();
        assertTrue(edit instanceof BankAddActivity);
        phone.click(edit.findViewById(R.id.tv_toolbar_right));
        phone.clickInDialog(app.getString(R.string.bank_add_del));
        phone.clickInDialog(app.getString(R.string.confirm));
        phone.waitFor("the delete", edit::isFinishing);
        assertEquals(0, cards().getAsJsonArray("bankAccount").size());
        phone.waitFor("the list", () -> adapter(rows).getData().isEmpty());
    }

    @Test
    public void branchFoundByKeywordIsReturnedToTheCard() throws Exception {
        driver.signUp(Driver.SEEDED);
        driver.verify();
        phone.click(openBankList().findViewById(R.id.layout_add_card));
        Activity add = phone.top();
        chooseBankAndPlace(add);
        phone.click(add.findViewById(R.id.layout_bank_branch));
        Activity search = phone.top();
        assertTrue(search instanceof BankBranchSearchActivity);
        RecyclerView branches = search.findViewById(R.id.rv_branch);
        phone.waitFor("the branches", () -> adapter(branches).getData().size() > 1 && branches.getChildCount() > 1);
        phone.type(search, R.id.et_bank_branch, "通州");
        phone.click(search.findViewById(R.id.btn_search));
        phone.waitFor("the match", () -> branches.getChildCount() == 1
                && text(branches.getChildAt(0), R.id.tv_bank_branch_name).contains("通州"));
        phone.click(branches.getChildAt(0));
        assertEquals("中国工商银行股份有限公司北京通州支行", text(add, R.id.tv_branch));
    }

    @Test
    public void theSameMunicipalityPickedAgainKeepsTheBranch() throws Exception {
        driver.signUp(Driver.SEEDED);
        driver.verify();
        phone.click(openBankList().findViewById(R.id.layout_add_card));
        Activity add = phone.top();
        chooseBankAndPlace(add);
        phone.click(add.findViewById(R.id.layout_bank_branch));
        phone.click(phone.row((RecyclerView) phone.top().findViewById(R.id.rv_branch), 0));
        String branch = text(add, R.id.tv_branch);
        choosePlace(add);
        assertEquals(branch, text(add, R.id.tv_branch));
    }

    @Test
    public void bankHotlineOpensTheCallDialog() throws Exception {
        driver.signUp(Driver.SEEDED);
        driver.verify();
        phone.click(openBankList().findViewById(R.id.layout_add_card));
        Activity add = phone.top();
        chooseBankAndPlace(add);
        phone.click(add.findViewById(R.id.layout_bank_branch));
        phone.click(phone.top().findViewById(R.id.tv_toolbar_right));
        Activity hotlines = phone.top();
        assertTrue(hotlines instanceof BankBranchQueryActivity);
        RecyclerView banks = hotlines.findViewById(R.id.rv_bank_phone);
        phone.waitFor("the banks", () -> banks.getChildCount() == 4);
        phone.click(banks.getChildAt(0).findViewById(R.id.tv_bank_phone));
        assertTrue(phone.inDialog("95588") != null);
    }

    @Test
    public void bankCardDetailShownAndDeleted() throws Exception {
        driver.signUp(Driver.SEEDED);
        driver.verify();
        driver.addCard("B01", CARD, BRANCH);
        BankAccountModel card = new Gson().fromJson(cards().getAsJsonArray("bankAccount").get(0), BankAccountModel.class);
        // as UploadPhotoActivity opens it when the server answers 1046 for the chosen card
        phone.start(new Intent(app, BankDetailActivity.class).putExtra("model", card));
        Activity detail = phone.settle();
        assertEquals("中国工商银行", text(detail, R.id.tv_bank_name));
        assertEquals(BRANCH, text(detail, R.id.tv_bank_branch));
        phone.click(detail.findViewById(R.id.tv_toolbar_right));
        phone.clickInDialog(app.getString(R.string.bank_add_del));
        phone.clickInDialog(app.getString(R.string.confirm));
        phone.waitFor("the delete", detail::isFinishing);
        assertEquals(0, cards().getAsJsonArray("bankAccount").size());
    }

    // ---- cash-out

    @Test
    public void cashOutPaysTheAmountWithThePayPassword() throws Exception {
        driver.signUp(Driver.SEEDED);
        driver.verify();
        driver.addCard("B01", CARD, BRANCH);
        setPayPassword();
        Activity cashOut = openCashOut();
        phone.type(cashOut, R.id.et_amount, "100");
        payWith(cashOut, PAY_PASSWORD);
        phone.waitFor("the cash-out", cashOut::isFinishing);
        assertEquals(app.getString(R.string.cash_out_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(cashOut).getResultCode());
        assertEquals("1180.50", driver.call("FNS/V2/GetAssets", "{}").getAsJsonObject("assets").get("ORGRemains").getAsString());
    }

    @Test
    public void wrongPayPasswordAndTooLittleBalanceAreRefused() throws Exception {
        driver.signUp(Driver.SEEDED);
        driver.verify();
        String card = driver.addCard("B01", CARD, BRANCH);
        setPayPassword();
        Activity cashOut = openCashOut();
        phone.type(cashOut, R.id.et_amount, "1000");
        payWith(cashOut, "000000");
        phone.waitForToast("支付密码错误");

        // the balance is cashed out elsewhere while this screen still shows the old one
        String salt = driver.call("SYS/V2/PostRandomString", "{}").get("code").getAsString();
        assertEquals(0, Driver.errorCode(driver.call("FNS/V2/PostPostal", "{\"BankAccountID\":\"" + card + "\",\"Money\":\"1000\",\"PayPWD\":\""
                + Md5Utils.md5Hex(Md5Utils.md5Hex(PAY_PASSWORD) + salt) + "\"}")));
        payWith(cashOut, PAY_PASSWORD);
        phone.waitForToast("余额不足");
        assertFalse(cashOut.isFinishing());
        assertEquals("280.50", driver.call("FNS/V2/GetAssets", "{}").getAsJsonObject("assets").get("ORGRemains").getAsString());
    }

    @Test
    public void unverifiedDriverIsSentToVerificationAndOnceVerifiedToThePayPassword() throws Exception {
        driver.signUp(OTHER);
        driver.addCard("B01", CARD, BRANCH);
        Activity cashOut = openCashOut();
        phone.type(cashOut, R.id.et_amount, "100");
        phone.click(cashOut.findViewById(R.id.btn_cash_out));
        Activity verification = phone.top();
        assertTrue(phone.describe(), verification instanceof DriverValActivity);
        driver.verify();
        verification.finish();
        phone.settle();
        phone.click(cashOut.findViewById(R.id.btn_cash_out));
        assertTrue(phone.describe(), phone.top() instanceof PhoneValActivity);
    }

    // ---- the driver, through the stand-in's API

    private void setPayPassword() throws Exception {
        driver.ok("SYS/v2_1/PostSmsVerifyCode", "{\"Mobile\":\"" + Driver.SEEDED + "\",\"CodeType\":\"PayPwd\"}");
        String pay = Md5Utils.md5Hex(PAY_PASSWORD);
        driver.ok("ORG/V2/PostSetORGPayPassword", "{\"Mobile\":\"" + Driver.SEEDED + "\",\"Code\":\"" + driver.server().lastSmsCode(Driver.SEEDED)
                + "\",\"CodeType\":\"PayPwd\",\"PayPwd\":\"" + pay + "\",\"OldPayPwd\":\"" + pay + "\"}");
    }

    private JsonObject cards() throws Exception {
        return driver.call("FNS/V2_2/PostBankCardList", "{\"PageSize\":20,\"CurPage\":1}");
    }

    /** A password log-in as LoginActivity makes it; returns its ErrorCode. */
    private int logIn(String mobile, String password) throws Exception {
        String salt = driver.call("SYS/V2/PostRandomString", "{\"LoginName\":\"" + mobile + "\"}").get("code").getAsString();
        return Driver.errorCode(driver.call("ORG/V2_3/PostAppDriverLogin", "{\"Type\":\"0\",\"LoginName\":\"" + mobile + "\",\"Pwd\":\""
                + Md5Utils.md5Hex(Md5Utils.md5Hex(password) + salt) + "\",\"AppID\":\"" + Driver.DEVICE + "\"}"));
    }

    // ---- the way there, as the driver taps

    private Activity openProfile() {
        phone.click(phone.openMeTab().findViewById(R.id.img_setup));
        Activity profile = phone.top();
        assertTrue(phone.describe(), profile instanceof UserInfoActivity);
        return profile;
    }

    private Activity openSecurity() {
        phone.click(openProfile().findViewById(R.id.layout_account_security));
        assertTrue(phone.describe(), phone.top() instanceof AccountSecurityActivity);
        return phone.top();
    }

    private Activity openPasswordChange(String option, Class<? extends Activity> screen) {
        phone.click(openSecurity().findViewById(R.id.layout_login_password));
        phone.clickInDialog(option);
        assertTrue(phone.describe(), screen.isInstance(phone.top()));
        return phone.top();
    }

    private Activity openPhoneChange(String option) {
        phone.click(openProfile().findViewById(R.id.layout_phone));
        phone.clickInDialog(option);
        assertTrue(phone.describe(), phone.top() instanceof PhoneValActivity);
        return phone.top();
    }

    private Activity openCancellation() {
        phone.click(openSecurity().findViewById(R.id.layout_account_code));
        assertTrue(phone.describe(), phone.top() instanceof AccountCancelActivity);
        return phone.top();
    }

    private Activity openBankList() {
        phone.click(phone.openMeTab().findViewById(R.id.layout_bankcard));
        assertTrue(phone.describe(), phone.top() instanceof BankListActivity);
        return phone.top();
    }

    /** Cash-out, started as its caller would, once its account checks have loaded. */
    private Activity openCashOut() {
        phone.home();
        phone.start(new Intent(app, CashOutActivity.class));
        Activity cashOut = phone.settle();
        EditText amount = cashOut.findViewById(R.id.et_amount);
        phone.waitFor("the balance", () -> amount.getHint() != null && amount.getHint().length() > 0);
        return cashOut;
    }

    /** The bank from the wheel (its first, 中国工商银行) and 北京市 from the address picker. */
    private void chooseBankAndPlace(Activity add) {
        phone.click(add.findViewById(R.id.layout_bank_name));
        phone.waitFor("the bank wheel", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.wp_bank) != null);
        phone.click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        choosePlace(add);
        assertEquals("北京市", text(add, R.id.tv_bank_address));
    }

    /** 北京市, 北京市 from the address picker, starting on its province tab. */
    private void choosePlace(Activity add) {
        phone.click(add.findViewById(R.id.layout_bank_address));
        Dialog picker = ShadowDialog.getLatestDialog();
        phone.click(picker.findViewById(R.id.tv_province_title));
        phone.click(phone.row((RecyclerView) picker.findViewById(R.id.rv_province), "北京市"));
        phone.click(phone.row((RecyclerView) picker.findViewById(R.id.rv_city), "北京市"));
        phone.click(picker.findViewById(R.id.tv_confirm));
    }

    private void payWith(Activity cashOut, String payPassword) {
        phone.click(cashOut.findViewById(R.id.btn_cash_out));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        ((EditText) pay.findViewById(R.id.et_pay)).setText(payPassword);
        phone.settle();
    }

    private static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }
}
