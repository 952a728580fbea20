/*
 * Shows one sender's message thread as a paged, pull-to-refresh list, and opens order details or
 * car management from tapped rows. onCreate reads four strings from the launching Intent and
 * builds the list. initRequest then puts those strings and page 1 (page size 8) into one shared
 * MessageRequest and calls loadMessages. Refresh, load-more, failed pages and returning child
 * screens all set request.PagePara.CurPage, and that one field tells loadMessages whether to
 * replace rows or append them. Tapping an order-type row parses an order ID from the row's
 * URLParam JSON, checks the order with the server, then starts the order screen.
 */
package com.evlatra.qiyun.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.adapter.MessageDetailListAdapter;
import com.evlatra.qiyun.httpservice.Model.MessageListResult;
import com.evlatra.qiyun.httpservice.Model.MessageModel;
import com.evlatra.qiyun.httpservice.Model.MessageRequest;
import com.evlatra.qiyun.httpservice.Model.OrderDetailResult;
import com.evlatra.qiyun.httpservice.Model.PagePara;
import com.evlatra.qiyun.httpservice.Model.URLParamModel;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Registers itself as the refresh, item-click, child-click and load-more listener for the adapter
 * built in setupList.
 */
public class MessageDetailActivity extends RxBaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.tv_header_left)
    TextView mTvHeaderLeft;
    @BindView(R.id.tv_header_center)
    TextView mTvHeaderCenter;
    @BindView(R.id.layout_header)
    RelativeLayout mLayoutHeader;
    @BindView(R.id.sw_message_detail)
    SwipeRefreshLayout mSwMessage;
    @BindView(R.id.rv_message_detail)
    RecyclerView mRvMessage;

    /**
     * Replaced by a new instance in initRequest before the first request, so loadMessages and
     * openOrderDetail use that second instance.
     */
    QiyunHttpApi service = new QiyunHttpApi();
    MessageDetailListAdapter adapter;

    /**
     * getStringExtra returns null for a missing key, so these empty defaults become null when the
     * launcher leaves an extra out.
     */
    private String sender = "", senderOrg = "", senderRole = "", orgName = "";
    /**
     * One request object is reused by every load. Its PagePara exists only after initRequest, and
     * loadMessages and failLoadMore dereference it.
     */
    private MessageRequest request = new MessageRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        ButterKnife.bind(this);

        // Read before setupList because setupHeader puts orgName in the title.
        sender = getIntent().getStringExtra("Sender");
        senderOrg = getIntent().getStringExtra("SenderORG");
        senderRole = getIntent().getStringExtra("SenderRole");
        orgName = getIntent().getStringExtra("OrgName");

        // setupList must run first, because the response callbacks started by initRequest write to
        // adapter and mSwMessage.
        setupList();
        initRequest();
    }

    private void setupList() {
        setupHeader();

        mSwMessage.setEnabled(true);
        mSwMessage.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwMessage.setOnRefreshListener(this);
        // The spinner is shown at once for the first load, and the loadMessages callbacks turn it
        // off.
        mSwMessage.setRefreshing(true);

        mRvMessage.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageDetailListAdapter(new ArrayList<MessageModel>(), iconTypeface);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnLoadMoreListener(this, mRvMessage);
        // With a preload count of 0, the next page is requested only when the list end is reached,
        // not some rows before it.
        adapter.setPreLoadNumber(0);
        adapter.setEmptyView(R.layout.recycleview_empty);
        // getEmptyView returns the view inflated by setEmptyView just above, so this lookup
        // depends on that order.
        TextView tv = (TextView) adapter.getEmptyView().findViewById(R.id.tv_text_empty);
        tv.setText(R.string.empty_list_msg);
        // Load-more stays off until a first page reports fewer rows than ItemCount.
        adapter.setEnableLoadMore(false);
        adapter.setHeaderAndEmpty(true);
        mRvMessage.setAdapter(adapter);
    }

    private void setupHeader(){
        setWhiteStatusBar();
        mTvHeaderLeft.setText(R.string.header_icon_back);
        mTvHeaderCenter.setText(orgName);
        mTvHeaderLeft.setTypeface(iconTypeface);
        mLayoutHeader.setBackgroundResource(R.color.white);
        mTvHeaderLeft.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        mTvHeaderCenter.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
    }

    private void initRequest(){
        service = new QiyunHttpApi();
        PagePara para = new PagePara();
        para.CurPage = 1;
        // Eight rows per request. CurPage starts at 1, which is the replace-the-list case in
        // loadMessages.
        para.PageSize = 8;

        request.Sender = sender;
        request.SenderORG = senderOrg;
        request.SenderRole = senderRole;
        request.PagePara = para;

        loadMessages();
    }

    /**
     * Sends the current request and, on success, either replaces the list (page 1) or appends to
     * it. compose(bindToLifecycle()) ends the subscription with the activity's lifecycle.
     */
    private void loadMessages(){
        service.getSystemMessageList(request)
                .compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<MessageListResult>() {
                    @Override
                    public void onSuccess(MessageListResult listResult) {
                        if(listResult.error.ErrorCode == 0){
                            // The two branches compare different totals with ItemCount. Page 1
                            // uses only the rows in this response. Later pages first add those
                            // rows to the size of adapter.getData(), e.g. 8 + 3 = 11.
                            if(request.PagePara.CurPage == 1) {
                                int itemNum = listResult.MessageList.size();
                                adapter.setNewData(listResult.MessageList);
                                mSwMessage.setRefreshing(false);
                                // For example, 8 rows with ItemCount 20 gives 8 < 20, so load-more
                                // is enabled. An empty first page with ItemCount 0 gives 0 >= 0
                                // and keeps it off.
                                if (itemNum >= listResult.PagePara.ItemCount) {
                                    adapter.setEnableLoadMore(false);
                                } else {
                                    adapter.setEnableLoadMore(true);
                                }
                            }else{
                                // The size is read before addData, so the old rows are counted
                                // once and the new ones once.
                                int itemNum = adapter.getData().size() + listResult.MessageList.size();
                                adapter.addData((Collection) listResult.MessageList);
                                // Clears the footer's loading state. loadMoreEnd below then swaps
                                // it for the end-of-list footer when all ItemCount rows are
                                // present.
                                adapter.loadMoreComplete();
                                if (itemNum >= listResult.PagePara.ItemCount) {
                                    adapter.setEnableLoadMore(false);
                                    adapter.loadMoreEnd();
                                } else {
                                    adapter.setEnableLoadMore(true);
                                }
                            }
                        }else{
                            Toast.makeText(MessageDetailActivity.this, listResult.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                            // A server error on a later page rolls back the page number, just as a
                            // network failure does.
                            failLoadMore();
                        }
                        // Stops the spinner for every outcome, including server errors.
                        mSwMessage.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A failed request stops the spinner and, for a later page, fails the
                        // load-more footer. No toast is shown here.
                        mSwMessage.setRefreshing(false);
                        failLoadMore();
                    }
                }, this, false)
                );
    }

    /**
     * Undoes the CurPage++ from onLoadMoreRequested, so the next load-more asks for the same page
     * again (for example 3 back to 2). On page 1 nothing changes, because no load-more footer is
     * waiting.
     */
    private void failLoadMore(){
        if(request.PagePara.CurPage > 1){
            request.PagePara.CurPage--;
            adapter.loadMoreFail();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Disabled during the reload so reaching the list end cannot bump CurPage while page 1 is
        // in flight. The response turns it back on if needed.
        adapter.setEnableLoadMore(false);
        request.PagePara.CurPage = 1;
        loadMessages();
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request. failLoadMore reverts it if the page fails.
        request.PagePara.CurPage++;
        loadMessages();
    }

    @OnClick(R.id.tv_header_left)
    void finishActivity(){
        finish();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MessageModel message = (MessageModel) adapter.getData().get(position);
        // Only the listed MessageType codes act. A row with any other code ignores the tap.
        switch (message.MessageType){
            case 104:
            case 107:
            case 108:
            case 113:
            case 201:
            case 202:
            case 203:
            case 204:
            case 211:
            case 221:
            case 222:
            case 225:
                openOrderDetail(message);
                break;
            case 305:
                Intent i = new Intent(MessageDetailActivity.this, CarManagementActivity.class);
                // onActivityResult matches request code 101 and reloads the thread on RESULT_OK.
                startActivityForResult(i, 101);
                break;
        }
    }

    /**
     * Gets an order ID from the message's URLParam JSON and asks the server for that order. Only a
     * reply with ErrorCode 0 opens OrderDetailActivity, and any other reply or failure shows a
     * toast.
     */
    private void openOrderDetail(MessageModel msg) {
        String orderID = "";
        final int messageType = msg.MessageType;
        try {
            String message = msg.URLParam;
            Gson gson = new Gson();
            // A null URLParam makes Gson return null, so orderID stays empty and the method
            // returns below.
            URLParamModel urlParamModel = gson.fromJson(message, URLParamModel.class);
            if(urlParamModel != null){
                // OrderID wins. ORGRelationID is used only when OrderID is empty by
                // StringUtils.isEmpty.
                if(!StringUtils.isEmpty(urlParamModel.OrderID)){
                    orderID = urlParamModel.OrderID;
                }else{
                    orderID = urlParamModel.ORGRelationID;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed JSON throws from Gson, and the tap is dropped without a request.
            return;
        }

        if(StringUtils.isEmpty(orderID))
            return;
        // A final copy is needed because the anonymous listener captures it, and orderID itself is
        // reassigned above.
        final String orderIDForIntent = orderID;

        service.getOrderDetail(orderID)
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<OrderDetailResult>() {
                    @Override
                    public void onSuccess(OrderDetailResult result) {
                        if(result.error.ErrorCode == 0){
                            // messageType is captured as final for this callback. The codes listed
                            // are the same ones that call this method from onItemClick.
                            switch (messageType){
                                case 104:
                                case 107:
                                case 108:
                                case 113:
                                case 201:
                                case 202:
                                case 203:
                                case 204:
                                case 211:
                                case 221:
                                case 222:
                                case 225:
                                    Intent i = new Intent(MessageDetailActivity.this, OrderDetailActivity.class);
                                    i.putExtra("OrderID", orderIDForIntent);
                                    // Request code 100 makes onActivityResult reload the thread
                                    // when the order screen returns RESULT_OK.
                                    startActivityForResult(i, 100);
                                    break;
                            }

                        }else{
                            Toast.makeText(MessageDetailActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Toast.makeText(MessageDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }, this, true));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either child screen returning RESULT_OK reloads page 1 with the spinner shown. Other
        // result codes leave the list as it is.
        switch (requestCode){
            case 100:
            case 101:
                if(resultCode == Activity.RESULT_OK){
                    mSwMessage.setRefreshing(true);
                    request.PagePara.CurPage = 1;
                    loadMessages();
                }
                break;
        }
    }

    /**
     * Child-view taps have no effect on this screen.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

}
