/*
 * Binds the branch search screen's toolbar, result list and keyword field into its activity and
 * makes the search button call confirmAndSearch. The button reference is kept only so unbind can
 * remove its listener. unbind works once: it clears the three fields, then detaches that listener.
 */
package com.evlatra.qiyun.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.widget.CustomToolBar;

public class BankBranchSearchActivity_ViewBinding implements Unbinder {
  private BankBranchSearchActivity target;

  private View viewSearch;

  @UiThread
  public BankBranchSearchActivity_ViewBinding(final BankBranchSearchActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", CustomToolBar.class);
    target.mRvBranch = Utils.findRequiredViewAsType(source, R.id.rv_branch, "field 'mRvBranch'", RecyclerView.class);
    target.mEtBankBranchSearch = Utils.findRequiredViewAsType(source, R.id.et_bank_branch, "field 'mEtBankBranchSearch'", EditText.class);
    // btn_search gets no activity field, only a click route; the debouncing listener ignores rapid
    // repeat taps, so one tap starts one search.
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'confirmAndSearch'");
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmAndSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BankBranchSearchActivity target = this.target;
    // A second call throws here; the activity's onDestroy nulls its unbinder after unbinding so
    // this is not reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.mRvBranch = null;
    target.mEtBankBranchSearch = null;

    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}
