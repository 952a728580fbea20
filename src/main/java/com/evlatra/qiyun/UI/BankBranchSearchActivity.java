/*
 * Searches bank branches using a bank name, province and city passed in by the caller plus a
 * keyword typed by the user, shows the results a page at a time, and returns the chosen branch's
 * name and code as the activity result. A search runs once on start and again on the search button
 * or the keyboard's done action. Further pages load when the list is scrolled to its end, up to
 * five pages. searchBranches captures the keyword, page and search generation, calls CnapsApi on
 * the io scheduler and handles the reply on the main thread. The shared fields currentPage and
 * searchGeneration decide whether a reply replaces the list, is appended or is ignored.
 */
package com.evlatra.qiyun.UI;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.cloudapi.sdk.constant.SdkConstant;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.InputFilterUtils;
import com.evlatra.qiyun.Utils.LogUtils;
import com.evlatra.qiyun.Utils.cnaps.CnapsApi;
import com.evlatra.qiyun.adapter.BankBranchSearchAdapter;
import com.evlatra.qiyun.httpservice.Model.BankBranchSearchResult;
import com.evlatra.qiyun.widget.CustomToolBar;
import com.evlatra.qiyun.widget.SpacesItemDecoration;

import java.util.ArrayList;

public class BankBranchSearchActivity extends RxBaseActivity {
  private BankBranchSearchAdapter searchAdapter;
  private String bankName;
  private String province;
  private String city;
  private int currentPage = 1;
  /**
   * Advanced by each new search, so pages of an earlier keyword that arrive late are dropped.
   */
  private int searchGeneration;
  /**
   * Emitted in place of a result when the request fails or the server reply cannot be used.
   */
  private static final BankBranchSearchResult SERVER_FAIL = new BankBranchSearchResult();
  private Unbinder unbinder;

