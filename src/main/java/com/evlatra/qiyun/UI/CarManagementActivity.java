/*
 * Shows the user's trucks in a pull-to-refresh list and reloads it from the server whenever it may
 * have changed. onCreate binds views, sets up the list and empty view, then starts the first load.
 * The list reloads on a swipe, on a "refreshCarList" event, and when TruckDetailActivity returns
 * RESULT_OK. Tapping a row opens that truck's details. The agree and deny buttons inside a row
 * open one shared confirmation dialog. Every load path goes through loadTruckList, whose callbacks
 * always stop the refresh spinner.
 */
package com.evlatra.qiyun.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.adapter.TruckListAdapter;
import com.evlatra.qiyun.httpservice.Model.GetTruckInfoResult;
import com.evlatra.qiyun.httpservice.Model.TruckInfoModel;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;

import java.util.ArrayList;

/*
* 车辆管理主页
* */
public class CarManagementActivity extends RxBaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener{

    /**
     * Returned by ButterKnife.bind; it is released in onDestroy, after which the bound view fields
     * are cleared to null.
     */
    private Unbinder unbinder;

    @BindView(R.id.sw_car)
    SwipeRefreshLayout mSwCar;

    @BindView(R.id.rv_card_list)
    RecyclerView mRvCarList;

    @BindView(R.id.tv_header_right)
    TextView tvHeaderRight;

    /**
     * Starts with an empty list; loadTruckList replaces its data wholesale through setNewData.
     */
    private TruckListAdapter truckListAdapter;

    private QiyunHttpApi truckService;

