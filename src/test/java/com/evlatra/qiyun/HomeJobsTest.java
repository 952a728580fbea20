package com.evlatra.qiyun;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlatra.qiyun.UI.CarManagementActivity;
import com.evlatra.qiyun.UI.DriverValActivity;
import com.evlatra.qiyun.UI.MainActivity;
import com.evlatra.qiyun.UI.OrderDetailActivity;
import com.evlatra.qiyun.UI.TransitionDetailActivity;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.httpservice.Model.OrderModel;
import com.evlatra.qiyun.rxbus.RxBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen and its tabs, logged in against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /** A phone that the stand-in seeds nothing for: no orders, no ID card. */
    private static final String UNVERIFIED = "13900000009";

    @Rule
    public final Driver driver = new Driver();

    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone();

    @Test
    public void homeOpensAfterLoginWithItsFourTabs() throws Exception {
        MainActivity home = home(Driver.SEEDED);
        assertEquals(0, home.getCurrentTab());
        assertTrue(phone.shown(R.id.rv_trans) != null);
        tap(R.id.tv_main_tab_extra);
        assertEquals(1, home.getCurrentTab());
        assertTrue(phone.shown(R.id.rv_extra_list) != null);
        assertNull(phone.shown(R.id.rv_trans));
        tap(R.id.tv_main_tab_account);
        assertEquals(2, home.getCurrentTab());
        assertTrue(phone.shown(R.id.vp_account) != null);
        tap(R.id.tv_main_tab_me);
        assertEquals(3, home.getCurrentTab());
        assertEquals(Driver.SEEDED, text(R.id.tv_phone));
        assertEquals(app.getString(R.string.me_tab_verity_ok), text(R.id.tv_verify_state)); // seeded with ID card and licence
        tap(R.id.tv_main_tab_trans);
        assertTrue(phone.shown(R.id.rv_trans) != null);
    }

    @Test
    public void unreadMessagesLightTheMessageIconOfEveryTab() throws Exception {
        MainActivity home = home(Driver.SEEDED);
        assertTrue(home.hasMessageDot());
        assertEquals(R.mipmap.icon_message_unchecked, iconOf(R.id.img_message));
        tap(R.id.tv_main_tab_extra);
        assertEquals(R.mipmap.icon_message_unchecked, iconOf(R.id.img_message));
    }

    @Test
    public void ordersTabCountsPagesAndPullToRefresh() throws Exception {
        driver.addNewOrders(10);
        home(Driver.SEEDED);
        assertTrue(phone.shown(R.id.tv_trans_new_dot) != null);
        assertNull(phone.shown(R.id.tv_trans_onroad_dot));
        RecyclerView list = (RecyclerView) phone.shown(R.id.rv_trans);
        BaseQuickAdapter<?, ?> orders = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertEquals(8, orders.getData().size());
        list.scrollToPosition(orders.getItemCount() - 1);
        phone.settle();
        // the second page brings the rest of the new orders that the server counts
        assertEquals(driver.call("ORD/V2/GetOrderNumsForApp", "{}").get("Pending").getAsInt(), orders.getData().size());
        list.scrollToPosition(0);
        phone.settle();
        pullDown(R.id.swlayout_trans);
        assertEquals(8, orders.getData().size());
        tap(R.id.trans_tab_all);
        phone.waitFor("the all tab", () -> orderIds().contains("O1004"));
    }

    @Test
    public void ordersFilteredByStartProvince() throws Exception {
        home(Driver.SEEDED);
        tap(R.id.layout_start_address_filter);
        Dialog picker = ShadowDialog.getLatestDialog();
        phone.click(phone.row(picker.findViewById(R.id.rv_province), "河北省"));
        phone.click(phone.row(picker.findViewById(R.id.rv_city), "石家庄市"));
        phone.click(picker.findViewById(R.id.tv_confirm));
        assertEquals(Arrays.asList("O1002"), orderIds());
    }

    @Test
    public void headerShowsTheLastCity() throws Exception {
        PreferenceUtils.putString(app, "last_city", "天津市");
        home(Driver.SEEDED);
        assertEquals("天津市", text(R.id.tv_header_location));
    }

    @Test
    public void ordersReloadOnUpdateOrderListEvent() throws Exception {
        home(Driver.SEEDED);
        assertTrue(orderIds().contains("O1001"));
        driver.ok("ORD/V2/PutOrderRefused", "{\"OrderID\":\"O1001\"}");
        RxBus.getInstance().post("updateOrderList");
        phone.settle();
        assertFalse(orderIds().contains("O1001"));
    }

    @Test
    public void rowOpensTheOrder() throws Exception {
        home(Driver.SEEDED);
        String first = orderIds().get(0);
        phone.click(((RecyclerView) phone.shown(R.id.rv_trans)).getChildAt(0));
        Activity detail = phone.top();
        assertTrue(detail instanceof OrderDetailActivity);
        assertEquals(first, detail.getIntent().getStringExtra("OrderID"));
        assertEquals(0, detail.getIntent().getIntExtra("type", -1));
    }

    @Test
    public void ordersRowRefusesANewOrderAfterItsConfirmDialog() throws Exception {
        home(Driver.SEEDED);
        assertEquals("O1001", orderIds().get(0));
        phone.click(((RecyclerView) phone.shown(R.id.rv_trans)).getChildAt(0).findViewById(R.id.tv_btn_left));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.order_dialog_titel_deny), Phone.text(confirm.getWindow().getDecorView(), R.id.tv_title));
        phone.click(confirm.findViewById(R.id.tv_positive));
        assertFalse(orderIds().contains("O1001"));
    }

    @Test
    public void extraTabListsThePendingCharges() throws Exception {
        home(Driver.SEEDED);
        tap(R.id.tv_main_tab_extra);
        assertTrue(phone.texts().contains("华北钢材贸易有限公司"));
        assertTrue(phone.texts().toString().contains("YD1002"));
    }

    @Test
    public void agreeingAnswersTheExtraCharge() throws Exception {
        home(Driver.SEEDED);
        tap(R.id.tv_main_tab_extra);
        tap(R.id.tv_extra_agree);
        phone.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        assertEquals(app.getString(R.string.extra_action_agree_success), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.empty_list_extra), text(R.id.tv_text_empty));
        assertEquals(20, driver.order("O1002").getAsJsonArray("orderchargeList").get(0).getAsJsonObject().get("State").getAsInt());
    }

    @Test
    public void receivablesWithHiddenTotalAndTheirDetail() throws Exception {
        home(Driver.SEEDED);
        tap(R.id.tv_main_tab_account);
        assertEquals("****", text(R.id.tv_TotalDriverMoney));
        tap(R.id.layout_eye);
        assertEquals("0.00", text(R.id.tv_TotalDriverMoney));
        tap(R.id.layout_eye);
        assertEquals("****", text(R.id.tv_TotalDriverMoney));
        phone.click(((RecyclerView) phone.shown(R.id.rv_account)).getChildAt(0));
        assertTrue(phone.top() instanceof TransitionDetailActivity);
        assertEquals("津门物流有限公司", text(R.id.tv_name));
        assertEquals("YD1004", text(R.id.tv_trans_code));
    }

    @Test
    public void profileStateAndTheLicencePrompt() throws Exception {
        home(UNVERIFIED);
        tap(R.id.tv_main_tab_me);
        assertEquals(UNVERIFIED, text(R.id.tv_phone));
        assertEquals(app.getString(R.string.me_tab_verity), text(R.id.tv_verify_state));
        // No licence on file yet: the tab asks for it, and the prompt leads to the verification screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        phone.clickInDialog(app.getString(R.string.main_prompt_go_verify));
        assertTrue(phone.top() instanceof DriverValActivity);
    }

    @Test
    public void menuRowsWaitForVerification() throws Exception {
        home(UNVERIFIED);
        tap(R.id.tv_main_tab_me);
        ShadowDialog.getLatestDialog().dismiss();
        tap(R.id.layout_car);
        assertFalse(phone.top() instanceof CarManagementActivity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyListsShowTheEmptyView() throws Exception {
        home(UNVERIFIED);
        assertTrue(phone.shown(R.id.img_empty) != null);
        tap(R.id.tv_main_tab_extra);
        assertEquals(app.getString(R.string.empty_list_extra), text(R.id.tv_text_empty));
        tap(R.id.tv_main_tab_account);
        assertEquals(app.getString(R.string.account_list_empty), text(R.id.tv_text_empty));
    }

    // ---- the phone's part

    /** Signs the driver up on the stand-in, with the session stored as LoginActivity stores it, and starts the app from its launcher. */
    private MainActivity home(String number) throws Exception {
        driver.signUp(number);
        return phone.home();
    }

    /** The text of the shown view with the id: the hidden tabs hold views with the same ids. */
    private String text(int id) {
        return Phone.text(phone.shown(id), id);
    }

    private int iconOf(int id) {
        return shadowOf(((ImageView) phone.shown(id)).getDrawable()).getCreatedFromResId();
    }

    private void tap(int id) {
        phone.click(phone.shown(id));
    }

    private List<String> orderIds() {
        List<String> ids = new ArrayList<>();
        for (Object order : ((BaseQuickAdapter<?, ?>) ((RecyclerView) phone.shown(R.id.rv_trans)).getAdapter()).getData()) {
            ids.add(((OrderModel) order).OrderID);
        }
        return ids;
    }

    /** Drags the finger down the refresh layout and lets go. */
    private void pullDown(int id) {
        View layout = phone.shown(id);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 850; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 850, 0));
        phone.settle();
    }
}
