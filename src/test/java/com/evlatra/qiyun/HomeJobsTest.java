package com.evlatra.qiyun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlatra.qiyun.UI.CarManagementActivity;
import com.evlatra.qiyun.UI.DriverValActivity;
import com.evlatra.qiyun.UI.MainActivity;
import com.evlatra.qiyun.UI.OrderDetailActivity;
import com.evlatra.qiyun.UI.TransitionDetailActivity;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.httpservice.Model.OrderModel;
import com.evlatra.qiyun.rxbus.RxBus;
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

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.HomeOrders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen and its tabs (issues 6 and 9: jobs J11 to J19), logged in against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /** The phone whose orders, extra charge, receivable and unread messages the stand-in seeds. */
    private static final String DRIVER = "13800138000";
    private static final String FORM = "application/x-www-form-urlencoded";

    private Backend backend;
    private Phone phone;
    private String sessionKey;

    @Before
    public void startBackend() throws Exception {
        // The app's HTTP client keeps the first base URL it is given, so every test serves on that port.
        String api = System.getProperty("qiyun.api");
        backend = Backend.start(api == null ? 0 : URI.create(api).getPort()).useFor();
        phone = new Phone();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void homeOpensAfterLoginWithItsFourTabs() throws Exception {
        MainActivity home = home(DRIVER);
        assertEquals(0, home.getCurrentTab());
        assertTrue(shown(R.id.rv_trans) != null);
        tap(R.id.tv_main_tab_extra);
        assertEquals(1, home.getCurrentTab());
        assertTrue(shown(R.id.rv_extra_list) != null);
        assertNull(shown(R.id.rv_trans));
        tap(R.id.tv_main_tab_account);
        assertEquals(2, home.getCurrentTab());
        assertTrue(shown(R.id.vp_account) != null);
        tap(R.id.tv_main_tab_me);
        assertEquals(3, home.getCurrentTab());
        assertEquals(DRIVER, text(R.id.tv_phone));
        tap(R.id.tv_main_tab_trans);
        assertTrue(shown(R.id.rv_trans) != null);
    }

    @Test
    public void unreadMessagesLightTheMessageIconOfEveryTab() throws Exception {
        MainActivity home = home(DRIVER);
        assertTrue(home.hasMessageDot());
        assertEquals(R.mipmap.icon_message_unchecked, iconOf(R.id.img_message));
        tap(R.id.tv_main_tab_extra);
        assertEquals(R.mipmap.icon_message_unchecked, iconOf(R.id.img_message));
    }

    @Test
    public void ordersJ11TabCountsPagesAndPullToRefresh() throws Exception {
        HomeOrders.addNewOrders(backend, 10);
        home(DRIVER);
        assertTrue(shown(R.id.tv_trans_new_dot) != null);
        assertNull(shown(R.id.tv_trans_onroad_dot));
        RecyclerView list = (RecyclerView) shown(R.id.rv_trans);
        BaseQuickAdapter<?, ?> orders = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertEquals(8, orders.getData().size());
        list.scrollToPosition(orders.getItemCount() - 1);
        phone.settle();
        assertEquals(13, orders.getData().size());
        list.scrollToPosition(0);
        phone.settle();
        pullDown(R.id.swlayout_trans);
        assertEquals(8, orders.getData().size());
        tap(R.id.trans_tab_all);
        phone.waitFor("the all tab", () -> orderIds().contains("O1004"));
    }

    @Test
    public void ordersJ12FilterByStartProvince() throws Exception {
        home(DRIVER);
        tap(R.id.layout_start_address_filter);
        Dialog picker = ShadowDialog.getLatestDialog();
        tapRow(picker, R.id.rv_province, "河北省");
        tapRow(picker, R.id.rv_city, "石家庄市");
        picker.findViewById(R.id.tv_confirm).performClick();
        phone.settle();
        assertEquals(Arrays.asList("O1002"), orderIds());
    }

    @Test
    public void ordersJ13HeaderShowsTheLastCity() throws Exception {
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "last_city", "天津市");
        home(DRIVER);
        assertEquals("天津市", text(R.id.tv_header_location));
    }


    @Test
    public void ordersJ14ReloadOnUpdateOrderListEvent() throws Exception {
        home(DRIVER);
        assertTrue(orderIds().contains("O1001"));
        call("ORD/V2/PutOrderRefused", FORM, "OrderID=O1001");
        RxBus.getInstance().post("updateOrderList");
        phone.settle();
        assertFalse(orderIds().contains("O1001"));
    }

    @Test
    public void ordersJ15RowOpensTheOrder() throws Exception {
        home(DRIVER);
        String first = orderIds().get(0);
        ((RecyclerView) shown(R.id.rv_trans)).getChildAt(0).performClick();
        phone.settle();
        Activity detail = phone.top();
        assertTrue(detail instanceof OrderDetailActivity);
        assertEquals(first, detail.getIntent().getStringExtra("OrderID"));
        assertEquals(0, detail.getIntent().getIntExtra("type", -1));
    }

    @Test
    public void ordersRowRefusesANewOrderAfterItsConfirmDialog() throws Exception {
        home(DRIVER);
        assertEquals("O1001", orderIds().get(0));
        ((RecyclerView) shown(R.id.rv_trans)).getChildAt(0).findViewById(R.id.tv_btn_left).performClick();
        phone.settle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.order_dialog_titel_deny),
                ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.tv_positive).performClick();
        phone.settle();
        assertFalse(orderIds().contains("O1001"));
    }

    @Test
    public void extraJ16ListsThePendingCharges() throws Exception {

        home(DRIVER);
        tap(R.id.tv_main_tab_extra);
        assertTrue(phone.texts().contains("华北钢材贸易有限公司"));
        assertTrue(phone.texts().toString().contains("YD1002"));
    }

    @Test
    public void extraJ17AgreeingAnswersTheCharge() throws Exception {
        home(DRIVER);
        tap(R.id.tv_main_tab_extra);
        tap(R.id.tv_extra_agree);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        phone.settle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.extra_action_agree_success), ShadowToast.getTextOfLatestToast());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.empty_list_extra), text(R.id.tv_text_empty));
        JsonObject detail = call("ORD/v2_8/PostOrderDetail", FORM, "OrderId=O1002");
        assertEquals(20, detail.getAsJsonArray("orderchargeList").get(0).getAsJsonObject().get("State").getAsInt());
    }

    @Test
    public void accountJ18ReceivablesHiddenTotalAndDetail() throws Exception {
        home(DRIVER);
        tap(R.id.tv_main_tab_account);
        assertEquals("****", text(R.id.tv_TotalDriverMoney));
        tap(R.id.layout_eye);
        assertEquals("0.00", text(R.id.tv_TotalDriverMoney));
        tap(R.id.layout_eye);
        assertEquals("****", text(R.id.tv_TotalDriverMoney));
        ((RecyclerView) shown(R.id.rv_account)).getChildAt(0).performClick();
        phone.settle();
        assertTrue(phone.top() instanceof TransitionDetailActivity);
        assertEquals("津门物流有限公司", text(R.id.tv_name));
        assertEquals("YD1004", text(R.id.tv_trans_code));
    }

    @Test
    public void meJ19ProfileStateAndTheLicencePrompt() throws Exception {
        home(DRIVER);
        tap(R.id.tv_main_tab_me);
        assertEquals(DRIVER, text(R.id.tv_phone));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.me_tab_verity), text(R.id.tv_verify_state));
        // No licence on file yet: the tab asks for it, and the prompt leads to the verification screen.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        tapText(prompt, RuntimeEnvironment.getApplication().getString(R.string.main_prompt_go_verify));
        assertTrue(phone.top() instanceof DriverValActivity);
    }

    @Test
    public void meJ19MenuRowsWaitForVerification() throws Exception {
        home(DRIVER);
        tap(R.id.tv_main_tab_me);
        ShadowDialog.getLatestDialog().dismiss();
        tap(R.id.layout_car);
        assertFalse(phone.top() instanceof CarManagementActivity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyListsShowTheEmptyView() throws Exception {
        home("13900000009");
        assertTrue(shown(R.id.img_empty) != null);
        tap(R.id.tv_main_tab_extra);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.empty_list_extra), text(R.id.tv_text_empty));
        tap(R.id.tv_main_tab_account);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.account_list_empty), text(R.id.tv_text_empty));
    }

    // ---- the phone's part

    /** Signs the driver up on the stand-in, stores the session as LoginActivity does and starts the app from its launcher. */
    private MainActivity home(String number) throws Exception {
        call("SYS/V2_2/PostRegistSmsVerifyCode", "application/json",
                "{\"Mobile\":\"" + number + "\",\"CodeType\":\"register\",\"Ticket\":\"t.home.1\",\"Randstr\":\"home\"}");
        JsonObject login = call("ORG/V2/PostRegister", FORM, "LoginName=" + number + "&Password=e10adc3949ba59abbe56e057f20f883e&SmsVerifyCode="
                + backend.lastSmsCode(number) + "&CodeType=register&ORGRole=3&AppID=home&Phone=" + number);
        sessionKey = login.get("SessionKey").getAsString();
        Context app = RuntimeEnvironment.getApplication();
        PreferenceUtils.put(app, "session_key", sessionKey);
        PreferenceUtils.put(app, "username_key", number);
        PreferenceUtils.put(app, "userid_key", login.get("UserID").getAsString());
        PreferenceUtils.put(app, "SessionID", login.get("SessionID").getAsString());
        phone.launch();
        phone.waitFor("the home screen", () -> phone.top() instanceof MainActivity);
        phone.settle();
        return (MainActivity) phone.top();
    }

    /** A request to the stand-in as the app sends it, with the driver's session once there is one. */
    private JsonObject call(String path, String type, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        if (sessionKey != null) {
            c.setRequestProperty("sessionKey", sessionKey);
        }
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** The shown view with this id: the hidden tabs hold views with the same ids. */
    private View shown(int id) {
        return find(phone.top().getWindow().getDecorView(), id, null);
    }

    private static View find(View v, int id, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (text == null ? v.getId() == id : v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) shown(id)).getText().toString();
    }

    private int iconOf(int id) {
        return shadowOf(((ImageView) shown(id)).getDrawable()).getCreatedFromResId();
    }

    private void tap(int id) {
        shown(id).performClick();
        phone.settle();
    }

    private void tapText(Dialog dialog, String text) {
        find(dialog.getWindow().getDecorView(), 0, text).performClick();
        phone.settle();
    }

    /** Taps the row of a dialog's list that shows this text. */
    private void tapRow(Dialog dialog, int listId, String text) {
        RecyclerView list = dialog.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), 0, text) != null) {
                list.getChildAt(i).performClick();
                phone.settle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private List<String> orderIds() {
        List<String> ids = new ArrayList<>();
        for (Object order : ((BaseQuickAdapter<?, ?>) ((RecyclerView) shown(R.id.rv_trans)).getAdapter()).getData()) {
            ids.add(((OrderModel) order).OrderID);
        }
        return ids;
    }

    /** Drags the finger down the refresh layout and lets go. */
    private void pullDown(int id) {
        View layout = shown(id);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 850; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 850, 0));
        phone.settle();
    }
}