    /**
     * Created lazily on the first confirmation and reused afterwards, so it stays null if no row
     * button is ever pressed.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_management);
        unbinder = ButterKnife.bind(this);

        // setWhiteStatusBar and iconTypeface come from RxBaseActivity.
        setWhiteStatusBar();
        // initViews must run before initData, because the first load's callback writes into
        // truckListAdapter and mSwCar.
        initViews();
        initData();
    }

    private void initViews() {

        // The spinner is switched on up front because initData starts a load at once; that load's
        // callbacks switch it off.
        mSwCar.setRefreshing(true);//设置刷新状态
        mSwCar.setColorSchemeResources(R.color.colorPrimary);//设置刷新动画颜色，必须是 color.xml文件中的颜色
        mSwCar.setOnRefreshListener(this);//设置刷新事件

        truckListAdapter = new TruckListAdapter(this, new ArrayList<TruckInfoModel>(), iconTypeface);
        truckListAdapter.setOnItemClickListener(this);
        truckListAdapter.setOnItemChildClickListener(this);

        mRvCarList.setLayoutManager(new LinearLayoutManager(this));
        mRvCarList.setAdapter(truckListAdapter);

        // bindToRecyclerView must come before setEmptyView(layoutId), which inflates the layout
        // against the bound RecyclerView.
        truckListAdapter.bindToRecyclerView(mRvCarList);
        truckListAdapter.setEmptyView(R.layout.recycleview_empty);
        // The empty view only exists after setEmptyView, so its text is replaced here rather than
        // in the layout.
        TextView emptyTextView = truckListAdapter.getEmptyView().findViewById(R.id.tv_text_empty);
        emptyTextView.setText(R.string.empty_list_car);
    }

    private void initData() {
        truckService = new QiyunHttpApi();
        loadTruckList();

        registerEventListener();
    }

    private void registerEventListener() {
        // Only the exact string "refreshCarList" triggers a reload; every other event result is
        // ignored. Unlike onActivityResult, this path does not switch the spinner on first.
        subscribeEvent(new ResultCallback() {
            @Override
            public void onResult(String result) {
                if ("refreshCarList".equals(result)) {
                    loadTruckList();
                }
            }
        });
    }

    private void loadTruckList() {
        truckService
                .getCurrentTruckInfo()
                .compose(CarManagementActivity.this.bindToLifecycle())
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<GetTruckInfoResult>() {
                    @Override
                    public void onSuccess(GetTruckInfoResult getTruckInfoResult) {
                        // An ErrorCode of 0 means the call succeeded, and only then is the list
                        // replaced; any other code leaves the old rows in place and shows
                        // ErrorMsg.
                        if (getTruckInfoResult.error.ErrorCode == 0) {
                            truckListAdapter.setNewData(getTruckInfoResult.truckInfoList);
                        }
                        else {
                            Toast.makeText(CarManagementActivity.this, getTruckInfoResult.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                        // Reached on both branches, so the spinner stops whether the server
                        // accepted or rejected the request.
                        mSwCar.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        Toast.makeText(CarManagementActivity.this, message, Toast.LENGTH_SHORT).show();
                        mSwCar.setRefreshing(false);
                    }
                }, this, false));
    }

    @OnClick
    void finishActivity() {
        finish();
    }

    @OnClick
    void gotoHelpInfo() {
        startActivity(new Intent(this, TruckAddHelpActivity.class));
    }

    @OnClick
    void clickAddCar() {
        // Request code 101 marks "add a truck"; onActivityResult treats it the same as 100.
        startActivityForResult(new Intent(this, TruckDetailActivity.class), 101);

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        Intent intent = new Intent(this, TruckDetailActivity.class);
        // The truck's ID goes in the "truckId" extra, which separates an edit from the add flow
        // that opens without extras.
        intent.putExtra("truckId", ((TruckInfoModel)adapter.getData().get(position)).truckID);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // The row's relation and organisation IDs are read before the button check and passed on
        // to the dialog.
        TruckInfoModel model = (TruckInfoModel)(adapter.getData().get(position));
        String relationId = model.TruckRelationID;
        String orgId = model.RelationORGID;
        // btn_agree maps to status 1 and btn_deny to status 2; clicks on any other child view do
        // nothing.
        switch (view.getId()) {
            case R.id.btn_agree: {
                showConfirmDialog(relationId, orgId,1);
                break;
            }
            case R.id.btn_deny: {
                showConfirmDialog(relationId, orgId,2);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
            case 100: {
                // Both add (101) and edit (100) reload only on RESULT_OK, so backing out of the
                // detail screen leaves the list untouched.
                if(resultCode == Activity.RESULT_OK) {
                    mSwCar.setRefreshing(true);
                    loadTruckList();
                }
                break;
            }
        }
    }

    private void showConfirmDialog(String relationId, String orgId, int status) {

        // One Dialog instance is reused; the isShowing guard stops a second tap from rebuilding a
        // dialog that is already open.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.bottomDialog);
        }
        if (dialog.isShowing()) return;
        Window window = dialog.getWindow();
        // setContentView inflates fresh views on every call, which is why the texts and click
        // listeners below are set again each time.
        window.setContentView(R.layout.dialog_logout);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window is stretched to the full display width, and the decor padding then insets it
        // 50 dp on each side. For example, if 50 dp comes to 150 px, a 1080 px wide display leaves
        // 780 px for the content.
        wl.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(wl);
        int padding = DensityUtils.dp2px(this, 50.0F);
        window.getDecorView().setPadding(padding, 0, padding, 0);
        TextView tvDialog = (TextView) window.findViewById(R.id.tv_dialog_text);
        TextView tvOk = (TextView) window.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
        tvOk.setText(R.string.ok);
        // Status 1 shows the agree text and status 2 the deny text; any other value keeps the
        // layout's default text.
        switch (status) {
            case 1: {
                tvDialog.setText(R.string.car_add_agree);
                break;
            }
            case 2: {
                tvDialog.setText(R.string.car_add_deny);
                break;
            }
        }
        dialog.show();

        // Both buttons only dismiss the dialog.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onRefresh() {
        loadTruckList();
    }

    @Override
    protected void onDestroy() {
        // The dialog is handed to dismissShowing before super.onDestroy; it may still be null
        // here.
        dismissShowing(dialog);
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
