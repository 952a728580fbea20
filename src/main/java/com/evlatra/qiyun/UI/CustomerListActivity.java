/*
 * Lists the user's customers in a pull-to-refresh RecyclerView; a tap opens the detail screen and
 * a long press offers removal. loadCustomers fetches page 1 and replaces the adapter data. It runs
 * at start, on swipe, after a deletion, after a RESULT_OK return from the detail screen, and
 * whenever the "refreshcustmer" event arrives, which the detail screen posts after an add or
 * delete. Callers switch the swipe spinner on; a successful or failed load switches it off. The
 * two header actions open the add screen in one of two modes.
 */
package com.evlatra.qiyun.UI;

import io.reactivex.functions.Consumer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.adapter.CustomerListAdapter;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.CustomerListResult;
import com.evlatra.qiyun.httpservice.Model.CustomerModel;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;

public class CustomerListActivity extends RxBaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {

    @BindView(R.id.left_icon)
    TextView mTvHeaderSearch;
    @BindView(R.id.right_icon)
    TextView mTvHeaderBack;
    @BindView(R.id.layout_header)
    RelativeLayout mLayoutHeader;
    @BindView(R.id.sw_customers)
    SwipeRefreshLayout mSwCustomer;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;

    /**
     * One dialog instance is reused for every delete prompt.
     */
    CustomerListAdapter adapter;
    QiyunHttpApi httpService;
    Dialog dialog;

    Typeface iconTypeface2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_list);
        ButterKnife.bind(this);
        // The icon font is loaded before initViews because initHeader applies it to both header
        // icons; in the other order they would get a null typeface.
        iconTypeface2 = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
        initViews();


        initData();
        // Subscribed after initData, so the first load comes from initData. Each later
        // "refreshcustmer" event triggers another full reload.
        subscribeEvent(new ResultCallback() {
            @Override
            public void onResult(String res) {
                if ("refreshcustmer".equals(res)) {
                    loadCustomers();
                }
            }
        });
    }

    private void initViews() {
        initHeader();
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CustomerListAdapter(0);
        mRvList.setAdapter(adapter);
        // The spinner is on from the start; only a load that returns Message 0 or fails turns it off.
        mSwCustomer.setRefreshing(true);
        mSwCustomer.setColorSchemeResources(R.color.colorPrimary);
        mSwCustomer.setOnRefreshListener(this);

        // bindToRecyclerView comes before setEmptyView, because the adapter inflates the empty
        // layout against its bound RecyclerView. That view must also exist before getEmptyView is
        // queried below.
        adapter.bindToRecyclerView(mRvList);
        adapter.setEmptyView(R.layout.recycleview_empty);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);

        TextView emptyTv = (TextView) adapter.getEmptyView().findViewById(R.id.tv_text_empty);
        emptyTv.setText(R.string.empty_list_customer);

    }

    private void initHeader() {
        StatusBarUtils.setStatusBarColor(this, R.color.white, true);
        mTvHeaderSearch.setTypeface(iconTypeface2);
        mTvHeaderBack.setTypeface(iconTypeface2);

    }

    private void initData() {
        httpService = new QiyunHttpApi();
        loadCustomers();
        loadCustomerCount();
    }

    /**
     * CheckResult is suppressed because the returned Disposable isn't kept. It always requests
     * page 1 and replaces the whole list, so no paging state is tracked.
     */
    @SuppressLint("CheckResult")
    public void loadCustomers() {
        httpService.getCustomerListByPage(1).subscribe(new Consumer<CustomerListResult>() {
            @Override
            public void accept(CustomerListResult data) {
                // A nonzero Message keeps the old data and only shows the error text. A thrown
                // error only stops the spinner and shows no toast.
                if (data.Message == 0) {
                    adapter.setNewData(data.OrrItem);
                    mSwCustomer.setRefreshing(false);
                } else {
                    Toast.makeText(CustomerListActivity.this, data.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                mSwCustomer.setRefreshing(false);
            }
        });
    }

    private void loadCustomerCount() {
        // Both the result and any error are dropped. The empty error consumer keeps an error from
        // reaching RxJava's global handler as unhandled. Unlike loadCustomers, this call is
        // composed with bindToLifecycle from the base activity.
        httpService.deleteMessage(0).compose(bindToLifecycle()).subscribe(new Consumer<CommonResult>() {
            @Override
            public void accept(CommonResult result) {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
            }
        });
    }

    /**
     * Takes a relation id, not an org id. On success it turns the spinner back on before
     * reloading, since loadCustomers only turns it off.
     */
    private void deleteCustomer(String relationId) {
        httpService.deleteCustomer(relationId).subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
            @Override
            public void onSuccess(CommonResult result) {
                if (result.error.ErrorCode == 0) {
                    Toast.makeText(CustomerListActivity.this, R.string.customer_list_button_delete_success, Toast.LENGTH_SHORT).show();
                    mSwCustomer.setRefreshing(true);
                    loadCustomers();
                } else {
                    Toast.makeText(CustomerListActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(CustomerListActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, this, true));
    }

    /**
     * Both header actions open CustomerAddActivity and differ only in the "type" extra: 2 here, 1
     * in clickAddCustomer.
     */
    @OnClick
    void gotoSearch() {
        Intent intent = new Intent(this,CustomerAddActivity.class);
        intent.putExtra("type",2);
        startActivity(intent);
    }

    @OnClick
    void finishActivity() {
        finish();
    }

    @OnClick
    void clickAddCustomer() {
        Intent intent = new Intent(this,CustomerAddActivity.class);
        intent.putExtra("type",1);
        startActivity(intent);
    }

    /**
     * Same reuse-and-return-early pattern as the detail screen's confirm dialog: the content view
     * is set again on each opening, and listeners are attached after show(). customerId receives
     * the ORGRelationID chosen in onItemLongClick.
     */
    private void showDeleteDialog(final String customerId) {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.bottomDialog);
        }
        if (dialog.isShowing()) {
            return;
        }

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_logout);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);
        int padding = DensityUtils.dp2px(this, 50);
        window.getDecorView().setPadding(padding, 0, padding, 0);

        TextView tvContent = (TextView) window.findViewById(R.id.tv_dialog_text);
        TextView tvOk = (TextView) window.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
        tvContent.setText(R.string.del_confirm_cust);
        tvOk.setText(R.string.ok);
        dialog.show();

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCustomer(customerId);
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * A swipe already shows the spinner, so unlike the other callers this method doesn't set it.
     */
    @Override
    public void onRefresh() {
        loadCustomers();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The detail screen loads by this ORGID; 100 is the request code that onActivityResult
        // checks.
        CustomerModel model = (CustomerModel) adapter.getData().get(position);
        Intent intent = new Intent(this, CustomerDetailActivity.class);
        intent.putExtra("ORGID", model.ORGID);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a non-OK result, leaves the list unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            mSwCustomer.setRefreshing(true);
            loadCustomers();
        }
    }

    @Override
    protected void onDestroy() {
        dismissShowing(dialog);
        super.onDestroy();
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Returns true so the long press is reported as handled.
        CustomerModel customerModel = (CustomerModel) adapter.getData().get(position);
        String cid = customerModel.ORGRelationID;
        showDeleteDialog(cid);
        return true;
    }
}
