/*
 * Shows a server-loaded list of order entries with pull-to-refresh, lets the user agree to or deny
 * an entry after a confirmation dialog, opens an entry's detail screen, and links to message and
 * QR screens. onCreateView builds the header and empty list; onActivityCreated then runs initList,
 * which creates the HTTP client and adapter, does the first load, wires the refresh listener and
 * subscribes to bus events. A successful agree or deny, or a detail screen returning RESULT_OK,
 * reloads the whole list through loadData. The message icon is first set from the callback and
 * later updated by "messageDot" bus events.
 */
package com.evlatra.qiyun.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.UI.MainActivity;
import com.evlatra.qiyun.UI.MessagesActivity;
import com.evlatra.qiyun.UI.OrderDetailActivity;
import com.evlatra.qiyun.UI.QRScanActivity;
import com.evlatra.qiyun.UI.QrMyActivity;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.adapter.ExtraListAdapter;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.rxbus.BusEvent;
import com.evlatra.qiyun.callback.MessageDotCallback;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.ExtraListResult;
import com.evlatra.qiyun.httpservice.Model.ExtraModel;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.widget.RefreshHeaderGif;
import com.evlatra.qiyun.widget.SpacesItemDecoration;

import java.util.ArrayList;

public class ExtraFragment extends RxBaseFragment implements View.OnClickListener
        , BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, RxBaseFragment.EventListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    QiyunHttpApi httpService;
    ExtraListAdapter adapter;
    /**
     * Held only on the instance, not in the arguments Bundle, so it stays null unless newInstance
     * or setCallback supplied it; onCreateView checks for null before use.
     */
    MessageDotCallback callback;
    /**
     * Created lazily on the first confirmation and reused for every later one.
     */
    Dialog confirmDialog;
    private ImageView imgMessage;

    /**
     * The Bundle stays empty; the callback is passed by direct assignment rather than through
     * arguments.
     */
    public static ExtraFragment newInstance(MessageDotCallback callback) {
        ExtraFragment fragment = new ExtraFragment();
        Bundle args = new Bundle();
        fragment.setCallback(callback);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(MessageDotCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_extra, container, false);
        // Sizes the top spacer to the status bar height so the header content sits below it.
        view.findViewById(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , StatusBarUtils.getStatusBarH(getResources())));

        imgMessage = (ImageView) view.findViewById(R.id.img_message);
        ImageView imgQrMine = (ImageView) view.findViewById(R.id.img_my_qr);
        ImageView imgScan = (ImageView) view.findViewById(R.id.img_scan);

        imgMessage.setOnClickListener(this);
        imgQrMine.setOnClickListener(this);
        imgScan.setOnClickListener(this);

        //刷新头
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swlayout_extra);
        refreshLayout.setRefreshHeader(new RefreshHeaderGif(getActivity()), LinearLayout.LayoutParams.FILL_PARENT
                , DensityUtils.dip2px(activity));
        // Load-more is switched off, so the only way to reload is the pull-down refresh or the
        // reloads triggered by actions.
        refreshLayout.finishLoadMore();
        refreshLayout.setEnableLoadMore(false);

        //列表
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_extra_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        int space = DensityUtils.dip2px(activity, 10f);
        recyclerView.addItemDecoration(new SpacesItemDecoration(0, space, 0, 0));

        // The same mapping as onEvent: a pending dot (true) selects icon_message_unchecked,
        // otherwise icon_message_checked.
        if (callback != null)
            imgMessage.setImageResource(callback.hasMessageDot() ? R.mipmap.icon_message_unchecked : R.mipmap.icon_message_checked);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so recyclerView and refreshLayout already exist when initList
        // uses them.
        initList();
    }

    private void initList() {
        httpService = new QiyunHttpApi();
        // Casts the host to MainActivity to read its listMode, so this fragment only works inside
        // that activity; any other host throws ClassCastException here.
        adapter = new ExtraListAdapter(getActivity(), new ArrayList<>(), ((MainActivity) getActivity()).listMode);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        // The layout-id form of setEmptyView inflates into the bound RecyclerView, so binding has
        // to come before it.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.recycleview_empty);
        TextView emptyText = (TextView) adapter.getEmptyView().findViewById(R.id.tv_text_empty);
        emptyText.setText(R.string.empty_list_extra);
        // The first load passes true to show the progress indicator; pull refreshes pass false
        // because the refresh header already shows activity.
        loadData(true);

        //下拉刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                loadData(false);
            }
        });
        // Registers this fragment as the EventListener so onEvent receives bus events from here
        // on.
        subscribeBus(this);
    }

    /**
     * Both callbacks call refreshLayout.finishRefresh(), so the pull refresh ends whether the request
     * succeeds, fails, or the server returns an error code. A non-zero ErrorCode leaves the list
     * unchanged and toasts the server message.
     */
    private void loadData(Boolean isShow) {
        // bindToLifecycle ties the request to the fragment's lifecycle, so its callbacks are tied
        // to the fragment's lifetime rather than outliving it.
        httpService.getExtraList().compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<ExtraListResult>() {
                    @Override
                    public void onSuccess(ExtraListResult result) {
                        if (result.error.ErrorCode == 0) {
                            // setNewData replaces the whole list with the server's OrderChargeList
                            // instead of appending to it.
                            adapter.setNewData(result.OrderChargeList);
                        } else
                            Toast.makeText(QiyunApplication.getInstance(), result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onFailure(int id, String errorMsg) {
                        Toast.makeText(QiyunApplication.getInstance(), errorMsg, Toast.LENGTH_SHORT).show();
                        refreshLayout.finishRefresh();
                    }
                }, getActivity(), isShow, false, false));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The agree and deny actions identify the entry by OrderChargeID, while a tap on the row
        // itself uses OrderID.
        final String orderId = ((ExtraModel) adapter.getData().get(position)
).OrderChargeID;
        switch (view.getId()) {
            // Agree maps to action type 1 and deny to 2; showConfirmDialog and its OK handler rely
            // on these same two values.
            case R.id.tv_extra_agree:    //同意
                showConfirmDialog(orderId, 1);
                break;
            case R.id.tv_extra_deny:    //拒绝
                showConfirmDialog(orderId, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Calls finishOrder; on ErrorCode 0 it reloads the list with the progress indicator and toasts
     * the agree-success string, otherwise it toasts the server's ErrorMsg and leaves the list as
     * it was.
     */
    private void agreeOrder(String orderId) {
        httpService.finishOrder(orderId)
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                    @Override
                    public void onSuccess(CommonResult result) {
                        if (result.error.ErrorCode == 0) {
                            loadData(true);
                            Toast.makeText(QiyunApplication.getInstance(), R.string.extra_action_agree_success, Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(QiyunApplication.getInstance(), result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int id, String errorMsg) {
                        Toast.makeText(QiyunApplication.getInstance(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }, getActivity(), true, false, false));
    }

    /**
     * Mirrors agreeOrder but calls cancelTruckOrder and toasts the deny-success string on
     * ErrorCode 0.
     */
    private void denyOrder(String orderId) {
        httpService.cancelTruckOrder(orderId)
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                    @Override
                    public void onSuccess(CommonResult result) {
                        if (result.error.ErrorCode == 0) {
                            loadData(true);
                            Toast.makeText(QiyunApplication.getInstance(), R.string.extra_action_deny_success, Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(QiyunApplication.getInstance(), result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int id, String errorMsg) {
                        Toast.makeText(QiyunApplication.getInstance(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }, getActivity(), true, false, false));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent orderDetail = new Intent(getActivity(), OrderDetailActivity.class);
        orderDetail.putExtra("OrderID", ((ExtraModel) adapter.getData().get(position)
).OrderID);
        // type 1 is passed to OrderDetailActivity along with the OrderID of the tapped row.
        orderDetail.putExtra("type", 1);
        // Request code 100 is the value onActivityResult checks before reloading.
        startActivityForResult(orderDetail, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return with code 100 reloads the list; a cancelled detail screen leaves
        // it unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK)
            loadData(true);
    }

    private void showConfirmDialog(final String orderId, final int actionType) {
        if (confirmDialog == null)
            confirmDialog = new Dialog(getContext(), R.style.bottomDialog);
        // A second tap while the dialog is open is ignored, so only one confirmation is pending at
        // a time.
        if (confirmDialog.isShowing())
            return;

        Window dialogWindow = confirmDialog.getWindow();
        // The content view and window layout are reapplied on every call because the single dialog
        // is reused for different orders.
        dialogWindow.setContentView(R.layout.dialog_logout);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is made full screen width, then 50dp of decor padding on each side narrows
        // the visible card, e.g. 1080px minus two 150px paddings at 3x density leaves a 780px
        // card.
        lp.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth());
        dialogWindow.setAttributes(lp);
        int padding = DensityUtils.dip2px(getContext(), 50);
        dialogWindow.getDecorView().setPadding(padding, 0, padding, 0);

        TextView text = (TextView) dialogWindow.findViewById(R.id.tv_dialog_text);
        TextView btnOk = (TextView) dialogWindow.findViewById(R.id.tv_ok);
        TextView btnCancel = (TextView) dialogWindow.findViewById(R.id.tv_cancel);
        // Generic placeholder text; types 1 and 2 overwrite it below, so it only stays visible for
        // any other actionType.
        text.setText(R.string.del_confirm_cust);
        btnOk.setText(R.string.ok);

        confirmDialog.show();
        // The prompt text is set after show(), which works because the content views were already
        // created by setContentView above.
        switch (actionType) {
            case 1:
                text.setText(R.string.extra_action_agree_confirm);
                break;
            case 2:
                text.setText(R.string.extra_action_deny_confirm);
                break;
            default:
                break;
        }

        //确定
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (actionType) {
                    case 1:
                        agreeOrder(orderId);
                        break;
                    case 2:
                        denyOrder(orderId);
                        break;
                }
                // The dialog closes right after the request starts; its result arrives later
                // through the agree or deny callbacks.
                confirmDialog.dismiss();
            }
        });
        //取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each header icon opens its own screen without expecting a result; other view ids do
        // nothing.
        switch (view.getId()) {
            case R.id.img_message:    //信息
                startActivity(new Intent(getActivity(), MessagesActivity.class));
                break;
            case R.id.img_my_qr:    //我的二维码
                startActivity(new Intent(getActivity(), QrMyActivity.class));
                break;
            case R.id.img_scan:    //扫一扫
                startActivity(new Intent(getActivity(), QRScanActivity.class));
                break;
        }
    }

    @Override
    public void onEvent(BusEvent bus) {
        // Requires the "messageDot" key and a Boolean payload; the instanceof check already
        // rejects null, and events with any other key or type are ignored.
        if ("messageDot".equals(bus.getKey()) && bus.getData() != null && bus.getData() instanceof Boolean) {
            boolean isMessageDot = (boolean) bus.getData();
            // Uses the same icon mapping as onCreateView, so the icon follows the latest event
            // until the view is rebuilt.
            imgMessage.setImageResource(isMessageDot ? R.mipmap.icon_message_unchecked : R.mipmap.icon_message_checked);
        }
    }
}
