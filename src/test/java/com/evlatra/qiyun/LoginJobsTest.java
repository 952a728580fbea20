package com.evlatra.qiyun;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evlatra.qiyun.UI.LoginActivity;
import com.evlatra.qiyun.UI.MainActivity;
import com.evlatra.qiyun.UI.SignupActivity;
import com.evlatra.qiyun.UI.SignupCertActivity;
import com.evlatra.qiyun.UI.SplashActivity;
import com.evlatra.qiyun.UI.TianyuWebActivity;
import com.evlatra.qiyun.UI.ValidatePhoneActivity;
import com.evlatra.qiyun.Utils.Md5Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.Scanner;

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

    private static final String DEVICE = "phone-under-test";
    private backend.Backend server;

    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;
    private Phone phone;
    private String number;

    @Before
    public void setUp() throws Exception {
        // the app's HTTP client keeps the first base URL it is given: every test serves on that port
        String api = System.getProperty("qiyun.api");
        server = backend.Backend.start(api == null ? 0 : URI.create(api).getPort()).useFor();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        prefs = app.getSharedPreferences("qiyun", 0);
        phone = new Phone();
        number = "13" + (100000000 + new Random().nextInt(900000000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- the start

    @Test
    public void launcherWithNoStoredSessionEndsOnLogin() {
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
        View next = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.btn_next);
        assertTrue(next.isShown());
        next.performClick();
        phone.settle();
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
        clickSpan((TextView) phone.top().findViewById(R.id.tv_signup), "去注册");
        phone.settle();
        assertTop(SignupActivity.class);
        clickSpan((TextView) phone.top().findViewById(R.id.tv_cert), "隐私政策");
        phone.settle();
        Activity page = assertTop(SignupCertActivity.class);
        assertEquals(app.getString(R.string.privacy_agreement_title), text(R.id.tv_header_center));
        assertEquals("https://privacy.freight.example/index1.html",
                shadowOf((WebView) page.findViewById(R.id.wv_eula)).getLastLoadedUrl());
        page.findViewById(R.id.tv_header_left).performClick();
        phone.settle();
        assertTop(SignupActivity.class);
    }

    // ---- resuming a stored session

    @Test
    public void storedSessionResumesThroughCountdownToMain() throws Exception {
        JsonObject session = register(number, "abc123", DEVICE);
        returningUser();
        prefs.edit().putString("session_key", session.get("SessionKey").getAsString())
                .putString("SessionID", session.get("SessionID").getAsString())
                .putString("username_key", number).commit();
        resumesAtNextStart();
    }

    // ---- password log-in

    @Test
    public void passwordLoginStoresSessionAndOpensMain() throws Exception {
        register(number, "abc123", DEVICE);
        returningUser();
        phone.launch();
        loginWithPassword("abc123");
        assertTop(MainActivity.class);
        assertSessionStored();
    }

    @Test
    public void wrongPasswordAndEmptyPhoneAreRefused() throws Exception {
        register(number, "abc123", DEVICE);
        returningUser();
        phone.launch();
        phone.top().findViewById(R.id.btn_login).performClick();
        phone.settle();
        assertEquals(app.getString(R.string.toast_warning_phone_not_empty), ShadowToast.getTextOfLatestToast());

        loginWithPassword("abc999");
        assertTop(LoginActivity.class);
        assertTrue(phone.top().findViewById(R.id.layout_toast).isShown());
        assertEquals("密码错误", text(R.id.tv_toast));
        assertEquals("", prefs.getString("session_key", ""));
    }

    @Test
    public void captchaAfterFailuresThenLoginKeepsSessionForNextStart() throws Exception {
        register(number, "abc123", DEVICE);
        returningUser();
        phone.launch();
        for (int i = 0; i < 3; i++) {
            loginWithPassword("abc999");
        }
        loginWithPassword("abc123");
        assertTop(TianyuWebActivity.class);
        answerCaptcha();
        assertTop(MainActivity.class);
        assertSessionStored();

        resumesAtNextStart();
    }

    @Test
    public void lockedAccountIsToldBySystemToastAndKeepsPreferences() throws Exception {
        register(number, "abc123", DEVICE);
        returningUser();
        phone.launch();
        for (int i = 0; i < 5; i++) {
            loginWithPassword("abc999");
            if (phone.top() instanceof TianyuWebActivity) {
                answerCaptcha();
            }
        }
        returningUser();
        loginWithPassword("abc123");
        assertTop(LoginActivity.class);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("锁定"));
        assertEquals(144, prefs.getInt("version_code", 0));
    }

    @Test
    public void newDeviceValidatesPhoneBySmsAndKeepsSessionForNextStart() throws Exception {
        register(number, "abc123", "another-phone");
        returningUser();
        phone.launch();
        loginWithPassword("abc123");
        assertTop(ValidatePhoneActivity.class);
        assertEquals("", prefs.getString("session_key", ""));
        type(R.id.et_verify_code, server.lastSmsCode(number));
        phone.top().findViewById(R.id.btn_check).performClick();
        phone.waitFor("the home screen", () -> phone.top() instanceof MainActivity);
        assertSessionStored();

        resumesAtNextStart();
    }

    // ---- SMS log-in and the captcha

    @Test
    public void smsCodeLoginAfterCaptchaOpensMain() throws Exception {
        register(number, "abc123", "another-phone");
        returningUser();
        phone.launch();
        phone.top().findViewById(R.id.tv_val_title).performClick();
        type(R.id.et_phone, number);
        phone.top().findViewById(R.id.img_cert_checked).performClick();
        phone.top().findViewById(R.id.tv_val).performClick();
        phone.settle();
        assertTop(TianyuWebActivity.class);
        answerCaptcha();
        assertTop(LoginActivity.class);
        assertFalse(phone.top().findViewById(R.id.tv_val).isEnabled());
        type(R.id.et_val, server.lastSmsCode(number));
        phone.top().findViewById(R.id.btn_login).performClick();
        phone.waitFor("the home screen", () -> phone.top() instanceof MainActivity);
        assertSessionStored();
    }

    @Test
    public void captchaPageIsTheBundledOneAndClosingItSendsNoCode() throws Exception {
        returningUser();
        phone.launch();
        phone.top().findViewById(R.id.tv_val_title).performClick();
        type(R.id.et_phone, number);
        phone.top().findViewById(R.id.tv_val).performClick();
        Activity captcha = phone.settle();
        String page = shadowOf((WebView) captcha.findViewById(R.id.wv)).getLastLoadedUrl();
        assertEquals("file:///android_asset/tianyu.html", page);
        try (InputStream in = app.getAssets().open("tianyu.html")) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("android.handleData("));
        }
        captcha.findViewById(R.id.tv_header_left_close).performClick();
        phone.settle();
        assertTop(LoginActivity.class);
        assertNull(server.lastSmsCode(number));
    }

    // ---- sign-up

    @Test
    public void signupWithSmsCodeOpensMainWithSession() throws Exception {
        returningUser();
        phone.launch();
        clickSpan((TextView) phone.top().findViewById(R.id.tv_signup), "去注册");
        phone.settle();
        assertTop(SignupActivity.class);
        type(R.id.et_username, number);
        phone.top().findViewById(R.id.tv_val).performClick();
        phone.settle();
        answerCaptcha();
        type(R.id.et_val, server.lastSmsCode(number));
        type(R.id.et_password, "abc123");
        type(R.id.et_password_confirm, "abc123");
        phone.top().findViewById(R.id.img_cert_checked).performClick();
        phone.top().findViewById(R.id.btn_signup).performClick();
        phone.waitFor("the home screen", () -> phone.top() instanceof MainActivity);
        assertSessionStored();
    }

    // ---- re-login on 401 and the forced logout

    @Test
    public void endedSessionIsRenewedSilentlyOnATrustedDevice() throws Exception {
        register(number, "abc123", DEVICE);
        returningUser();
        prefs.edit().putString("session_key", "ended").putString("SessionID", "ended").putString("username_key", number).commit();
        resumesAtNextStart();
        assertFalse("ended".equals(prefs.getString("session_key", "")));
    }

    @Test
    public void refusedReloginLogsOutToLogin() throws Exception {
        register(number, "abc123", "another-phone");
        returningUser();
        prefs.edit().putString("session_key", "ended").putString("SessionID", "ended").putString("username_key", number).commit();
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
        EditText name = phone.top().findViewById(R.id.et_username);
        name.setText("");
        type(R.id.et_username, number);
        ((EditText) phone.top().findViewById(R.id.et_password)).setText("");
        type(R.id.et_password, password);
        View cert = phone.top().findViewById(R.id.img_cert_checked);
        if (!phone.top().findViewById(R.id.btn_login).isEnabled()) {
            cert.performClick();
        }
        phone.top().findViewById(R.id.btn_login).performClick();
        phone.settle();
    }

    /** Plays the captcha page's part: its script answers through the bridge the activity adds. */
    private void answerCaptcha() throws Exception {
        WebView web = phone.top().findViewById(R.id.wv);
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        String randstr = Long.toString(System.nanoTime(), 36);
        String json = "{\"ret\":0,\"ticket\":\"t." + randstr + ".1\",\"randstr\":\"" + randstr + "\"}";
        java.lang.reflect.Method handle = bridge.getClass().getMethod("handleData", String.class);
        handle.setAccessible(true);
        handle.invoke(bridge, json);
        phone.settle();
    }

    /** Types one character at a time, as the keyboard does (the password watcher refuses pastes). */
    private void type(int id, String text) {
        EditText field = phone.top().findViewById(id);
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    private String text(int id) {
        return ((TextView) phone.top().findViewById(id)).getText().toString();
    }

    private void clickSpan(TextView view, String words) {
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(words);
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(view);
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
        Phone again = new Phone();
        again.launch();
        again.waitFor("the countdown to end", () -> again.top() instanceof MainActivity);
    }

    private Activity assertTop(Class<? extends Activity> screen) {
        Activity top = phone.settle();
        assertEquals(phone.describe(), screen, top == null ? null : top.getClass());
        return top;
    }

    private void assertSessionStored() {
        assertFalse(prefs.getString("session_key", "").isEmpty());
        assertFalse(prefs.getString("SessionID", "").isEmpty());
        assertEquals(number, prefs.getString("username_key", ""));
    }

    /** A driver signed up on the given device, straight on the stand-in; returns its log-in answer. */
    private JsonObject register(String mobile, String password, String device) throws Exception {
        String randstr = Long.toString(System.nanoTime(), 36);
        post("SYS/V2_2/PostRegistSmsVerifyCode", "Mobile=" + mobile + "&CodeType=register&Ticket=t." + randstr + ".1&Randstr=" + randstr);
        return post("ORG/V2/PostRegister", "LoginName=" + mobile + "&Password=" + Md5Utils.md5Hex(password)
                + "&SmsVerifyCode=" + server.lastSmsCode(mobile) + "&CodeType=register&ORGRole=3&AppID="
                + URLEncoder.encode(device, "UTF-8") + "&Phone=" + mobile);
    }

    private JsonObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject answer = new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
            assertEquals(answer.toString(), 0, answer.getAsJsonObject("error").get("ErrorCode").getAsInt());
            return answer;
        }
    }
}
