/*
 * Part of the stand-in for the app's server (see Backend): sign-up, log-in (password salted with
 * a one-time string, SMS code, silent re-login of a trusted device), captcha tickets, SMS codes,
 * passwords and phone changes, the driver's profile, ID card and licence records and their states.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AccountApi {
    /** Failed password log-ins before a captcha is asked for (6020), and before the account locks (6050). */
    static final int CAPTCHA_AFTER = 3;
    static final int LOCK_AFTER = 5;

    private final Store store;

    AccountApi(Backend b) {
        store = b.store;
        b.open("SYS/V2/PostRandomString", this::randomString);
        b.open("ORG/V2_3/PostAppDriverLogin", this::login);
        b.open("SYS/V2_2/PostLoginSmsVerifyCode", r -> captchaSms(r, "login", true));
        b.open("SYS/V2_2/PostRegistSmsVerifyCode", r -> captchaSms(r, "register", false));
        b.open("SYS/v2_1/PostSmsVerifyCode", this::sms);
        b.open("ORG/V2/PostRegister", this::register);
        b.open("ORG/V2_2/PostVerificationLogin", this::verifyDevice);
        b.open("ORG/V2/PostResetLoginPwd", this::resetPassword);
        b.open("SYS/V2/GetPrivacyTreaty", this::privacy);
        b.route("ORG/V2/PostSetLoginPwd", this::setPassword);
        b.route("ORG/V2/PostSetORGPayPassword", this::setPayPassword);
        b.route("ORG/V2/PostChangeMobile", this::changeMobile);
        b.route("ORG/V2/ForgetOriginMobile", this::applyMobile);
        b.route("ORG/V2/PostAppLogout", r -> {
            store.sessions.remove(r.session.key);
            return J.ok();
        });
        b.route("ORG/V2/PostAccountCancellation", this::cancel);
        b.route("ORG/V2/GetUserInfoForDriver", r -> J.ok("userInfo", info(r.me()), "isTruckApproved", TruckApi.approved(r.me())));
        b.route("ORG/V2/POSTUserLogo", this::avatar);
        b.route("ORG/V2/GetOrgQRCode", this::myQr);
        b.route("ORG/V2/PostUserCommunist", this::communist);
        b.route("ORG/V2_1/GetUserIDCardAndLicenseState", r -> J.ok("userState", userState(r.me()), "idState", idState(r.me()),
                "driverLicenseState", licenseState(r.me()), "communistState", r.me().communist));
        b.route("ORG/V2/PostUserIDCardInfo", r -> idCard(r, true));
        b.route("ORG/V2/PostUpdateUserIDCardInfo", r -> idCard(r, true));
        b.route("ORG/V2/PostUserIDCardFrontUrlInfo", r -> idCard(r, false));
        b.route("ORG/V2/PostUserDriverLicenseCardInfo", this::license);
        b.route("ORG/V2/PostUpdateUserDriverLicenseCardInfo", this::license);
        b.route("ORD/V2/PostEditDriverQualificationImg", this::qualification);
        b.route("ORG/V2/GetPageState", r -> J.ok("PageState", userState(r.me()), "DriverState", licenseState(r.me()), "Url", ""));
    }

    // ---- log-in and sign-up

    /** The one-time salt: for a log-in name, or (no name: cash-out) for the session that asks. */
    private Object randomString(Req r) {
        String name = r.s("LoginName");
        if (name.isEmpty()) {
            r.me();
            return J.ok("code", store.salt("pay|" + r.session.key));
        }
        return J.ok("code", store.salt("login|" + name));
    }

    private Object login(Req r) {
        String name = r.s("LoginName");
        String appId = r.s("AppID");
        Store.User u = store.byPhone(name);
        if ("1".equals(r.s("Type"))) {
            if (!store.checkSms(name, "login", r.s("SmsVerifyCode"))) {
                return J.err(6011, "验证码错误或已过期");
            }
            if (u == null) {
                return J.err(6001, "该手机号未注册");
            }
            u.apps.add(appId);
            u.failures = 0;
            u.locked = false;
            return session(u, appId);
        }
        if (u == null) {
            return J.err(6001, "该手机号未注册");
        }
        if (u.locked) {
            return locked();
        }
        if (!r.has("Pwd")) {
            // the silent re-login after a 401: no password, so only from a device this driver verified
            return u.apps.contains(appId) ? session(u, appId) : J.err(6003, "登录已失效，请重新登录");
        }
        if (u.failures >= CAPTCHA_AFTER && !store.passCaptcha(r.s("Ticket"), r.s("Randstr"))) {
            return J.err(6020, "请完成安全验证");
        }
        String salt = store.salts.remove("login|" + name);
        if (salt == null || !Store.md5(u.pwd + salt).equalsIgnoreCase(r.s("Pwd"))) {
            if (++u.failures >= LOCK_AFTER) {
                u.locked = true;
                return locked();
            }
            return J.err(6002, "密码错误");
        }
        u.failures = 0;
        return session(u, appId);
    }

    private static JsonObject locked() {
        JsonObject o = J.err(6050, "密码错误次数过多，账号已锁定，请用验证码登录或找回密码");
        o.addProperty("Message", 1);
        return o;
    }

    /** A new session; from a device the driver has not verified it stays inactive (LoginState "0") until PostVerificationLogin. */
    private JsonObject session(Store.User u, String appId) {
        boolean trusted = u.apps.contains(appId);
        Store.Session s = store.newSession(u, appId, trusted);
        return J.ok("UserID", u.id, "SessionID", s.id, "SessionKey", s.key, "Phone", u.phone, "LoginState", trusted ? "1" : "0",
                "PhoneState", "1", "Cid", "", "Sid", "", "TianyuURL", "file:///android_asset/tianyu.html", "CaptchaAppId", "");
    }

    private Object captchaSms(Req r, String codeType, boolean registered) {
        if (!store.passCaptcha(r.s("Ticket"), r.s("Randstr"))) {
            return J.err(6021, "安全验证未通过");
        }
        return send(r.s("Mobile"), codeType, registered);
    }

    private Object sms(Req r) {
        String codeType = r.s("CodeType");
        return send(r.s("Mobile"), codeType, !codeType.equals("Forget") && !codeType.equals("PhoneReset2"));
    }

    private Object send(String phone, String codeType, boolean registered) {
        if (!phone.matches("1\\d{10}")) {
            return J.err(6010, "手机号格式不正确");
        }
        if ((store.byPhone(phone) != null) != registered) {
            return J.err(6012, registered ? "该手机号未注册" : "该手机号已注册");
        }
        store.sendSms(phone, codeType);
        return J.ok();
    }

    private Object register(Req r) {
        String phone = r.s("LoginName");
        if (!phone.matches("1\\d{10}") || r.s("Password").isEmpty()) {
            return J.err(6010, "请填写正确的手机号和密码");
        }
        if (store.byPhone(phone) != null) {
            return J.err(6012, "该手机号已注册");
        }
        if (!store.checkSms(phone, "register", r.s("SmsVerifyCode"))) {
            return J.err(6011, "验证码错误或已过期");
        }
        return session(store.register(phone, r.s("Password"), r.s("AppID")), r.s("AppID"));
    }

    /** Trusts the device after an SMS code and activates the sessions it was given. */
    private Object verifyDevice(Req r) {
        Store.User u = store.byPhone(r.s("Phone"));
        if (u == null || !store.checkSms(u.phone, "validate", r.s("SmsVerifyCode"))) {
            return J.err(6011, "验证码错误或已过期");
        }
        String appId = r.s("APPID");
        u.apps.add(appId);
        for (Store.Session s : store.sessions.values()) {
            if (s.user == u && s.appId.equals(appId)) {
                s.active = true;
            }
        }
        return J.ok();
    }

    private Object privacy(Req r) {
        if (r.user != null) {
            r.user.privacy = Store.now();
        }
        return J.ok();
    }

    // ---- passwords and phone

    private Object resetPassword(Req r) {
        Store.User u = store.byPhone(r.s("Phone"));
        if (u == null || !store.checkSms(u.phone, "resetpassword", r.s("VerificationCode"))) {
            return J.err(6011, "验证码错误或已过期");
        }
        if (r.s("NewPassWord").isEmpty()) {
            return J.err(6013, "请输入新密码");
        }
        u.pwd = r.s("NewPassWord");
        u.failures = 0;
        u.locked = false;
        return J.ok();
    }

    private Object setPassword(Req r) {
        Store.User u = r.me();
        if (!u.pwd.equalsIgnoreCase(r.s("orignPwd"))) {
            return J.err(6002, "原密码错误");
        }
        if (r.s("currentPwd").isEmpty()) {
            return J.err(6013, "请输入新密码");
        }
        u.pwd = r.s("currentPwd");
        return J.ok();
    }

    private Object setPayPassword(Req r) {
        Store.User u = r.me();
        if (!u.phone.equals(r.s("Mobile")) || !store.checkSms(u.phone, "PayPwd", r.s("Code"))) {
            return J.err(6011, "验证码错误或已过期");
        }
        if (r.s("PayPwd").isEmpty() || !r.s("PayPwd").equals(r.s("OldPayPwd"))) {
            return J.err(6013, "两次输入的支付密码不一致");
        }
        u.payPwd = r.s("PayPwd");
        return J.ok();
    }

    private Object changeMobile(Req r) {
        Store.User u = r.me();
        String next = r.s("CurrentMobile");
        if (store.byPhone(next) != null) {
            return J.err(6012, "该手机号已注册");
        }
        if (!u.phone.equals(r.s("OrignMobile")) || !store.checkSms(u.phone, "PhoneReset1", r.s("OrignCode"))
                || !store.checkSms(next, "PhoneReset2", r.s("CurrentCode"))) {
            return J.err(6011, "验证码错误或已过期");
        }
        u.phone = next;
        return J.ok();
    }

    /** The old phone is lost: the new one, proven by its code, is filed as an application for the operator. */
    private Object applyMobile(Req r) {
        Store.User u = r.me();
        String next = r.s("Mobile");
        if (!store.checkSms(next, "Forget", r.s("Code"))) {
            return J.err(6011, "验证码错误或已过期");
        }
        u.applications.add(J.obj("Mobile", next, "InputDate", Store.now(), "State", 0));
        return J.ok();
    }

    private Object cancel(Req r) {
        Store.User u = r.me();
        List<String> reasons = new ArrayList<>();
        for (Store.Order o : store.ordersOf(u)) {
            if (OrderApi.running(o.state)) {
                reasons.add("订单" + J.s(o.d, "OrderBillCode") + "尚未完成");
            }
        }
        if (u.balance > 0) {
            reasons.add("账户余额尚未提现");
        }
        if (!reasons.isEmpty()) {
            JsonObject refused = J.err(6060, "账户暂不能注销");
            refused.add("ErrorList", J.arr(reasons));
            return refused;
        }
        store.users.remove(u.id);
        return J.ok("ErrorList", J.arr(reasons));
    }

    // ---- profile and records

    static JsonObject info(Store.User u) {
        return J.obj("UserID", u.id, "ORGID", u.orgId, "ORGRole", "3", "UserName", u.name, "LoginName", u.phone, "Phone", u.phone,
                "ICCode", u.icCode, "ImgUser", u.avatar, "cImgUser", u.avatar, "ImgURL", u.avatar, "InputDate", u.inputDate,
                "IdCardFrontUrl", J.s(u.idCard, "idcardFrontUrl"), "IdCardBackUrl", J.s(u.idCard, "idcardBackUrl"),
                "DriverLicenseUrl", J.s(u.license, "driverLicenseUrl"), "IMGQualificationURL", u.qualification,
                "QualificationState", u.qualification.isEmpty() ? 0 : 2, "ICState", userState(u) == 2 ? 1 : 0,
                "PhoneState", "0", "State", u.locked ? "1" : "0");
    }

    private Object avatar(Req r) {
        Store.User u = r.me();
        JsonObject in = r.o("userInfo");
        JsonObject image = J.o(in, "cImgUser");
        String url = store.saveImage(J.s(image, "FileBase64"), J.s(image, "ImgFileName"));
        if (url.isEmpty()) {
            return J.err(6036, "请选择头像图片");
        }
        u.avatar = url;
        return J.ok("userInfo", info(u), "isTruckApproved", TruckApi.approved(u));
    }

    private Object myQr(Req r) {
        Store.User u = r.me();
        int state = userState(u);
        return J.ok("QRCodeID", u.qrCodeId, "ORGID", u.orgId, "ORGName", u.name.isEmpty() ? u.phone : u.name, "HeadImgUrl", u.avatar,
                "QRCodeType", 10, "userState", state, "OrgAuthState", state == 2 ? 2 : 0, "ICState", state == 2 ? 1 : 0);
    }

    private Object communist(Req r) {
        int state = r.i("communistState", 0);
        if (state != 1 && state != 2 || r.s("address").isEmpty()) {
            return J.err(6037, "请选择身份并填写地址");
        }
        r.me().communist = state;
        r.me().address = r.s("address");
        return J.ok();
    }

    /** The ID card: both sides with the holder's data, or (renewal) the expiry side alone. */
    private Object idCard(Req r, boolean bothSides) {
        Store.User u = r.me();
        if (!bothSides && u.idCard == null) {
            return J.err(6030, "请先提交身份证信息");
        }
        JsonObject card = bothSides ? new JsonObject() : u.idCard.deepCopy();
        for (Map.Entry<String, JsonElement> e : r.p.entrySet()) {
            if (e.getValue().isJsonPrimitive() && (bothSides || e.getKey().equals("idcardFrontUrl") || e.getKey().equals("expiredDate"))) {
                card.add(e.getKey(), e.getValue());
            }
        }
        if (J.s(card, "idcardFrontUrl").isEmpty() || J.s(card, "idcardBackUrl").isEmpty() || J.s(card, "name").isEmpty()
                || J.s(card, "idNo").isEmpty()) {
            return J.err(6031, "身份证信息不完整");
        }
        if (expired(J.s(card, "expiredDate"), 0)) {
            return J.err(6032, "身份证已过期");
        }
        u.idCard = card;
        u.name = J.s(card, "name");
        u.icCode = J.s(card, "idNo");
        return J.ok();
    }

    /** The driving licence; a hand-edited one (IsArtificial 1) is reviewed here at once, on the same checks. */
    private Object license(Req r) {
        Store.User u = r.me();
        JsonObject license = r.p.deepCopy();
        if (J.s(license, "driverLicenseUrl").isEmpty() || J.s(license, "driverLicenseCardNo").isEmpty() || J.s(license, "name").isEmpty()) {
            return J.err(6033, "驾驶证信息不完整");
        }
        if (u.idCard != null && !J.s(license, "name").equals(u.name)) {
            return J.err(6035, "驾驶证姓名与身份证不一致");
        }
        if (expired(J.s(license, "expiredDate"), 0)) {
            return J.err(6034, "驾驶证已过期");
        }
        u.license = license;
        return J.ok();
    }

    private Object qualification(Req r) {
        if (r.s("path").isEmpty()) {
            return J.err(6038, "请上传从业资格证");
        }
        r.me().qualification = r.s("path");
        return J.ok();
    }

    // ---- verification states, as the app reads them

    static boolean expired(String date, int withinDays) {
        int day = Store.day(date);
        return day != 0 && day < Store.today(withinDays);
    }

    /** 0 none, 2 valid, 5 expired (the expiry side again). */
    static int idState(Store.User u) {
        return u.idCard == null ? 0 : expired(J.s(u.idCard, "expiredDate"), 0) ? 5 : 2;
    }

    /** 1 none, 2 valid, 3 expired, 4 expires within 30 days. */
    static int licenseState(Store.User u) {
        if (u.license == null) {
            return 1;
        }
        String date = J.s(u.license, "expiredDate");
        return expired(date, 0) ? 3 : expired(date, 30) ? 4 : 2;
    }

    /** 0 unverified, 1 a verified record needs renewing, 2 verified. */
    static int userState(Store.User u) {
        int license = licenseState(u);
        if (idState(u) == 2 && (license == 2 || license == 4)) {
            return 2;
        }
        return u.idCard != null && u.license != null ? 1 : 0;
    }
}
