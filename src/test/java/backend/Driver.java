package backend;

import android.app.Application;
import android.provider.Settings;

import com.evlatra.qiyun.Utils.Md5Utils;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;

/**
 * The tests' side of the backend stand-in, as a JUnit rule: a fresh stand-in for each test, on the
 * one port that the app's HTTP client keeps, and the requests that the driver's earlier steps, other
 * phones and other parties make through its API: signing up (the session stored as LoginActivity
 * stores it), verification, trucks, bank cards, orders moved on to a state. In the stand-in's
 * package, to add orders, which no request of its API does.
 */
public final class Driver extends ExternalResource {
    /** The phone that the seed data gives orders O1001-O1006, a customer invitation, messages and a 1280.50 wallet. */
    public static final String SEEDED = "13800138000";
    /** The password that signUp registers. */
    public static final String PASSWORD = "abc12345";
    /** The phone's Android id, which the app sends as its AppID. */
    public static final String DEVICE = "phone-under-test";
    /** Where the truck is when the stand-in is told of accepting, departing and arriving. */
    private static final String HERE = "{\"Lat\":36.6512,\"Lng\":117.1201}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final OkHttpClient http = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS).build();
    private Backend server;
    private String session = "";
    private String truckId = "";
    private int tickets;

    @Override
    protected void before() throws IOException {
        // the app's HTTP client keeps the first base URL it is given: every test of a JVM serves on that port
        String api = System.getProperty("qiyun.api");
        server = Backend.start(api == null ? 0 : URI.create(api).getPort()).useFor();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    @Override
    protected void after() {
        server.stop();
    }

    public Backend server() {
        return server;
    }

    // ---- the driver

    /** Registers the phone with the password on the device (its AppID), as the sign-up screen does; returns the log-in answer. */
    public JsonObject register(String phone, String password, String device) throws IOException {
        String randstr = "r" + (++tickets);
        ok("SYS/V2_2/PostRegistSmsVerifyCode", "{\"Mobile\":\"" + phone + "\",\"Ticket\":\"t." + randstr + ".1\",\"Randstr\":\"" + randstr + "\"}");
        return ok("ORG/V2/PostRegister", "{\"LoginName\":\"" + phone + "\",\"Password\":\"" + Md5Utils.md5Hex(password) + "\",\"SmsVerifyCode\":\""
                + server.lastSmsCode(phone) + "\",\"CodeType\":\"register\",\"ORGRole\":3,\"AppID\":\"" + device + "\",\"Phone\":\"" + phone + "\"}");
    }

    /** Registers the phone with PASSWORD on this phone and stores the session as LoginActivity does. */
    public void signUp(String phone) throws IOException {
        JsonObject login = register(phone, PASSWORD, DEVICE);
        session = login.get("SessionKey").getAsString();
        PreferenceUtils.put(app, "session_key", session);
        PreferenceUtils.put(app, "username_key", phone);
        PreferenceUtils.put(app, "userid_key", login.get("UserID").getAsString());
        PreferenceUtils.put(app, "SessionID", login.get("SessionID").getAsString());
    }

    public void idCard() throws IOException {
        ok("ORG/V2/PostUserIDCardInfo", "{\"idcardFrontUrl\":\"" + image() + "\",\"idcardBackUrl\":\"" + image()
                + "\",\"name\":\"张三\",\"idNo\":\"110101199001011234\",\"expiredDate\":\"2099-01-01\"}");
    }

    public void licence() throws IOException {
        ok("ORG/V2/PostUserDriverLicenseCardInfo", "{\"driverLicenseUrl\":\"" + image()
                + "\",\"driverLicenseCardNo\":\"110101199001011234\",\"name\":\"张三\",\"expiredDate\":\"2099-01-01\"}");
    }

    /** A verified driver: ID card and driving licence on record, and the party-member survey answered. */
    public void verify() throws IOException {
        idCard();
        licence();
        ok("ORG/V2/PostUserCommunist", "{\"communistState\":2,\"address\":\"北京市朝阳区\"}");
    }

    /** The driver's profile (userInfo) as the stand-in holds it. */
    public JsonObject me() throws IOException {
        return call("ORG/V2/GetUserInfoForDriver", "{}").getAsJsonObject("userInfo");
    }

    /** A truck with its licence pages, and its road permit if asked; the orders are driven with it. Returns its id. */
    public String addTruck(String plate, String type, boolean permit) throws IOException {
        truckId = ok("ORG/V2/PostAddTruckAndTruckRoadPermit", "{\"truckCode\":\"" + plate + "\",\"truckCodeType\":\"" + type
                + "\",\"imgUrl\":\"" + image() + "\",\"imgUrl2\":\"" + image() + "\",\"frontImgUrl\":\"" + (permit ? image() : "") + "\"}")
                .getAsJsonObject("truckInfo").get("truckID").getAsString();
        return truckId;
    }

    /** A bank card of the driver's (bank B01 is 中国工商银行, B02 中国建设银行), at the branch in 北京市; returns its id. */
    public String addCard(String bankId, String number, String branch) throws IOException {
        return ok("FNS/V2_2/PostBankAct", "{\"BankAccount\":{\"BankID\":\"" + bankId + "\",\"BankAccountNum\":\"" + number
                + "\",\"AccountName\":\"张三\",\"ProvinceName\":\"北京市\",\"CityName\":\"北京市\",\"BranchName\":\"" + branch + "\"}}")
                .getAsJsonObject("bankAccount").get("BankAccountID").getAsString();
    }

    // ---- orders

    /** More new orders, copies of O1001, which the driver who registers the seeded phone afterwards gets. */
    public void addNewOrders(int count) {
        synchronized (server.store) {
            for (int i = 1; i <= count; i++) {
                JsonObject d = server.store.order("O1001").d.deepCopy();
                d.addProperty("OrderID", "O9" + i);
                d.addProperty("OrderBillCode", "YD9" + i);
                server.store.orders.add(new Store.Order(d));
            }
        }
    }

    /** Moves the driver's order on to the state, the steps the app takes: accept, loading documents, depart, arrive. */
    public void drive(String orderId, int state) throws IOException {
        // the shipper's extra charges, which hold the order until they are answered, are agreed to first
        for (JsonElement charge : order(orderId).getAsJsonArray("orderchargeList")) {
            if (charge.getAsJsonObject().get("State").getAsInt() == 10) {
                ok("ORD/V2_1/PostSetConfirmCharge", "{\"OrderChargeID\":\"" + charge.getAsJsonObject().get("OrderChargeID").getAsString() + "\"}");
            }
        }
        for (int now; (now = state(orderId)) != state; ) {
            if (now == 100) {
                ok("ORD/V2/PutOrderReceivedForApp", "{\"OrderID\":\"" + orderId + "\",\"TruckID\":\"" + truckId + "\",\"LocationInfo\":" + HERE + "}");
            } else if (now == 1011 || now == 1012) {
                String pictures = "[\"" + image() + "\"]";
                ok("ORD/V2/OrderDeliverySave", "{\"OrderID\":\"" + orderId + "\",\"NewShipmentState\":\"1013\",\"Weight\":\"28\",\"ShipAddressPic\":"
                        + pictures + ",\"ShipWeightPic\":" + pictures + ",\"ShipConfirmPic\":" + pictures + "}");
            } else if (now == 101 || now == 1014) {
                ok("ORD/V2/PostSetOrderOnWayForApp", "{\"OrderID\":\"" + orderId + "\",\"LocationInfo\":" + HERE + "}");
            } else if (now == 103) {
                ok("ORD/V2_1/PutOrderArrivalForApp", "{\"OrderID\":\"" + orderId + "\",\"LocationInfo\":" + HERE + "}");
            } else {
                throw new AssertionError(orderId + " cannot get from " + now + " to " + state);
            }
        }
    }

    /** The driver's health and trip codes and test report for the order, submitted (State 2). */
    public void submitHealthProof(String orderId) throws IOException {
        ok("ORD/V2/PutOrderDriverHealthForApp", "{\"OrderID\":\"" + orderId + "\",\"HealthCodeAddress\":\"" + image() + "\",\"TripCodeAddress\":\""
                + image() + "\",\"ReportAddress\":\"" + image() + "\",\"State\":\"2\"}");
    }

    public JsonObject order(String orderId) throws IOException {
        return call("ORD/v2_8/PostOrderDetail", "{\"OrderId\":\"" + orderId + "\"}");
    }

    public int state(String orderId) throws IOException {
        return order(orderId).getAsJsonObject("orderSummary").get("NewShipmentState").getAsInt();
    }

    // ---- requests, with the driver's session once there is one

    public JsonObject call(String path, String json) throws IOException {
        try (Response response = post(path, json)) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /** A request that must succeed (ErrorCode 0). */
    public JsonObject ok(String path, String json) throws IOException {
        JsonObject answer = call(path, json);
        assertEquals(path + " " + answer, 0, errorCode(answer));
        return answer;
    }

    public Response post(String path, String json) throws IOException {
        return http.newCall(new Request.Builder().url(server.url() + path).header("sessionKey", session)
                .post(RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json)).build()).execute();
    }

    /** The HTTP status of a GET of the URL, e.g. of a stored picture. */
    public int get(String url) throws IOException {
        try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.code();
        }
    }

    public static int errorCode(JsonObject answer) {
        return answer.getAsJsonObject("error").get("ErrorCode").getAsInt();
    }

    private String image() {
        return server.url() + "materialapp/a.jpg";
    }
}
