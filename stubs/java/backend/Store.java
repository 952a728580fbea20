/*
 * Part of the stand-in for the app's server (see Backend): the in-memory records. Drivers with
 * their sessions and records, shipper organisations, orders, one-time secrets (login salts, SMS
 * codes, upload signatures, captcha tickets) and stored files. The starting records come from
 * backend/data.json; what is seeded for "driverPhone" is bound to the driver who registers it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    static final long SMS_TTL = 5 * 60 * 1000L;

    static final class Session {
        final String key = uuid().replace("-", "");
        final String id = uuid();
        final User user;
        final String appId;
        boolean active;

        Session(User user, String appId, boolean active) {
            this.user = user;
            this.appId = appId;
            this.active = active;
        }
    }

    static final class User {
        final String id = uuid();
        final String orgId = uuid();
        final String qrCodeId = uuid();
        final String inputDate = now();
        String phone;
        String pwd;
        String payPwd;
        String name = "";
        String icCode = "";
        String avatar = "";
        String qualification = "";
        String address = "";
        String privacy = "";
        int communist;
        int failures;
        boolean locked;
        int newRelations;
        double balance;
        JsonObject idCard;
        JsonObject license;
        JsonObject location;
        final Set<String> apps = new HashSet<>();
        final List<JsonObject> cards = new ArrayList<>();
        final List<JsonObject> trucks = new ArrayList<>();
        final List<JsonObject> withdrawals = new ArrayList<>();
        final List<JsonObject> messages = new ArrayList<>();
        final List<JsonObject> feedback = new ArrayList<>();
        final List<JsonObject> applications = new ArrayList<>();
        /** Shipper organisation ID to {ORGRelationID, State (1 invited, 2 added), InputDate}. */
        final Map<String, JsonObject> relations = new LinkedHashMap<>();
    }

    static final class Order {
        /** The seeded fields: bill code, shipper, money, addresses, goods, document requirements. */
        final JsonObject d;
        int state;
        String driverId = "";
        String truckId = "";
        String truckCode;
        String realStart;
        String realEnd;
        String endDate;
        String bankAccountId = "";
        boolean deleted;
        final JsonArray charges;
        final JsonObject delivery = new JsonObject();
        final JsonObject unloading = new JsonObject();
        JsonObject health;
        final JsonArray files = new JsonArray();
        int driverPoint;
        String driverRemark = "";

        Order(JsonObject d) {
            this.d = d;
            state = J.i(d, "NewShipmentState");
            truckCode = J.s(d, "TruckCode");
            realStart = J.s(d, "RealStartDate");
            realEnd = J.s(d, "RealEndDate");
            endDate = J.s(d, "EndDate");
            charges = J.a(d, "charges");
            for (JsonElement c : charges) {
                JsonObject charge = c.getAsJsonObject();
                charge.addProperty("OrderChargeID", uuid());
                if (!charge.has("State")) {
                    charge.addProperty("State", 10);
                }
            }
        }

        String id() {
            return J.s(d, "OrderID");
        }

        boolean needs(String section, String... flags) {
            for (String flag : flags) {
                if (J.i(J.o(d, section), flag) == 1) {
                    return true;
                }
            }
            return false;
        }
    }

    final JsonObject data;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, JsonObject> orgs = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, String[]> smsCodes = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final Map<String, String> salts = new HashMap<>();
    final Map<String, String> signs = new HashMap<>();
    final Set<String> tickets = new HashSet<>();
    final Map<String, byte[]> files = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    /** This server's own base URL, for the URLs of the files it stores. */
    String url = "";

    Store(JsonObject data) {
        this.data = data;
        relativeDates(data);
        for (JsonElement e : J.a(data, "orgs")) {
            orgs.put(J.s(e.getAsJsonObject(), "ORGID"), e.getAsJsonObject());
        }
        for (JsonElement e : J.a(data, "orders")) {
            orders.add(new Order(e.getAsJsonObject()));
        }
    }

    static Store load() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/backend/data.json")) {
            if (in == null) {
                throw new IOException("backend/data.json is not on the class path");
            }
            return new Store(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    // ---- drivers and sessions

    User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** A new driver; what the data file seeds for this phone (orders, customers, messages, wallet, ID card, licence) becomes theirs. */
    User register(String phone, String pwd, String appId) {
        User u = new User();
        u.phone = phone;
        u.pwd = pwd;
        u.apps.add(appId);
        users.put(u.id, u);
        if (!phone.equals(J.s(data, "driverPhone"))) {
            return u;
        }
        for (Order o : orders) {
            if (J.s(o.d, "QRCodeID").isEmpty() && o.driverId.isEmpty()) {
                o.driverId = u.id;
            }
        }
        for (JsonObject org : orgs.values()) {
            if (J.i(org, "invite") == 1) {
                u.relations.put(J.s(org, "ORGID"), J.obj("ORGRelationID", uuid(), "State", 1, "InputDate", now()));
                u.newRelations++;
            }
        }
        for (JsonElement e : J.a(data, "messages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("MessageID", uuid());
            u.messages.add(m);
        }
        u.balance = J.d(J.o(data, "wallet"), "ORGRemains");
        String scan = saveImage(J.s(data, "documentScan"), "scan.png");
        u.idCard = J.o(data, "driverIdCard").deepCopy();
        u.idCard.addProperty("idcardFrontUrl", scan);
        u.idCard.addProperty("idcardBackUrl", scan);
        u.license = J.o(data, "driverLicense").deepCopy();
        u.license.addProperty("driverLicenseUrl", scan);
        u.name = J.s(u.idCard, "name");
        u.icCode = J.s(u.idCard, "idNo");
        return u;
    }

    Session session(String key) {
        Session s = key == null ? null : sessions.get(key);
        return s != null && s.active && users.containsKey(s.user.id) ? s : null;
    }

    Session newSession(User u, String appId, boolean active) {
        Session s = new Session(u, appId, active);
        sessions.put(s.key, s);
        return s;
    }

    // ---- one-time secrets

    String salt(String key) {
        String code = Long.toString(Math.abs(random.nextLong()), 36);
        salts.put(key, code);
        return code;
    }

    /** Issues a 4-digit code and "sends" it: there is no gateway, so it is printed for a person or a test. */
    String sendSms(String phone, String codeType) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone + "|" + codeType, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_TTL)});
        lastSms.put(phone, code);
        System.out.println("[backend] SMS to " + phone + " (" + codeType + "): " + code);
        return code;
    }

    /** True once for the code last sent to that phone for that use, within its time. */
    boolean checkSms(String phone, String codeType, String code) {
        String[] sent = smsCodes.get(phone + "|" + codeType);
        if (sent == null || !sent[0].equals(code) || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
            return false;
        }
        smsCodes.remove(phone + "|" + codeType);
        return true;
    }

    /**
     * Checks a captcha result as the captcha service would: the ticket the page issued is bound to
     * its randstr ("t.<randstr>.<stamp>") and passes once.
     */
    boolean passCaptcha(String ticket, String randstr) {
        return !randstr.isEmpty() && ticket.startsWith("t." + randstr + ".") && tickets.add(ticket);
    }

    // ---- files

    String saveFile(byte[] bytes, String name) {
        files.put(name, bytes);
        return url + "materialapp/" + name;
    }

    /** Stores an inline base64 image and returns its URL, "" when there is none. */
    String saveImage(String base64, String fileName) {
        if (base64.isEmpty()) {
            return "";
        }
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1) : "jpg";
        return saveFile(Base64.getMimeDecoder().decode(base64.substring(base64.indexOf(',') + 1)), uuid() + "." + ext);
    }

    // ---- orders and messages

    Order order(String id) {
        for (Order o : orders) {
            if (o.id().equals(id)) {
                return o;
            }
        }
        return null;
    }

    List<Order> ordersOf(User u) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (o.driverId.equals(u.id) && !o.deleted) {
                list.add(o);
            }
        }
        return list;
    }

    void message(User u, JsonObject org, int type, String title, String content, JsonObject urlParam) {
        u.messages.add(J.obj("MessageID", uuid(), "Sender", J.s(org, "ORGID"), "OrgID", J.s(org, "ORGID"),
                "OrgName", J.s(org, "ORGName"), "SenderRole", "2", "ImgURL", J.s(org, "LogoUrl"), "MessageType", type,
                "MessageTitle", title, "MessageContent", content, "MessageDate", now(), "IsRead", 0,
                "URLParam", urlParam == null ? "" : urlParam.toString()));
    }

    // ---- helpers

    static String uuid() {
        return UUID.randomUUID().toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String daysFromNow(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    /** A date's yyyyMMdd number (2030-01-31, 2030-1-5, 2030.01.31, 20300131); 0 for none (e.g. 长期). */
    static int day(String date) {
        String[] parts = date.trim().split("\\D+");
        if (parts.length >= 3 && parts[0].length() == 4 && parts[1].length() <= 2 && parts[2].length() <= 2) {
            return Integer.parseInt(parts[0]) * 10000 + Integer.parseInt(parts[1]) * 100 + Integer.parseInt(parts[2]);
        }
        String digits = date.replaceAll("\\D", "");
        return digits.length() < 8 ? 0 : Integer.parseInt(digits.substring(0, 8));
    }

    static int today(int plusDays) {
        return day(daysFromNow(plusDays));
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Pattern RELATIVE = Pattern.compile("([+-]\\d+)d(?: (\\d\\d:\\d\\d:\\d\\d))?");

    /** Seeded dates are written relative to the start, "+1d 08:00:00", so the records stay current. */
    private static void relativeDates(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                relativeDates(item);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                Matcher m = v.isJsonPrimitive() ? RELATIVE.matcher(v.getAsString()) : null;
                if (m != null && m.matches()) {
                    String date = daysFromNow(Integer.parseInt(m.group(1)));
                    entry.setValue(new com.google.gson.JsonPrimitive(m.group(2) == null ? date : date.substring(0, 11) + m.group(2)));
                } else {
                    relativeDates(v);
                }
            }
        }
    }
}