  @BindView(R.id.toolbar) CustomToolBar toolBar;
  @BindView(R.id.rv_branch) RecyclerView mRvBranch;
  @BindView(R.id.et_bank_branch) EditText mEtBankBranchSearch;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bank_branch_search);
    unbinder = ButterKnife.bind(this);
    initViews();
    readIntentExtras();
  }

  private void initViews() {
    setWhiteStatusBar();
    toolBar.setRightViewOnClickListener(queryClickListener);
    mRvBranch.setLayoutManager(new LinearLayoutManager(this));
    mRvBranch.addItemDecoration(new SpacesItemDecoration(0,
        DensityUtils.dip2px(this, 8.0F),
        0,
        DensityUtils.dip2px(this, 1.0F)));
    searchAdapter = new BankBranchSearchAdapter();
    searchAdapter.setOnItemClickListener(itemClickListener);
    searchAdapter.setOnLoadMoreListener(loadMoreListener, mRvBranch);
    // Load-more starts off and is switched on only after a first page shows that more records
    // exist; a preload number of 0 means the next page is requested only at the last item.
    searchAdapter.setPreLoadNumber(0);
    searchAdapter.setEnableLoadMore(false);
    searchAdapter.setHeaderAndEmpty(true);
    searchAdapter.setEmptyView(R.layout.recycleview_empty);
    TextView tvEmptyText = (TextView) searchAdapter.getEmptyView().findViewById(R.id.tv_text_empty);
    tvEmptyText.setText(R.string.bank_branch_search_empty_hint);
    mRvBranch.setAdapter(searchAdapter);
    mEtBankBranchSearch.setOnEditorActionListener(editorActionListener);
    // The keyword is limited to the characters InputFilterUtils allows and to 16 characters.
    mEtBankBranchSearch.setFilters(new InputFilter[] {
        InputFilterUtils.createFilter(InputFilterUtils.ALLOWED_CHARS),
        new InputFilter.LengthFilter(16)
    });
    enableTouchHide();
  }

  /**
   * A missing extra leaves its field null; the first search then runs with whatever the keyword
   * field holds.
   */
  private void readIntentExtras() {
    bankName = getIntent().getStringExtra("bankName");
    province = getIntent().getStringExtra("province");
    city = getIntent().getStringExtra("city");
    searchBranches();
  }

  @OnClick
  void confirmAndSearch() {
    currentPage = 1;
    searchGeneration++;
    searchBranches();
  }

  @SuppressLint("CheckResult")
  private void searchBranches() {
    // These are captured as finals so the callback and consumer see the page and generation this
    // request was made for. Example: page 2 of generation 3 is in flight and the user searches
    // again, giving generation 4 and page 1; when page 2 arrives, 3 != 4, so it is ignored.
    final String keyword = mEtBankBranchSearch.getText().toString();
    final int page = currentPage;
    final int generation = searchGeneration;
    Observable.create(new ObservableOnSubscribe<BankBranchSearchResult>() {
      @Override
      public void subscribe(final ObservableEmitter<BankBranchSearchResult> emitter)
          throws Exception {
        // The callback API is wrapped in an Observable, and both callbacks emit a result object
        // instead of an error.
        CnapsApi.queryBank("", bankName, province, city, keyword, String.valueOf(page),
            new ApiCallback() {
              @Override
              public void onFailure(ApiRequest request, Exception e) {
                emitter.onNext(SERVER_FAIL);
                e.printStackTrace();
              }

              @Override
              public void onResponse(ApiRequest request, ApiResponse result) {
                try {
                  String jsonString = new String(result.getBody(), SdkConstant.CLOUDAPI_ENCODING);
                  LogUtils.logError(jsonString);
                  BankBranchSearchResult ossSearchResult =
                      new Gson().fromJson(jsonString, BankBranchSearchResult.class);
                  emitter.onNext(ossSearchResult);
                } catch (Exception e) {
                  // If the body cannot be read or parsed, a reply with HTTP code 200 becomes a
                  // fresh empty result and any other code becomes SERVER_FAIL; only SERVER_FAIL
                  // gets the server-fail toast below.
                  emitter.onNext(
                      result.getCode() == 200 ? new BankBranchSearchResult() : SERVER_FAIL);
                  e.printStackTrace();
                }
              }
            });
      }
    }).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<BankBranchSearchResult>() {
                     @Override
                     public void accept(BankBranchSearchResult result) throws Exception {
                       if (generation != searchGeneration) {
                         return;
                       }
                       // A result without data clears the list; the identity check against
                       // SERVER_FAIL separates a failed request from an empty answer.
                       if (result != null && result.getData() != null) {
                         int totalCount = Integer.parseInt(result.getData().getTotalcount());
                         // Page one replaces the list, and load-more is on only if fewer records
                         // came back than the total. Example: 20 records of 35 turns it on; 35 of
                         // 35 leaves it off.
                         if (page == 1) {
                           int getSize = result.getData().getRecord().size();
                           searchAdapter.setNewData(result.getData().getRecord());
                           searchAdapter.setEnableLoadMore(getSize < totalCount);
                         } else {
                           // The count is taken before addData, so it adds the rows already shown
                           // to the new page. Example: 20 shown plus 15 new is 35, which reaches a
                           // total of 35 and ends loading; 20 plus 20 is 40 of 60, so loading
                           // stays on.
                           int itemsCount = searchAdapter.getData().size() +
                               result.getData().getRecord().size();
                           searchAdapter.addData(result.getData().getRecord());
                           searchAdapter.loadMoreComplete();
                           if (itemsCount >= totalCount) {
                             searchAdapter.setEnableLoadMore(false);
                             searchAdapter.loadMoreEnd();
                           } else {
                             searchAdapter.setEnableLoadMore(true);
                           }
                         }
                       } else {
                         if (result == SERVER_FAIL) {
                           showToastResId(R.string.server_fail);
                         }
                         searchAdapter.setNewData(new ArrayList<BankBranchSearchResult.DataBean.RecordBean>());
                       }
                     }
                   },
            new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                if (generation != searchGeneration) {
                  return;
                }
                searchAdapter.setNewData(new ArrayList<BankBranchSearchResult.DataBean.RecordBean>());
              }
            }
        );
  }

  /**
   * 查询总行支行电话
   */
  private View.OnClickListener queryClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      startActivity(new Intent(BankBranchSearchActivity.this, BankBranchQueryActivity.class));
    }
  };

  private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
      // Only the done action searches; returning false lets the editor's default done handling
      // still run.
      if (i == EditorInfo.IME_ACTION_DONE) {// 搜索
        confirmAndSearch();
      }
      return false;
    }
  };

  /**
   * 选择银行支行
   */
  private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
      // The tapped record's name and bank code go back to the caller as bankBranchName and
      // bankCode, and the screen closes.
      BankBranchSearchResult.DataBean.RecordBean entity =
          (BankBranchSearchResult.DataBean.RecordBean) baseQuickAdapter.getData().get(i);
      String bankBranchName = entity.getLName();
      String bankCode = entity.getBankCode();
      Intent intent = new Intent();
      intent.putExtra("bankBranchName", bankBranchName).putExtra("bankCode",
          bankCode);
      setResult(RESULT_OK, intent);
      finish();
    }
  };

  private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener =
      new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
          // The page is raised before the check, so it rests at 6 once the limit is hit until a
          // new search resets it to 1. Example: pages 1 to 5 are loaded, and the sixth request
          // gives 6 > 5, so no query is sent, a hint toast appears and load-more ends.
          currentPage++;
          if (currentPage > 5) { // 只提供5页
            showToastResId(R.string.bank_branch_search_please_enter);
            searchAdapter.setEnableLoadMore(false);
            searchAdapter.loadMoreEnd();
          } else {
            searchBranches();
          }
        }
      };

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Nulling the unbinder after use keeps a second pass from unbinding again, which would throw.
    if (unbinder != null) {
      unbinder.unbind();
      unbinder = null;
    }
  }
}
