/*
 * Lists message conversations, one row per sender, with pull-to-refresh, paged loading of 18 rows,
 * swipe-to-reveal rows and a long-press delete dialog. Tapping a row passes its Sender, OrgID,
 * SenderRole and OrgName to MessageDetailActivity. The shared request.PagePara.CurPage decides
 * whether loadMessages replaces or appends rows. Refresh, load-more, failed pages and a successful
 * delete all set it, so they must keep it in step with what the list shows.
 */
package com.evlatra.qiyun.UI;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.adapter.MessageListAdapter;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.MessageListResult;
import com.evlatra.qiyun.httpservice.Model.MessageModel;
import com.evlatra.qiyun.httpservice.Model.MessageRequest;
import com.evlatra.qiyun.httpservice.Model.PagePara;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;

import java.util.ArrayList;
import java.util.Collection;

public class MessagesActivity extends RxBaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.tv_header_left)
    TextView mTvHeaderLeft;
    @BindView(R.id.tv_header_center)
    TextView mTvHeaderCenter;
    @BindView(R.id.layout_header)
    RelativeLayout mLayoutHeader;
    @BindView(R.id.sw_message)
    SwipeRefreshLayout mSwMessage;
    @BindView(R.id.rv_message)
    RecyclerView mRvMessage;

    /**
     * Null until initRequest runs, so loadMessages and deleteMessage depend on onCreate having
     * called it.
     */
    QiyunHttpApi service;
    public MessageRequest request = new MessageRequest();
    MessageListAdapter adapter;

    /**
     * Built on the first long press and reused afterwards. onDestroy hands it to dismissShowing.
     */
    Dialog deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        ButterKnife.bind(this);

        // setupList runs first so the adapter and spinner exist before the first response arrives.
        setupList();

        initRequest();
    }

    private void setupList(){
        setupHeader();

        mSwMessage.setEnabled(true);
        mSwMessage.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        mRvMessage.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageListAdapter(new ArrayList<MessageModel>());
        adapter.setOnItemClickListener(this);
        mRvMessage.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, mRvMessage);
        // With a preload count of 0, load-more fires only when the last row is reached.
        adapter.setPreLoadNumber(0);
        adapter.setEmptyView(R.layout.recycleview_empty);
        adapter.setEnableLoadMore(false);
        adapter.setHeaderAndEmpty(true);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemLongClickListener(this);
        // getEmptyView returns the view set by setEmptyView above, so this must come after it.
        TextView tv = (TextView) adapter.getEmptyView().findViewById(R.id.tv_text_empty);
        tv.setText(R.string.empty_list_msg);

        // The spinner shows for the first load from initRequest, and the loadMessages callbacks
        // stop it.
        mSwMessage.setRefreshing(true);
        mSwMessage.setOnRefreshListener(this);
    }

    private void setupHeader() {
        StatusBarUtils.setColor(this, R.color.white, true);
        mTvHeaderLeft.setText(R.string.header_icon_back);
        mTvHeaderCenter.setText(R.string.message_title);
        mTvHeaderLeft.setTypeface(iconTypeface);
        mTvHeaderLeft.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        mTvHeaderCenter.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        mLayoutHeader.setBackgroundColor(ColorUtils.getColor(getResources(), R.color.white));
    }

    private void initRequest(){
        service = new QiyunHttpApi();
        PagePara para = new PagePara();
        para.CurPage = 1;
        // Eighteen rows per page. CurPage 1 makes loadMessages replace the list.
        para.PageSize = 18;
        request.PagePara = para;

        loadMessages();
    }

    /**
     * The page number picks the branch. Page 1 compares only this response's rows with ItemCount,
     * while later pages add them to the size of adapter.getData() first, e.g. 18 + 5 = 23.
     */
    private void loadMessages(){
        service.getMessageList(request)
                .compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<MessageListResult>() {
                    @Override
                    public void onSuccess(MessageListResult listResult) {
                        if(listResult.error.ErrorCode == 0){
                            if(request.PagePara.CurPage == 1) {
                                int itemNum = listResult.MessageList.size();
                                adapter.setNewData(listResult.MessageList);
                                mSwMessage.setRefreshing(false);
                                // For example, 18 rows with ItemCount 40 keeps load-more on. An
                                // empty first page with ItemCount 0 gives 0 >= 0 and keeps it off.
                                if (itemNum >= listResult.PagePara.ItemCount) {
                                    adapter.setEnableLoadMore(false);
                                } else {
                                    adapter.setEnableLoadMore(true);
                                }
                            }else{
                                // The size is read before addData so existing rows are not counted
                                // twice.
                                int itemNum = adapter.getData().size() + listResult.MessageList.size();
                                adapter.addData((Collection) listResult.MessageList);
                                adapter.loadMoreComplete();
                                if (itemNum >= listResult.PagePara.ItemCount) {
                                    adapter.setEnableLoadMore(false);
                                    // Swaps the footer for the end-of-list view once all ItemCount
                                    // rows are loaded.
                                    adapter.loadMoreEnd();
                                } else {
                                    adapter.setEnableLoadMore(true);
                                }
                            }
                        }else{
                            Toast.makeText(MessagesActivity.this, listResult.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                            // Undoes the CurPage++ from onLoadMoreRequested (for example 4 back to
                            // 3) so the next load-more retries that page. A page-1 error needs no
                            // rollback.
                            if (request.PagePara.CurPage > 1) {
                                request.PagePara.CurPage--;
                                adapter.loadMoreFail();
                            }
                        }
                        mSwMessage.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mSwMessage.setRefreshing(false);
                        // Same rollback on network failure, so the page number never runs ahead of
                        // the rows shown.
                        if (request.PagePara.CurPage > 1) {
                            request.PagePara.CurPage--;
                            adapter.loadMoreFail();
                        }
                    }
                }, this, false)
                );
    }

    @OnClick(R.id.tv_header_left)
    void finishActivity(){
        finish();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Uses the activity's adapter field, not the parameter of the same name.
        MessageModel message = (MessageModel) this.adapter.getData().get(position);
        // The row's MessageNum is set to 0 and every row is redrawn before the thread opens.
        message.MessageNum = 0;
        this.adapter.setData(position, message);
        this.adapter.notifyDataSetChanged();
        Intent i = new Intent(MessagesActivity.this, MessageDetailActivity.class);
        i.putExtra("Sender", message.Sender);
        i.putExtra("SenderORG", message.OrgID);
        i.putExtra("SenderRole", message.SenderRole);
        i.putExtra("OrgName", message.OrgName);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Load-more is off while page 1 reloads so the list end cannot bump CurPage at the same
        // time.
        adapter.setEnableLoadMore(false);
        request.PagePara.CurPage = 1;
        loadMessages();
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request. The failure paths in loadMessages decrement it again.
        request.PagePara.CurPage++;
        loadMessages();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // The cast holds because this listener is registered only on the MessageListAdapter built
        // in setupList.
        MessageListAdapter messageListAdapter = (MessageListAdapter) adapter;
        MessageModel message = (MessageModel) adapter.getData().get(position);
        int i = view.getId();
        // The loop stops at the first row whose swr_layout passes isOpened(). If one is found, only
        // its MessageID goes to swipeHelper and the tap does not open the thread.
        if (i == R.id.layout_item) {
            Boolean swiped = false;
            String swipedId = "";
            for (int k = 0; k < adapter.getData().size(); k++) {
                // Each row's swr_layout is checked in list order.
                SwipeRevealLayout swipeRevealLayout = (SwipeRevealLayout) adapter.getViewByPosition(k, R.id.swr_layout);
                if (swipeRevealLayout.isOpened()) {
                    swiped = true;
                    swipedId = ((MessageModel) adapter.getData().get(k)).MessageID;
                    break;
                }
            }
            if (swiped) {
                // Closes the open row by its MessageID and consumes the tap, so the first tap on
                // an open list only closes the revealed row.
                messageListAdapter.swipeHelper.closeLayout(swipedId);
                return;
            }

            Intent intent = new Intent(MessagesActivity.this, MessageDetailActivity.class);
            intent.putExtra("Sender", message.Sender);
            intent.putExtra("SenderORG", message.OrgID);
            intent.putExtra("SenderRole", message.SenderRole);
            intent.putExtra("OrgName", message.OrgName);
            startActivity(intent);

        } else if (i == R.id.tv_delete) {
            // Closes the revealed row by this row's MessageID before the toast.
            messageListAdapter.swipeHelper.closeLayout(message.MessageID);
            Toast.makeText(this, "delete position:" + position, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a delete confirmation for one org ID. The window is built only on first use, with the
     * display's width and 30dp side padding on the decor view to inset it.
     */
    private void showDeleteDialog(final String orgId) {
        if (deleteDialog == null) {
            deleteDialog = new Dialog(this, R.style.bottomDialog);
            Window window = deleteDialog.getWindow();
            window.setContentView(R.layout.layout_del_message);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = window.getWindowManager().getDefaultDisplay().getWidth();
            window.setAttributes(params);
            int padding = DensityUtils.dpToPx(this, 30f);
            window.getDecorView().setPadding(padding, 0, padding, 0);
        }
        // An already visible dialog is left alone, so its listener and org ID are not swapped
        // mid-show.
        if (deleteDialog.isShowing()) return;
        TextView tvDelete = (TextView) deleteDialog.getWindow().findViewById(R.id.tv_del);
        // The listener is reset on every show so it captures this call's orgId. Without this, the
        // reused dialog would keep the ID from the first long press.
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMessage(orgId);
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * Sends id through service.deleteTruckRoadPermit. With ErrorCode 0 it reloads from page 1, and
     * otherwise it shows the server's or the failure's message.
     */
    private void deleteMessage(String id){
        service.deleteTruckRoadPermit(id)
                .compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                    @Override
                    public void onSuccess(CommonResult t) {
                        if(t.error.ErrorCode == 0){
                            // After a delete the list is rebuilt from page 1, so rows appended by
                            // load-more are replaced.
                            request.PagePara.CurPage = 1;
                            loadMessages();
                        }else{
                            Toast.makeText(MessagesActivity.this, t.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Toast.makeText(MessagesActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }, this, true, true, false));
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        MessageModel message = (MessageModel) adapter.getData().get(position);
        // The row's OrgID, not its MessageID, is what the dialog passes to deleteMessage.
        showDeleteDialog(message.OrgID);
        // Returning true consumes the long press.
        return true;
    }

    @Override
    protected void onDestroy() {
        // deleteDialog is still null if no long press happened. It is handed to dismissShowing
        // before super.onDestroy().
        dismissShowing(deleteDialog);
        super.onDestroy();
    }
}
