/*
 * Shows one organization's related orders in a paged, pull-to-refresh list that can be narrowed by
 * a date range and by a side filter dialog of payment type and order code. A single request object
 * holds the organization id, the filters and the page number. Every user action edits that object
 * and calls requestOrderList, whose callback replaces the list on page 1 and appends to it on
 * later pages. Load-more raises the page before asking, and the callbacks lower it again if that
 * request fails. The date range goes to DateSelectorActivity and comes back as two three-int
 * arrays, where a first value of 0 means no date.
 */
package com.evlatra.qiyun.UI;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.adapter.RelationOrderAdapter;
import com.evlatra.qiyun.httpservice.Model.EnumItemModel;
import com.evlatra.qiyun.httpservice.Model.PagePara;
import com.evlatra.qiyun.httpservice.Model.PostOrgRelationOrderListRequest;
import com.evlatra.qiyun.httpservice.Model.PostOrgRelationOrderListResult;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.widget.SideScreenFilterDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Customer Order List
 */

public class CustomerOrderListActivity extends RxBaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.tv_header_left)
    TextView tvHeaderLeft;
    @BindView(R.id.tv_header_center)
    TextView tvHeaderCenter;
    @BindView(R.id.layout_header)
    RelativeLayout layoutHeader;
    @BindView(R.id.rv_customer_order)
    RecyclerView rvCustomerOrder;
    @BindView(R.id.sw_customer_order)
    SwipeRefreshLayout swCustomerOrder;
    @BindView(R.id.tv_filter_text)
    TextView tvFilterText;
    @BindView(R.id.tv_img_filter)
    TextView tvImgFilter;
    @BindView(R.id.tv_time_filter)
    TextView tvTimeFilter;
    @BindView(R.id.layout_time_filter)
    RelativeLayout layoutTimeFilter;
    @BindView(R.id.layout_filter_other)
    LinearLayout layoutFilterOther;
    @BindView(R.id.img_time_filter)
    ImageView mImgTimeFilter;
    /**
     * Shared by every request, so filters set here stay in force for refreshes and later pages
     * until they are changed.
     */
    private PostOrgRelationOrderListRequest orderListRequest;
    private QiyunHttpApi httpService;
    private RelationOrderAdapter orderAdapter;
    private SideScreenFilterDialog filterDialog;
    /**
     * Three-int date arrays sent to and read back from the date selector; all zeros, as here,
     * means no date has been chosen.
     */
    private int[] startTime = new int[3], endTime = new int[3];
    /**
     * Lets onActivityResult match the date selector's result to the request started in
     * onViewClicked1.
     */
    private final int dateRequestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_order_list);
        // Binding must come before initViews and initData, which both use the bound views.
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    /**
     * 初始化Header
     */
    private void initHeader() {
        StatusBarUtils.setColor(this, R.color.white, true); //修改状态栏
        layoutHeader.setBackgroundColor(ColorUtils.getColor(getResources(), R.color.white)); //修改header颜色
        tvHeaderLeft.setText(R.string.header_icon_back); //设置返回图标
        tvHeaderCenter.setText(R.string.customer_order_title);
        tvHeaderLeft.setTypeface(iconTypeface); //设置返回图标字体
        tvHeaderLeft.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black)); //设置返回图标颜色
        tvHeaderCenter.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black)); //设置标题颜色
    }

    private void initViews() {
        initHeader();
        tvImgFilter.setTypeface(iconTypeface); //设置筛选图标
        orderAdapter = new RelationOrderAdapter(iconTypeface);
        rvCustomerOrder.setAdapter(orderAdapter);
        rvCustomerOrder.setLayoutManager(new LinearLayoutManager(this));
        // Attaching the listener to the RecyclerView makes the adapter call onLoadMoreRequested
        // near the end of the list once load-more is enabled.
        orderAdapter.setOnLoadMoreListener(this, rvCustomerOrder);
        swCustomerOrder.setColorSchemeColors(ColorUtils.getColor(getResources(), R.color.colorPrimary));
        swCustomerOrder.setOnRefreshListener(this);
    }

    private void initData() {
        httpService = new QiyunHttpApi();
        orderListRequest = new PostOrgRelationOrderListRequest();
        orderListRequest.pagePara = new PagePara();
        orderListRequest.pagePara.CurPage = 1;
        orderListRequest.pagePara.PageSize = 10;
        // The organization comes only from the launching intent's "orgID" extra.
        orderListRequest.orgID = getIntent().getStringExtra("orgID");
        orderListRequest.queryType = "1";
        // Load-more starts disabled and ended, so no footer shows or fires until the first page's
        // result decides whether more rows exist.
        orderAdapter.setEnableLoadMore(false);
        orderAdapter.loadMoreEnd();
        requestOrderList();
    }

    /**
     * 获取订单列表
     */
    private void requestOrderList() {
        // bindToLifecycle ties the subscription to this activity, so the callbacks stop once the
        // activity is destroyed.
        httpService.getOrgRelationOrders(orderListRequest).compose(bindToLifecycle()).subscribe(
                new ProgressSubscriber<PostOrgRelationOrderListResult>(new ProgressSubscriber.ProgressResultListener<PostOrgRelationOrderListResult>() {
                    @Override
                    public void onSuccess(PostOrgRelationOrderListResult result) {
                        // An ErrorCode of 0 is success. Any other code shows ErrorMsg, leaves the
                        // list as it is and marks a next-page load as failed.
                        if (result.error.ErrorCode == 0) {
                            // Page 1 counts only the rows just returned. Later pages add the rows
                            // the adapter already holds. Example with ItemCount 25: page 1 gives
                            // 10 < 25 and page 2 gives 10+10 = 20 < 25, so both take setEnableLoadMore(true).
                            // Page 3 gives 20+5 = 25 >= 25, so it takes setEnableLoadMore(false)
                            // and loadMoreEnd().
                            if (orderListRequest.pagePara.CurPage == 1) {
                                int currentCounts = result.orderList.size();
                                // setNewData replaces whatever was shown, which is how a refresh
                                // or a new filter clears the old rows.
                                orderAdapter.setNewData(result.orderList);
                                if (currentCounts >= result.pagePara.ItemCount) {
                                    orderAdapter.setEnableLoadMore(false);
                                } else {
                                    orderAdapter.setEnableLoadMore(true);
                                }
                            } else {
                                int currentCounts = orderAdapter.getData().size() + result.orderList.size();
                                orderAdapter.addData((Collection) result.orderList);
                                // The loading footer is finished first, then either reopened or
                                // ended below.
                                orderAdapter.loadMoreComplete();
                                if (currentCounts >= result.pagePara.ItemCount) {
                                    orderAdapter.setEnableLoadMore(false);
                                    orderAdapter.loadMoreEnd();
                                } else {
                                    orderAdapter.setEnableLoadMore(true);
                                }
                            }
                        } else {
                            Toast.makeText(CustomerOrderListActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                            // Only a load-more page is rolled back; a failed page 1 keeps the old
                            // rows and stays on page 1.
                            if (orderListRequest.pagePara.CurPage > 1) {
                                // Undoes the increment from onLoadMoreRequested so the retry asks
                                // for the same page: a failed page 3 sets CurPage back to 2, and
                                // the next load-more asks for 3 again.
                                orderListRequest.pagePara.CurPage--;
                                orderAdapter.loadMoreFail();
                            }
                        }
                        // Runs after either branch, so the spinner started by a refresh or a
                        // filter change stops.
                        swCustomerOrder.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(int error, String msg) {
                        swCustomerOrder.setRefreshing(false);
                        Toast.makeText(CustomerOrderListActivity.this, msg, Toast.LENGTH_SHORT).show();
                        // The same rollback as for a non-zero ErrorCode in onSuccess.
                        if (orderListRequest.pagePara.CurPage > 1) {
                            orderListRequest.pagePara.CurPage--;
                            orderAdapter.loadMoreFail();
                        }
                    }
                }, this, false));
    }

    @OnClick({R.id.tv_header_left, R.id.layout_time_filter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_header_left: //返回按钮
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == dateRequestCode && resultCode == RESULT_OK) {
            // Without data, the previous dates and filters stay as they were and no request is
            // sent.
            if (data == null) {
                return;
            }
            startTime = data.getIntArrayExtra("startTime");
            endTime = data.getIntArrayExtra("endTime");
            // A same-day pick takes the first branch, and so do two all-zero arrays.
            boolean isSelectDay = startTime[0] == endTime[0] && startTime[1] == endTime[1] && startTime[2] == endTime[2];
            boolean isStartDate = startTime[0] == 0;
            boolean isEndDate = endTime[0] == 0;

            if (isSelectDay) {
                // Both dates are equal and set, so one date is shown and sent as both start and
                // end.
                if (!isStartDate) {
                    tvTimeFilter.setText(formatDate(startTime));
                    orderListRequest.orderStartDate = formatDate(startTime);
                    orderListRequest.orderEndDate = formatDate(endTime);
                } else {
                    // Both dates are empty, so the date filter is cleared from the request.
                    tvTimeFilter.setText(getText(R.string.date_selector_choose_date));
                    orderListRequest.orderStartDate = "";
                    orderListRequest.orderEndDate = "";
                }
            } else {
                // formatDate turns an unset side into "", so a one-sided range is sent with an
                // empty start or end.
                orderListRequest.orderStartDate = formatDate(startTime);
                orderListRequest.orderEndDate = formatDate(endTime);
                // For example, a start year of 0 with the end set makes the label show only the
                // end date.
                if (isStartDate) { //无起始日期
                    tvTimeFilter.setText(formatDate(endTime));
                } else if (isEndDate) { //无结束日期
                    tvTimeFilter.setText(formatDate(startTime));
                } else {
                    tvTimeFilter.setText(formatDate(startTime) + " 至 " + formatDate(endTime));
                }
            }
            // The icon shows as checked when either bound is set.
            mImgTimeFilter.setImageResource(StringUtils.isEmpty(orderListRequest.orderStartDate) && StringUtils.isEmpty(orderListRequest.orderEndDate) ? R.mipmap.icon_date_unchecked : R.mipmap.icon_date_checked);
            // New dates start again from page 1. The spinner is shown here because onRefresh is
            // not involved, and the callbacks of requestOrderList hide it.
            orderListRequest.pagePara.CurPage = 1;
            swCustomerOrder.setRefreshing(true);
            requestOrderList();
        }
    }

    /**
     * 格式化时间(日期)
     *
     * @param time 要格式化的时间(日期)
     * @return 格式化的结果字符串
     */
    private String formatDate(int[] time) {
        // Only the first value is tested, so 0 there means no date whatever the other two hold.
        if (time[0] == 0) {
            return "";
        }
        // There is no zero padding: second and third values of 3 and 5 come out as "3" and "5",
        // not "03" and "05".
        return time[0] + "-" + time[1] + "-" + time[2];
    }

    @OnClick({R.id.tv_time_filter, R.id.img_time_filter, R.id.layout_filter_other})
    public void onViewClicked1(View view) {
        switch (view.getId()) {
            case R.id.tv_time_filter:
            case R.id.img_time_filter: {
                Intent i = new Intent(this, DateSelectorActivity.class);
                // The current arrays are handed over so the selector can start from the dates
                // already chosen.
                i.putExtra("startTime", startTime).putExtra("endTime", endTime);
                startActivityForResult(i, dateRequestCode);
                break;
            }
            case R.id.layout_filter_other: {
                showFilterDialog();
                break;
            }
        }
    }

    /**
     * 显示侧边筛选框
     */
    private void showFilterDialog() {
        // The dialog and its filter listener are built once and reused on later opens.
        if (filterDialog == null) {
            filterDialog = new SideScreenFilterDialog.Builder(this)
                    .addOptions(getString(R.string.customer_order_pay_type), buildPayTypeItems())
                    .addHint(getString(R.string.customer_order_order_code), getString(R.string.customer_order_order_code_hint))
                    .build();
            filterDialog.setFilterListener(new SideScreenFilterDialog.FilterListener() {
                @Override
                public void onFilterConfirmed(List<String> filters) {
                    //遵从顺序 paytype - order code
                    orderListRequest.paymentType = filters.get(0);
                    orderListRequest.orderBillCode = filters.get(1);
                    // This is the same reset as a date change: page 1, a visible spinner and a new
                    // request.
                    orderListRequest.pagePara.CurPage = 1;
                    swCustomerOrder.setRefreshing(true);
                    requestOrderList();
                }
            });
        }
        filterDialog.show();
        // While the dialog is open, the filter label and the arrow are highlighted and the arrow
        // points up.
        tvFilterText.setTextColor(ColorUtils.getColor(getResources(), R.color.colorPrimary));
        tvImgFilter.setTextColor(ColorUtils.getColor(getResources(), R.color.colorPrimary));
        tvImgFilter.setText(R.string.icon_filter_up);
        // The dismiss listener is set on every show and replaces the previous one. On close, the
        // highlight stays only if a payment type or an order code is set.
        filterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (StringUtils.isEmpty(orderListRequest.orderBillCode) && StringUtils.isEmpty(orderListRequest.paymentType)) {
                    tvFilterText.setTextColor(ColorUtils.getColor(getResources(), R.color.low_black));
                    tvImgFilter.setTextColor(ColorUtils.getColor(getResources(), R.color.low_black));
                } else {
                    tvFilterText.setTextColor(ColorUtils.getColor(getResources(), R.color.colorPrimary));
                    tvImgFilter.setTextColor(ColorUtils.getColor(getResources(), R.color.colorPrimary));
                }
                tvImgFilter.setText(R.string.icon_filter_down);
            }
        });
    }

    private List<EnumItemModel> buildPayTypeItems() {
        // Values and descriptions are paired by index, so both arrays must keep the same length
        // and order.
        Integer[] values = new Integer[]{1, 2, 3};
        String[] descriptions = new String[]{"授信付", "线下付", "授信及线下付"};
        List<EnumItemModel> items = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            EnumItemModel item = new EnumItemModel();
            item.value = values[i];
            item.appDescription = descriptions[i];
            items.add(item);
        }
        return items;
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request; the failure paths in requestOrderList lower it
        // again.
        orderListRequest.pagePara.CurPage++;
        requestOrderList();
    }

    @Override
    public void onRefresh() {
        // Page 1 makes onSuccess replace the list instead of appending to it.
        orderListRequest.pagePara.CurPage = 1;
        requestOrderList();
    }

    @Override
    protected void onDestroy() {
        // filterDialog stays null until the filter dialog is first opened, so this may pass null.
        dismissShowing(filterDialog);
        super.onDestroy();
    }
}
