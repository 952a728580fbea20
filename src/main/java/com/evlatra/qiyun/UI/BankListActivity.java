/*
 * Shows the user's bank accounts in a pull-to-refresh list, fetched from the server in pages of 20
 * with load-more turned off. onCreate binds the views and sets up the list and swipe layout.
 * initData then creates the API client, runs the first load and listens for a "refreshBankList"
 * event that reruns the refresh. Each load replaces the adapter's data on success and toasts the
 * server's or network's message otherwise, and both outcomes stop the refresh spinner. Tapping a
 * row or the add-card area opens BankAddActivity, and only a row tap attaches an account.
 */
package com.evlatra.qiyun.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.adapter.BankCardListAdapter;
import com.evlatra.qiyun.httpservice.Model.BankAccountModel;
import com.evlatra.qiyun.httpservice.Model.BankCardListResult;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;

import java.util.ArrayList;

public class BankListActivity extends RxBaseActivity {

    @BindView(R.id.sw_bank)
    SwipeRefreshLayout mSwBank;

    @BindView(R.id.rv_card_list)
    RecyclerView mRvCardList;

    /**
     * Page sent with each request; this class only ever sets it to 1, so the first page is the one
     * requested.
     */
    private int pageIndex = 1;

    private QiyunHttpApi apiService;
    private BankCardListAdapter bankCardAdapter;
    private Unbinder unbinder;

    /**
     * The adapter's data list is indexed by the tapped position, and that account is passed to
     * BankAddActivity under the "model" extra.
     */
    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            BankAccountModel model = (BankAccountModel) adapter.getData().get(position);
            Intent intent = new Intent(BankListActivity.this, BankAddActivity.class);
            intent.putExtra("model", model);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        unbinder = ButterKnife.bind(this);
        setupViews();
        initData();
    }

    private void setupViews() {
        setupHeader();

        bankCardAdapter = new BankCardListAdapter(new ArrayList<BankAccountModel>());
        mRvCardList.setLayoutManager(new LinearLayoutManager(this));
        mRvCardList.setAdapter(bankCardAdapter);
        bankCardAdapter.setOnItemClickListener(itemClickListener);
        // bindToRecyclerView must come before the layout-id setEmptyView below, which inflates the
        // empty view against the bound RecyclerView.
        bankCardAdapter.bindToRecyclerView(mRvCardList);

        bankCardAdapter.setEmptyView(R.layout.recycleview_empty);
        bankCardAdapter.setEnableLoadMore(false);
        // The empty view uses the shared recycleview_empty layout, so its text and colour are set
        // here for the bank list.
        TextView tvEmptyInfo = (TextView) bankCardAdapter.getEmptyView().findViewById(R.id.tv_text_empty);
        tvEmptyInfo.setText(R.string.empty_list_bank);
        tvEmptyInfo.setTextColor(ColorUtils.getColor(R.color.mid_black));

        // Shows the spinner for the first load started in initData, whose callbacks clear it.
        mSwBank.setRefreshing(true);
        mSwBank.setOnRefreshListener(refreshListener);
        mSwBank.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
    }

    private void setupHeader() {
        StatusBarUtils.setStatusBarColor(this, R.color.color_bank_list);
        TextView tvHeaderCenter = (TextView) findViewById(R.id.tv_header_center);
        TextView tvHeaderLeft = (TextView) findViewById(R.id.tv_header_left);
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.layout_header);
        tvHeaderLeft.setTypeface(iconTypeface);
        tvHeaderLeft.setText(R.string.header_icon_back);
        tvHeaderCenter.setText(R.string.bank_list_title);
        headerLayout.setBackgroundResource(R.color.color_bank_list);
    }


    private void initData() {
        apiService = new QiyunHttpApi();
        loadBankList();

        // A "refreshBankList" event takes the same path as a manual pull, so the page and the
        // spinner are reset; any other message is only logged.
        subscribeEvent(new RxBaseActivity.ResultCallback() {
            @Override
            public void onResult(String eventMsg) {
                if("refreshBankList".equals(eventMsg)){
                    refreshListener.onRefresh();
                }
                else {
                    Log.e("dev", "i got it: ");
                }
            }
        });
    }

    /**
     * Shared by the swipe gesture and the refresh event: it returns to page 1, shows the spinner
     * and reloads.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            pageIndex = 1;
            mSwBank.setRefreshing(true);
            loadBankList();
        }
    };

    private void loadBankList(){
        // bindToLifecycle ties the subscription to the activity's lifecycle, so a response that
        // arrives after the activity ends does not reach its views.
        apiService.getBankCardList(20, pageIndex).
                compose(this.bindToLifecycle())
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<BankCardListResult>() {
                    @Override
                    public void onSuccess(BankCardListResult data) {
                        // ErrorCode 0 means success, and setNewData replaces the whole list rather
                        // than appending, which fits the reset to page 1.
                        if(data.error.ErrorCode==0){
                            bankCardAdapter.setNewData(data.bankAccount);
                        }
                        else {
                            showToast(data.error.ErrorMsg);
                        }
                        mSwBank.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mSwBank.setRefreshing(false);
                        showToast(msg);
                    }
                }, BankListActivity.this, false));
    }

    /**
     * Dispatches by view id: the back arrow closes the screen, and the add-card area opens
     * BankAddActivity with no extra, unlike a row tap.
     */
    @OnClick
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.tv_header_left:
                finish();
                break;

            case R.id.layout_add_card:
                startActivity(new Intent(this, BankAddActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is set in onCreate, and unbind clears the bound views and their click
        // listeners.
        if (unbinder!=null) {
            unbinder.unbind();
        }
    }
}
