package com.evlatra.qiyun;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evlatra.qiyun.UI.LoginActivity;
import com.evlatra.qiyun.UI.MainActivity;
import com.evlatra.qiyun.UI.SignupActivity;
import com.evlatra.qiyun.UI.SignupCertActivity;
import com.evlatra.qiyun.UI.SplashActivity;
import com.evlatra.qiyun.UI.TianyuWebActivity;
import com.evlatra.qiyun.UI.ValidatePhoneActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start and login jobs (jobs.md §0–1), each from the launcher through the app's own screens
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /** A phone that the stand-in seeds nothing for. */
    private static final String NUMBER = "13612345678";

    @Rule
    public final Driver driver = new Driver();

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("qiyun", 0);
    private final Phone phone = new Phone();

    // ---- the start

    @Test
    public void start_withNoStoredSessionEndsOnLogin() {
        returningUser();
        phone.launch();
        assertTop(LoginActivity.class);
        assertTrue(phone.texts().contains(app.getString(R.string.login_title_pswd)));
    }

    @Test
    public void firstRunShowsIntroWhoseLastPageLeadsToLogin() {
        Activity splash = phone.launch();
        assertTop(SplashActivity.class);
        ViewPager pager = splash.findViewById(R.id.vp_splash);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        phone.settle();
        phone.click(pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.btn_next));
        assertFalse(prefs.getBoolean("first_run_key", true));
        assertTop(LoginActivity.class);
    }

    @Test
    public void agreementDenyStoresNothingAgreeStoresTheVersion() {
        prefs.edit().putBoolean("first_run_key", false).commit();
        phone.launch();
        agreementButton(R.id.btn_negative).performClick();
        assertEquals(0, prefs.getInt("version_code", 0));

        phone.start(new Intent(app, LoginActivity.class));
        phone.settle();
        agreementButton(R.id.btn_positive).performClick();
        assertEquals(144, prefs.getInt("version_code", 0));
        assertTrue(prefs.getBoolean("need_upload_agree", false));

        int shown = ShadowDialog.getShownDialogs().size();
        phone.start(new Intent(app, LoginActivity.class));
        phone.settle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void agreementLinkOpensItsPageWithItsTitle() {
        returningUser();
        phone.launch();
        clickSpan((TextView) phone.top().findViewById(R.id.tv_cert), "用户协议");
        assertEquals(app.getString(R.string.user_agreement_title), Phone.text(phone.top(), R.id.tv_header_center));
        phone.click(phone.top().findViewById(R.id.tv_header_left));
        clickSpan((TextView) phone.top().findViewById(R.id.tv_signup), "去注册");
        assertTop(SignupActivity.class);
        clickSpan((TextView) phone.top().findViewById(R.id.tv_cert), "隐私政策");
        Activity page = assertTop(SignupCertActivity.class);
        assertEquals(app.getString(R.string.privacy_agreement_title), Phone.text(page, R.id.tv_header_center));
        assertEquals("https://privacy.freight.example/index1.html",
                shadowOf((WebView) page.findViewById(R.id.wv_eula)).getLastLoadedUrl());
        phone.click(page.findViewById(R.id.tv_header_left));
        assertTop(SignupActivity.class);
    }

    // ---- resuming a stored session

    @Test
    public void storedSessionResumesThroughCountdownToMain() throws Exception {
        driver.signUp(NUMBER);
        returningUser();
        resumesAtNextStart();
    }

    // ---- password log-in

    @Test
    public void passwordLoginStoresSessionAndOpensMain() throws Exception {
        driver.register(NUMBER, Driver.PASSWORD, Driver.DEVICE);
        returningUser();
        phone.launch();
        loginWithPassword(Driver.PASSWORD);
        assertTop(MainActivity.class);
        assertSessionStored();
    }

    @Test
    public void wrongPasswordAndEmptyPhoneAreRefused() throws Exception {
        driver.register(NUMBER, Driver.PASSWORD, Driver.DEVICE);
        returningUser();
        phone.launch();
        phone.click(phone.top().findViewById(R.id.btn_login));
        assertEquals(app.getString(R.string.toast_warning_phone_not_empty), ShadowToast.getTextOfLatestToast());

        loginWithPassword("abc999");
        assertTop(LoginActivity.class);
        assertTrue(phone.top().findViewById(R.id.layout_toast).isShown());
        assertEquals("密码错误", Phone.text(phone.top(), R.id.tv_toast));
        assertEquals("", prefs.getString("session_key", ""));
    }

    @Test
    public void captchaAfterFailuresThenLoginKeepsSessionForNextStart() throws Exception {
        driver.register(NUMBER, Driver.PASSWORD, Driver.DEVICE);
        returningUser();
        phone.launch();
        for (int i = 0; i < 3; i++) {
            loginWithPassword("abc999");
        }
        loginWithPassword(Driver.PASSWORD);
        assertTop(TianyuWebActivity.class);
        answerCaptcha();
        assertTop(MainActivity.class);
        assertSessionStored();

        resumesAtNextStart();
    }

    @Test
    public void lockedAccountIsToldBySystemToastAndKeepsPreferences() throws Exception {
        driver.register(NUMBER, Driver.PASSWORD, Driver.DEVICE);
        returningUser();
        phone.launch();
        for (int i = 0; i < 5; i++) {
            loginWithPassword("abc999");
            if (phone.top() instanceof TianyuWebActivity) {
                answerCaptcha();
            }
        }
        loginWithPassword(Driver.PASSWORD);
        assertTop(LoginActivity.class);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("锁定"));
        assertEquals(144, prefs.getInt("version_code", 0));
    }

    @Test
    public void newDeviceValidatesPhoneBySmsAndKeepsSessionForNextStart() throws Exception {
        driver.register(NUMBER, Driver.PASSWORD, "another-phone");
        returningUser();
        phone.launch();
        loginWithPassword(Driver.PASSWORD);
        assertTop(ValidatePhoneActivity.class);
        assertEquals("", prefs.getString("session_key", ""));
        phone.type(phone.top(), R.id.et_verify_code, driver.server().lastSmsCode(NUMBER));
        phone.top().findViewById(R.id.btn_check).performClick();
        phone.waitFor("the home screen", () -> phone.top() instanceof MainActivity);
        assertSessionStored();

        resumesAtNextStart();
    }

    // ---- SMS log-in and the captcha

    @Test
    public void smsCodeLoginAfterCaptchaOpensMain() throws Exception {
        driver.register(NUMBER, Driver.PASSWORD, "another-phone");
        returningUser();
        phone.launch();
        phone.click(phone.top().findViewById(R.id.tv_val_title));
        phone.type(phone.top(), R.id.et_phone, NUMBER);
        phone.click(phone.top().findViewById(R.id.img_cert_checked));
        phone.click(phone.top().findViewById(R.id.tv_val));
        assertTop(TianyuWebActivity.class);
        answerCaptcha();
        assertTop(LoginActivity.class);
        assertFalse(phone.top().findViewById(R.id.tv_val).isEnabled());
        phone.type(phone.top(), R.id.et_val, driver.server().lastSmsCode(NUMBER));
        phone.top().findViewById(R.id.btn_login).performClick();
        phone.waitFor("the home screen", () -> phone.top() instanceof MainActivity);
        assertSessionStored();
    }

    @Test
    public void captchaPageIsTheBundledOneAndClosingItSendsNoCode() {
        returningUser();
        phone.launch();
        phone.click(phone.top().findViewById(R.id.tv_val_title));
        phone.type(phone.top(), R.id.et_phone, NUMBER);
        phone.click(phone.top().findViewById(R.id.tv_val));
        Activity captcha = assertTop(TianyuWebActivity.class);
        assertEquals("file:///android_asset/tianyu.html", shadowOf((WebView) captcha.findViewById(R.id.wv)).getLastLoadedUrl());
        phone.click(captcha.findViewById(R.id.tv_header_left_close));
        assertTop(LoginActivity.class);
        assertNull(driver.server().lastSmsCode(NUMBER));
    }

    // ---- sign-up

    @Test
    public void signupWithSmsCodeOpensMainWithSession() throws Exception {
        returningUser();
        phone.launch();
        clickSpan((TextView) phone.top().findViewById(R.id.tv_cert), "用户协议");
        assertEquals(app.getString(R.string.user_agreement_title), Phone.text(phone.top(), R.id.tv_header_center));
        phone.click(phone.top().findViewById(R.id.tv_header_left));
        clickSpan((TextView) phone.top().findViewById(R.id.tv_signup), "去注册");
        assertTop(SignupActivity.class);
        phone.type(phone.top(), R.id.et_username, NUMBER);
        phone.click(phone.top().findViewById(R.id.tv_val));
        answerCaptcha();
        phone.type(phone.top(), R.id.et_val, driver.server().lastSmsCode(NUMBER));
        phone.type(phone.top(), R.id.et_password, Driver.PASSWORD);
        phone.type(phone.top(), R.id.et_password_confirm, Driver.PASSWORD);
        phone.click(phone.top().findViewById(R.id.img_cert_checked));
        phone.top().findViewById(R.id.btn_signup).performClick();
        phone.waitFor("the home screen", () -> phone.top() instanceof MainActivity);
        assertSessionStored();
    }

    // ---- re-login on 401 and the forced logout

    @Test
    public void endedSessionIsRenewedSilentlyOnATrustedDevice() throws Exception {
        driver.register(NUMBER, Driver.PASSWORD, Driver.DEVICE);
        returningUser();
        prefs.edit().putString("session_key", "ended").putString("SessionID", "ended").putString("username_key", NUMBER).commit();
        resumesAtNextStart();
        assertFalse("ended".equals(prefs.getString("session_key", "")));
    }

    @Test
    public void refusedReloginLogsOutToLogin() throws Exception {
        driver.register(NUMBER, Driver.PASSWORD, "another-phone");
        returningUser();
        prefs.edit().putString("session_key", "ended").putString("SessionID", "ended").putString("username_key", NUMBER).commit();
        phone.launch();
        assertTop(LoginActivity.class);
        assertEquals("", prefs.getString("username_key", ""));
    }

    // ---- helpers

    /** The intro seen and the agreement accepted, as after an earlier run. */
    private void returningUser() {
        prefs.edit().putBoolean("first_run_key", false).putInt("version_code", 144).commit();
    }

    private void loginWithPassword(String password) throws InterruptedException {
        Thread.sleep(1100); // the login button takes one tap a second
        phone.type(phone.top(), R.id.et_username, NUMBER);
        phone.type(phone.top(), R.id.et_password, password);
        if (!phone.top().findViewById(R.id.btn_login).isEnabled()) {
            phone.click(phone.top().findViewById(R.id.img_cert_checked));
        }
        phone.click(phone.top().findViewById(R.id.btn_login));
    }

    /** Plays the captcha page's part: its script (which does not run here) answers through the bridge the activity adds. */
    private void answerCaptcha() throws Exception {
        WebView web = phone.top().findViewById(R.id.wv);
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        String randstr = Long.toString(System.nanoTime(), 36);
        String json = "{\"ret\":0,\"ticket\":\"t." + randstr + ".1\",\"randstr\":\"" + randstr + "\"}";
        java.lang.reflect.Method handle = bridge.getClass().getMethod("handleData", String.class);
        handle.setAccessible(true); // the bridge is an anonymous class of the activity's
        handle.invoke(bridge, json);
        phone.settle();
    }

    private void clickSpan(TextView view, String words) {
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(words);
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(view);
        phone.settle();
    }

    private View agreementButton(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View button = d.getWindow().findViewById(id);
            if (d.isShowing() && button != null) {
                return button;
            }
        }
        throw new AssertionError("no agreement dialog showing over " + phone.describe());
    }

    /** A new start of the app passes the countdown screen and reaches home. */
    private void resumesAtNextStart() {
        new Phone().home();
    }

    private Activity assertTop(Class<? extends Activity> screen) {
        Activity top = phone.settle();
        assertEquals(phone.describe(), screen, top == null ? null : top.getClass());
        return top;
    }

    private void assertSessionStored() {
        assertFalse(prefs.getString("session_key", "").isEmpty());
        assertFalse(prefs.getString("SessionID", "").isEmpty());
        assertEquals(NUMBER, prefs.getString("username_key", ""));
    }
}
