/*
 * Shows the driver's account screen: a total amount that a tap on an eye icon hides or shows, and
 * three tabs (one month, three months, all), each with its own pull-to-refresh list of
 * ToReceiveMoneyModel records loaded ten at a time. onCreateView finds the views, and
 * onActivityCreated calls initPagers, which builds the three pages, adapters and listeners,
 * creates the HTTP service and starts the first loads. loadList(page, queryType) serves every tab;
 * queryType 0, 1 or 2 is sent as QueryDateType and also selects which adapter, refresh layout and
 * page counter the response updates. Pull-to-refresh, load-more, tab selection and result code 101
 * all reset or advance the per-tab counters before calling loadList, and each request is bound to
 * the fragment's lifecycle.
 */
package com.evlatra.qiyun.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.UI.MainActivity;
import com.evlatra.qiyun.UI.TransitionDetailActivity;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.adapter.AccountViewPagerAdapter;
import com.evlatra.qiyun.adapter.ToReceiveMoneyAdapter;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.httpservice.Model.PagePara;
import com.evlatra.qiyun.httpservice.Model.ToConfirmTotalMoneyResult;
import com.evlatra.qiyun.httpservice.Model.ToReceiveMoneyModel;
import com.evlatra.qiyun.httpservice.Model.ToReceiveMoneyRequest;
import com.evlatra.qiyun.httpservice.Model.ToReceiveMoneyResult;
import com.evlatra.qiyun.httpservice.Model.WithdrawModel;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.widget.CustomTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AccountFragment extends RxBaseFragment implements ViewPager.OnPageChangeListener,View.OnClickListener,BaseQuickAdapter.OnItemClickListener{

    /**
     * The One/Two/Three fields below form parallel triples, with each member tied to one tab:
     * index 0, 1 or 2 in pageViews and the same queryType in loadList.
     */
    private SwipeRefreshLayout refreshOne, refreshTwo, refreshThree;

    TabLayout tabLayout;
    private RecyclerView listOne, listTwo, listThree;
    ViewPager viewPager;
    private AccountViewPagerAdapter pagerAdapter;

    LayoutInflater inflater;
    private View pageOneView, pageTwoView, pageThreeView;
    private QiyunHttpApi service;
    private ToReceiveMoneyAdapter adapterOne, adapterTwo, adapterThree;
    /**
     * Each counter starts at 1. Load-more increments it before sending, and every reload sets it
     * back to 1. After a failed load-more the counter stays advanced, but load-more is then
     * disabled until the next reset.
     */
    int pageIndexOne = 1, pageIndexTwo = 1, pageIndexThree = 1;

    /**
     * The order of the views in this list sets the tab positions. That order matches the titles
     * array and the queryType each tab requests.
     */
    List<View> pageViews = new ArrayList<View>();

    CustomTextView totalMoneyView;
    float touchStartX = 0, touchStartY = 0;

    /**
     * The fragment gets an empty argument Bundle; nothing is read from it.
     */
    public static AccountFragment newInstance() {
        AccountFragment fragment = new AccountFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account, container, false);

        // The view_top spacer is given the full width and the status bar's height, taken from
        // StatusBarUtils.
        rootView.findViewById(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(getResources())));



        rootView.findViewById(R.id.layout_eye).setOnClickListener(this);
        // This is the icon that onClick swaps between the open-eye and closed-eye images; the
        // field is declared further down.
        eyeIcon = (ImageView) rootView.findViewById(R.id.img_eye);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout_account);
        tabLayout.setBackgroundResource(R.color.white);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_account);
        totalMoneyView = (CustomTextView) rootView.findViewById(R.id.tv_TotalDriverMoney);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initPagers runs here rather than in onCreateView because it casts getActivity() to
        // MainActivity to get its callback. The fragment must therefore be hosted by MainActivity,
        // or a ClassCastException is thrown.
        initPagers();


    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast requires the adapter's data to be WithdrawModel items. The detail screen opens
        // only when EventID is non-null and non-empty, or when RecordType is 108 or 102; a tap on
        // any other record does nothing.
        WithdrawModel model = (WithdrawModel) adapter.getData().get(position);
        String recoredID = model.AccoutRecordID;
        if ((model.EventID != null && !model.EventID.equals("")) || model.RecordType == 108 || model.RecordType == 102) {
            final Intent intent = new Intent(getActivity(), TransitionDetailActivity.class);
            intent.putExtra("AccoutRecordID", recoredID);
            intent.putExtra("BankID", model.BankID);
            intent.putExtra("RecordTypeText", model.RecordTypeText);
            startActivity(intent);
        }
    }

    private String totalMoneyText;
    /**
     * Starts false, so the first tap on the eye shows the amount. loadTotalMoney updates the text
     * view only while this is true.
     */
    private boolean moneyShown = false;
    private ImageView eyeIcon;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_eye) {
            // Each tap flips moneyShown. One branch shows "****" with the closed-eye icon, the
            // other shows totalMoneyText with the open-eye icon. totalMoneyText stays null until
            // the first successful total load.
            if (moneyShown) {
                moneyShown = false;
                totalMoneyView.setText("****");
                eyeIcon.setImageResource(R.mipmap.icon_eye_close);
            } else {
                moneyShown = true;
                totalMoneyView.setText(totalMoneyText);
                eyeIcon.setImageResource(R.mipmap.icon_eye_open);
            }
        }
    }

    private void initPagers() {
        // All three pages inflate the same layout with no parent. Each page's views are then
        // looked up under its own root, so the shared ids don't collide.
        inflater = LayoutInflater.from(getActivity());
        pageOneView = inflater.inflate(R.layout.item_withdraw_list, null);
        pageTwoView = inflater.inflate(R.layout.item_withdraw_list, null);
        pageThreeView = inflater.inflate(R.layout.item_withdraw_list, null);
        pageViews.clear();
        pageViews.add(pageOneView);
        pageViews.add(pageTwoView);
        pageViews.add(pageThreeView);
        Resources res = getResources();
        // The titles are in the same order as pageViews: one month, three months, all.
        String[] titles = {res.getString(R.string.account_main_one_month)
                , res.getString(R.string.account_main_three_month)
                , res.getString(R.string.account_main_all)};
        pagerAdapter = new AccountViewPagerAdapter(pageViews, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // setupWithViewPager builds the tabs from the pager adapter, so it must run after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(getResources().getColor(R.color.mid_black), getResources().getColor(R.color.colorPrimary));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));

        refreshOne = (SwipeRefreshLayout) pageViews.get(0).findViewById(R.id.swlayout_account);
        refreshOne.setColorSchemeColors(res.getColor(R.color.colorPrimary));
        // The spinner is shown before the first load. Either outcome of loadList for queryType 0
        // turns it off.
        refreshOne.setRefreshing(true);
        refreshOne.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the total and restarts this tab at page 1. setEnableLoadMore(false) is
                // passed before the request goes out.
                loadTotalMoney();
                adapterOne.setEnableLoadMore(false);
                pageIndexOne = 1;
                loadList(pageIndexOne, 0);
            }
        });

        listOne = (RecyclerView) pageViews.get(0).findViewById(R.id.rv_account);
        listOne.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each tab gets its own empty backing list. The MainActivity cast is the reason this
        // method needs the hosting activity.
        adapterOne = new ToReceiveMoneyAdapter(getActivity(), new ArrayList<ToReceiveMoneyModel>(), ((MainActivity) getActivity()).callback);
        // A load-more request moves this tab's counter forward and fetches that page. Passing
        // listOne binds the load-more footer to this RecyclerView.
        adapterOne.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageIndexOne++;
                loadList(pageIndexOne, 0);
            }
        }, listOne);

        // With a preload number of 0, load-more fires only when the last item is reached.
        // Load-more starts disabled and is turned on only after page 1 reports that more items
        // remain.
        adapterOne.setPreLoadNumber(0);
        adapterOne.setEnableLoadMore(false);
        // Lets a header and the empty view appear together while the list is empty.
        adapterOne.setHeaderAndEmpty(true);
        adapterOne.setEmptyView(R.layout.recycleview_empty);
        // Runs after setEmptyView(...) was given recycleview_empty, where tv_text_empty is looked for. A null
        // lookup throws on the next line.
        TextView emptyText = (TextView) adapterOne.getEmptyView().findViewById(R.id.tv_text_empty);
        emptyText.setText(R.string.account_list_empty);
        // This adapter uses its own click listener, not the fragment's onItemClick. It passes the
        // whole ToReceiveMoneyModel as the "model" extra, so that type has to be Serializable or
        // Parcelable for this putExtra call to compile.
        adapterOne.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ToReceiveMoneyModel model = (ToReceiveMoneyModel) adapter.getData().get(position);
                final Intent intent = new Intent(getActivity(), TransitionDetailActivity.class);
                intent.putExtra("model", model);
                startActivity(intent);
            }
        });
        listOne.setAdapter(adapterOne);

        // The second tab repeats the first tab's setup, using adapterTwo, pageIndexTwo and
        // queryType 1.
        refreshTwo = (SwipeRefreshLayout) pageViews.get(1).findViewById(R.id.swlayout_account);
        refreshTwo.setColorSchemeColors(res.getColor(R.color.colorPrimary));
        refreshTwo.setRefreshing(true);
        refreshTwo.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTotalMoney();
                adapterTwo.setEnableLoadMore(false);
                pageIndexTwo = 1;
                loadList(pageIndexTwo, 1);
            }
        });
        listTwo = (RecyclerView) pageViews.get(1).findViewById(R.id.rv_account);
        listTwo.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterTwo = new ToReceiveMoneyAdapter(getActivity(), new ArrayList<ToReceiveMoneyModel>(), ((MainActivity) getActivity()).callback);

        adapterTwo.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageIndexTwo++;
                loadList(pageIndexTwo, 1);
            }
        }, listTwo);
        adapterTwo.setPreLoadNumber(0);
        adapterTwo.setEnableLoadMore(false);
        adapterTwo.setHeaderAndEmpty(true);
        adapterTwo.setEmptyView(R.layout.recycleview_empty);
        TextView emptyText2 = (TextView) adapterTwo.getEmptyView().findViewById(R.id.tv_text_empty);
        emptyText2.setText(R.string.account_list_empty);
        adapterTwo.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ToReceiveMoneyModel model = (ToReceiveMoneyModel) adapter.getData().get(position);
                final Intent intent = new Intent(getActivity(), TransitionDetailActivity.class);
                intent.putExtra("model", model);
                startActivity(intent);
            }
        });
        listTwo.setAdapter(adapterTwo);

        // The third tab repeats the same setup, using adapterThree, pageIndexThree and queryType
        // 2.
        refreshThree = (SwipeRefreshLayout) pageViews.get(2).findViewById(R.id.swlayout_account);
        refreshThree.setColorSchemeColors(res.getColor(R.color.colorPrimary));
        refreshThree.setRefreshing(true);
        refreshThree.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTotalMoney();
                adapterThree.setEnableLoadMore(false);
                pageIndexThree = 1;
                loadList(pageIndexThree, 2);
            }
        });
        listThree = (RecyclerView) pageViews.get(2).findViewById(R.id.rv_account);
        listThree.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterThree = new ToReceiveMoneyAdapter(getActivity(), new ArrayList<ToReceiveMoneyModel>(), ((MainActivity) getActivity()).callback);

        adapterThree.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageIndexThree++;
                loadList(pageIndexThree, 2);
            }
        }, listThree);

        adapterThree.setPreLoadNumber(0);
        adapterThree.setEnableLoadMore(false);
        adapterThree.setHeaderAndEmpty(true);
        adapterThree.setEmptyView(R.layout.recycleview_empty);
        TextView emptyText3 = (TextView) adapterThree.getEmptyView().findViewById(R.id.tv_text_empty);
        emptyText3.setText(R.string.account_list_empty);
        adapterThree.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ToReceiveMoneyModel model = (ToReceiveMoneyModel) adapter.getData().get(position);
                final Intent intent = new Intent(getActivity(), TransitionDetailActivity.class);
                intent.putExtra("model", model);
                startActivity(intent);
            }
        });
        listThree.setAdapter(adapterThree);
        // The service is created only after all three adapters and refresh layouts exist, because
        // the load callbacks write to them.
        service = new QiyunHttpApi();
        loadTotalMoney();
        // All three tabs request page 1 at once, together with the total. Responses can arrive in
        // any order, and each one touches only its own tab's views.
        loadList(pageIndexOne, 0);
        loadList(pageIndexTwo, 1);
        loadList(pageIndexThree, 2);
    }

    private void loadTotalMoney() {
        // bindToLifecycle ties the request to the fragment's lifecycle. The same pattern is used
        // in loadList.
        service.getTotalMoney().compose(this.<ToConfirmTotalMoneyResult>bindToLifecycle())
                .subscribe(new ProgressSubscriber<ToConfirmTotalMoneyResult>(new ProgressSubscriber.ProgressResultListener<ToConfirmTotalMoneyResult>() {
                    @Override
                    public void onSuccess(ToConfirmTotalMoneyResult toConfirmTotalMoneyResult) {
                        // Only ErrorCode 0 updates the stored text. The text view also changes
                        // when the amount is currently shown.
                        if (toConfirmTotalMoneyResult.error.ErrorCode == 0) {
                            // The stored text is replaced on every success even while the amount
                            // is hidden, so the next tap on the eye shows the latest value.
                            totalMoneyText = StringUtils.formatMoney(toConfirmTotalMoneyResult.TotalDriverMoney.doubleValue());
                            if (moneyShown) {
                                totalMoneyView.setText(totalMoneyText);
                            }
                        }  else {
                            // A non-zero ErrorCode leaves the previous totalMoneyText as it was
                            // and shows the server's message.
                            Toast.makeText(getContext(), toConfirmTotalMoneyResult.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A transport failure also leaves the stored total as it was.
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    }

                }, getActivity(), false));
    }

    /**
     * Requests one page for one tab. The result is routed by queryType: each branch below compares
     * the number of items loaded with the server's PagePara.ItemCount to decide whether load-more
     * stays on.
     */
    private void loadList(final int page, final int queryType) {
        ToReceiveMoneyRequest req = new ToReceiveMoneyRequest();
        req.QueryDateType = queryType;
        PagePara para = new PagePara();
        para.CurPage = page;
        // The page size is fixed at 10, so with ItemCount 25 the tab needs pages 1, 2 and 3.
        para.PageSize = 10;
        req.PagePara = para;

        service.requestPayment(req)
                .compose(this.<ToReceiveMoneyResult>bindToLifecycle())
                .subscribe(new ProgressSubscriber<ToReceiveMoneyResult>(new ProgressSubscriber.ProgressResultListener<ToReceiveMoneyResult>() {
                    @Override
                    public void onSuccess(ToReceiveMoneyResult result) {
                        if (result.error.ErrorCode == 0) {
                            // Page 1 passes the list to setNewData(...) as is. Later pages cast it to
                            // Collection and append it with addData.
                            if (page == 1) {
                                // Only this response's size counts here, because setNewData
                                // replaces the whole list.
                                int countSize = result.ToReceiveMoneyList.size();
                                if (queryType == 0) {
                                    adapterOne.setNewData(result.ToReceiveMoneyList);
                                    refreshOne.setRefreshing(false);

                                    // With ItemCount 7, page 1 returns 7 items; 7 >= 7, so
                                    // load-more stays off. With ItemCount 25, page 1 returns 10
                                    // and load-more is turned on. An empty page with ItemCount 0
                                    // also turns it off and leaves the empty view showing.
                                    if (countSize >= result.PagePara.ItemCount) {
                                        adapterOne.setEnableLoadMore(false);
                                    } else {
                                        adapterOne.setEnableLoadMore(true);
                                    }

                                } else if (queryType == 1) {
                                    adapterTwo.setNewData(result.ToReceiveMoneyList);
                                    refreshTwo.setRefreshing(false);
                                    if (countSize >= result.PagePara.ItemCount) {
                                        adapterTwo.setEnableLoadMore(false);
                                    } else {
                                        adapterTwo.setEnableLoadMore(true);
                                    }
                                } else if (queryType == 2) {
                                    adapterThree.setNewData(result.ToReceiveMoneyList);
                                    refreshThree.setRefreshing(false);
                                    if (countSize >= result.PagePara.ItemCount) {
                                        adapterThree.setEnableLoadMore(false);
                                    } else {
                                        adapterThree.setEnableLoadMore(true);
                                    }
                                }
                            } else {
                                if (queryType == 0) {
                                    // The count is taken before appending. With ItemCount 25, page
                                    // 2 gives 20 (setEnableLoadMore(true)) and page 3 gives 25 (setEnableLoadMore(false) then
                                    // loadMoreEnd()).
                                    int totalCount = adapterOne.getData().size() + result.ToReceiveMoneyList.size();
                                    adapterOne.addData((Collection<? extends ToReceiveMoneyModel>) result.ToReceiveMoneyList);
                                    // loadMoreComplete first clears the footer's loading state.
                                    // loadMoreEnd then marks the list as having no more data once
                                    // the total is reached.
                                    adapterOne.loadMoreComplete();
                                    if (totalCount >= result.PagePara.ItemCount) {
                                        adapterOne.setEnableLoadMore(false);
                                        adapterOne.loadMoreEnd();
                                    } else {
                                        adapterOne.setEnableLoadMore(true);
                                    }
                                } else if (queryType == 1) {
                                    int totalCount = adapterTwo.getData().size() + result.ToReceiveMoneyList.size();
                                    adapterTwo.addData((Collection<? extends ToReceiveMoneyModel>) result.ToReceiveMoneyList);
                                    adapterTwo.loadMoreComplete();
                                    if (totalCount >= result.PagePara.ItemCount) {
                                        adapterTwo.setEnableLoadMore(false);
                                        adapterTwo.loadMoreEnd();
                                    } else {
                                        adapterTwo.setEnableLoadMore(true);
                                    }
                                } else if (queryType == 2) {
                                    int totalCount = adapterThree.getData().size() + result.ToReceiveMoneyList.size();
                                    adapterThree.addData((Collection<? extends ToReceiveMoneyModel>) result.ToReceiveMoneyList);
                                    adapterThree.loadMoreComplete();

                                    if (totalCount >= result.PagePara.ItemCount) {
                                        adapterThree.setEnableLoadMore(false);
                                        adapterThree.loadMoreEnd();
                                    } else {
                                        adapterThree.setEnableLoadMore(true);
                                    }
                                }
                            }
                        } else {
                            // On a server error this tab's spinner stops and setEnableLoadMore(false) and loadMoreEnd() are
                            // called. The message is then shown with the application context, so
                            // the toast does not need the fragment's context.
                            if (queryType == 0) {
                                refreshOne.setRefreshing(false);
                                adapterOne.setEnableLoadMore(false);
                                adapterOne.loadMoreEnd();
                            } else if (queryType == 1) {
                                refreshTwo.setRefreshing(false);
                                adapterTwo.setEnableLoadMore(false);
                                adapterTwo.loadMoreEnd();
                            }
                            // Same handling as the branches above, for the third tab.
                            if (queryType == 2) {
                                refreshThree.setRefreshing(false);
                                adapterThree.setEnableLoadMore(false);
                                adapterThree.loadMoreEnd();
                            }
                            Toast.makeText(QiyunApplication.getInstance(), result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A transport failure is handled like a server error: this tab's spinner
                        // stops and load-more is disabled. The page counter is not rolled back.
                        if (queryType == 0) {
                            refreshOne.setRefreshing(false);
                            adapterOne.setEnableLoadMore(false);
                            adapterOne.loadMoreEnd();
                        } else if (queryType == 1) {
                            refreshTwo.setRefreshing(false);
                            adapterTwo.setEnableLoadMore(false);
                            adapterTwo.loadMoreEnd();
                        }
                        if (queryType == 2) {
                            refreshThree.setRefreshing(false);
                            adapterThree.setEnableLoadMore(false);
                            adapterThree.loadMoreEnd();
                        }

                        // Uses the application context for the toast, as the server-error branch
                        // does.
                        Toast.makeText(QiyunApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
                    }
                }, getActivity(), false));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 with RESULT_OK reloads all three tabs from page 1 and the total. The
        // spinners are switched off first, so this reload runs without the pull indicator.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            refreshOne.setRefreshing(false);
            refreshTwo.setRefreshing(false);
            refreshThree.setRefreshing(false);
            pageIndexOne = 1;
            pageIndexTwo = 1;
            pageIndexThree = 1;
            loadList(pageIndexOne, 0);
            loadList(pageIndexTwo, 1);
            loadList(pageIndexThree, 2);
            loadTotalMoney();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a tab reloads the total and restarts only that tab from page 1, with its
        // spinner showing. The other tabs keep the data they already have.
        loadTotalMoney();
        if (position == 0) {
            refreshOne.setRefreshing(true);
            pageIndexOne = 1;
            loadList(pageIndexOne, 0);
        } else if (position == 1) {
            refreshTwo.setRefreshing(true);
            pageIndexTwo = 1;
            loadList(pageIndexTwo, 1);
        } else if (position == 2) {
            refreshThree.setRefreshing(true);
            pageIndexThree = 1;
            loadList(pageIndexThree, 2);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Item decoration that gives only the item at layout position 0 a top offset of spacing and
     * sets the top offset of every other item to 0.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = spacing;
            } else {
                outRect.top = 0;
            }
        }
    }
}
