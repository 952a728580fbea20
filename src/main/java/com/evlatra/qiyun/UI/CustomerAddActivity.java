/*
 * Searches customers and lets the user bind one to the organisation through a confirm dialog, or
 * open its detail screen. The "type" intent extra, read in onCreate, picks both the adapter mode
 * and the endpoint. Type 1 calls getCustomerList only for non-empty keys, and type 2 calls
 * searchCustomers even with an empty key. Text edits, the Enter key, the "refreshcustmer" bus
 * event and a successful bind or delete all run through searchCustomers. That method first
 * disposes the subscription held in searchDisposable, so a newer search cancels an older one. A
 * touch outside the focused EditText hides the soft keyboard.
 */
package com.evlatra.qiyun.UI;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.InputFilterUtils;
import com.evlatra.qiyun.Utils.LogUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.adapter.CustomerListAdapter;
import com.evlatra.qiyun.rxbus.RxBus;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.CustomerListResult;
import com.evlatra.qiyun.httpservice.Model.CustomerModel;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;

import java.util.ArrayList;

/**
 * The adapter reports to both listener methods: a row click opens the detail screen, and a click
 * on a row's btn_action child asks to bind that customer.
 */
public class CustomerAddActivity extends RxBaseActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.tv_ic_search)
    TextView mTvIcSearch;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.img_clear)
    ImageView mImgClear;

    CustomerListAdapter adapter;

    QiyunHttpApi customerService;

    Dialog dialog;

    InputMethodManager inputMethodManager;

    /**
     * Read from the intent in onCreate before setupList, because setupList chooses the adapter
     * from it; 1 and 2 are the handled values.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_add);
        // Must follow setContentView so the bound ids already exist in the inflated layout.
        ButterKnife.bind(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Pans the window rather than resizing it when the keyboard opens, so the list keeps its
        // height.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Missing extra falls back to 1, the same as the field's default.
        type = getIntent().getIntExtra("type", 1);
        // setupList runs before initData, but the text watcher it installs only fires on later
        // edits, by which time initData has created customerService.
        setupList();
        initData();
        registerRefreshListener();
    }

    private void setupList() {
        initSearchInput();
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        // Screen type 1 maps to adapter mode 1 and screen type 2 to adapter mode 0.
        switch (type) {
            case 1:
                adapter = new CustomerListAdapter(1);
                break;
            case 2:
                adapter = new CustomerListAdapter(0);
                break;
        }
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
        mRvList.setAdapter(adapter);
        // There is no check on the key action, so both the down and up events of Enter search. The
        // second call disposes the first. Returning false lets the EditText still handle the key
        // itself.
        mEtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    searchCustomers(mEtSearch.getText().toString());
                }
                return false;
            }
        });

        // Caps the query at 200 characters on top of the project filter.
        mEtSearch
                .setFilters(new InputFilter[]{InputFilterUtils.createFilter(InputFilterUtils.FILTER_ALL),
                        new InputFilter.LengthFilter(200)});
    }

    private void initSearchInput() {
        StatusBarUtils.setStatusBarColor(this, R.color.white, true);
        // The search glyph is drawn as text in the inherited icon font.
        mTvIcSearch.setTypeface(iconTypeface);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke that leaves text starts a new search. The clear icon is shown
                // only while the box is non-empty.
                if (!StringUtils.isEmpty(s.toString())) {
                    mImgClear.setVisibility(View.VISIBLE);
                    searchCustomers(s.toString());
                } else {
                    mImgClear.setVisibility(View.GONE);
                    // On an emptied box, type 1 just blanks the list, since its search ignores
                    // empty keys. Type 2 re-queries with the empty key.
                    if (type == 1) {
                        adapter.setNewData(new ArrayList<CustomerModel>());
                    } else if (type == 2) {
                        searchCustomers(s.toString());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        customerService = new QiyunHttpApi();
        // Initial load: for type 1 this returns at once, since the key is empty; for type 2 it
        // fetches with "".
        searchCustomers("");
    }

    private void registerRefreshListener() {
        // Other screens, and this one after a bind or delete, post "refreshcustmer"; the list is
        // then re-searched with whatever text is in the box.
        subscribeEvent(new ResultCallback() {
            @Override
            public void onResult(String event) {
                if ("refreshcustmer".equals(event)) {
                    searchCustomers(mEtSearch.getText().toString());
                }
            }
        });
    }

    /**
     * No ids here; the binding class wires back() to R.id.tv_cancel and clear() to R.id.img_clear.
     */
    @OnClick
    void back() {
        finish();
    }

    @OnClick
    void clear() {
        // Setting "" fires the text watcher's empty branch, which hides the clear icon and blanks
        // or reloads the list by type.
        mEtSearch.setText("");
    }

    /**
     * Holds the current search's subscription, captured in onSubscribe, so the next call can
     * cancel it.
     */
    private Disposable searchDisposable;

    private void searchCustomers(String key) {
        // Cancel a search that is still running before starting a new one
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
        switch (type) {
            case 1:
                // The previous search was already disposed above, so an empty key for type 1 still
                // cancels a pending request before returning.
                if (StringUtils.isEmpty(key)) {
                    return;
                }
                // Always asks for page 1. bindToLifecycle ends the subscription with the
                // activity's lifecycle.
                customerService.getCustomerList(key, 1)
                        .compose(bindToLifecycle())
                        .subscribe(new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                searchDisposable = d;
                            }

                            @Override
                            public void onNext(Object o) {
                                // The Observer is raw, so the item arrives as Object and is cast.
                                handleResult((CustomerListResult) o);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(CustomerAddActivity.this, R.string.server_fail, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {

                            }

                            public void handleResult(CustomerListResult result) {
                                // The box text is re-checked on arrival because clearing it for
                                // type 1 does not call searchCustomers, so the old request is not
                                // disposed. For example, the user types "ab", then deletes both
                                // characters before the reply comes. The list stays empty rather
                                // than showing the results for "ab".
                                if (result.error.ErrorCode == 0) {
                                    if (StringUtils.isEmpty(mEtSearch.getText().toString())) {
                                        adapter.setNewData(new ArrayList<CustomerModel>());
                                    } else {
                                        adapter.setNewData(result.OrrItem);
                                    }
                                } else {
                                    // On a server-side error the list is left as it was and only
                                    // the message is shown.
                                    Toast.makeText(CustomerAddActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }

                        });
                break;
            case 2:
                // Type 2 has no empty-key guard and no re-check of the box, so any reply replaces
                // the list.
                customerService.searchCustomers(key)
                        .compose(bindToLifecycle())
                        .subscribe(new Observer() {

                            @Override
                            public void onSubscribe(Disposable d) {
                                searchDisposable = d;
                            }

                            @Override
                            public void onNext(Object result) {
                                handleResult((CustomerListResult) result);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(CustomerAddActivity.this, R.string.server_fail, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {

                            }

                            public void handleResult(CustomerListResult result) {
                                if (result.error.ErrorCode == 0) {
                                    adapter.setNewData(result.OrrItem);
                                } else {
                                    Toast.makeText(CustomerAddActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }

                        });
                break;
        }
    }

    /**
     * On success this re-runs the current search and posts "refreshcustmer" so other subscribers
     * reload too. Errors only toast.
     */
    private void deleteCustomer(String relationID) {
        customerService.deleteCustomer(relationID)
                .subscribe(new ProgressSubscriber<CommonResult>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                    @Override
                    public void onSuccess(CommonResult result) {
                        if (result.error.ErrorCode == 0) {
                            Toast.makeText(CustomerAddActivity.this, R.string.customer_list_button_delete_success, Toast.LENGTH_SHORT).show();
                            searchCustomers(mEtSearch.getText().toString());
                            RxBus.getInstance().post("refreshcustmer");
                        } else {
                            Toast.makeText(CustomerAddActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Toast.makeText(CustomerAddActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }, this, true));
    }

    /**
     * paramString1 receives the orgID from the confirm dialog. On success the list refreshes with
     * no toast, unlike delete.
     */
    private void addCustomer(String paramString1, String relationID) {
        customerService.bindCustomer(paramString1, relationID)
                .subscribe(new ProgressSubscriber<CommonResult>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                    @Override
                    public void onSuccess(CommonResult result) {
                        if (result.error.ErrorCode == 0) {
                            searchCustomers(mEtSearch.getText().toString());
                            RxBus.getInstance().post("refreshcustmer");
                        } else {
                            Toast.makeText(CustomerAddActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Toast.makeText(CustomerAddActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }, this, true));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter paramBaseQuickAdapter, View view, int position) {
        // Reads the row from the adapter's own data, so the position must match what the adapter
        // currently holds.
        final CustomerModel model = (CustomerModel) paramBaseQuickAdapter.getData().get(position);
        LogUtils.logError("lyt1", "onItemChildClick: model.CustomerID:" + model.CustomerID + " model.ORGRelationID:" + model.ORGRelationID);
        switch (view.getId()) {
            case R.id.btn_action:
                // A row whose State is 2 gets no dialog; any other state asks to bind.
                if (model.State != 2) {
                    showConfirmDialog(model.ORGID, model.ORGRelationID, 1);
                }
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter paramBaseQuickAdapter, View view, int position) {
        CustomerModel ITEM = (CustomerModel) paramBaseQuickAdapter.getData().get(position);
        Intent intent = new Intent(this, CustomerDetailActivity.class);
        intent.putExtra("ORGID", ITEM.ORGID);
        // Passes the organisation id under "ORGID" with request code 100.
        startActivityForResult(intent, 100);
    }

    // type 1 asks to add the customer, type 2 asks to delete it
    private void showConfirmDialog(final String orgID, final String relationID, final int type) {
        // One Dialog instance is created lazily and reused for every confirmation.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.bottomDialog);
        }
        // A second tap while the dialog is up is ignored rather than re-inflating its content.
        if (dialog.isShowing()) {
            return;
        }
        Window window = dialog.getWindow();
        // Re-inflating on each call gives fresh views, so the listeners below capture this call's
        // orgID and relationID.
        window.setContentView(R.layout.dialog_logout);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is set to the full display, then the decor padding insets it. If dp2px returns
        // 150, the content spans the display width minus 300 px.
        lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);
        int margin = DensityUtils.dp2px(this, 50.0F);
        window.getDecorView().setPadding(margin, 0, margin, 0);
        TextView msg = (TextView) window.findViewById(R.id.tv_dialog_text);
        TextView ok = (TextView) window.findViewById(R.id.tv_ok);
        TextView cancel = (TextView) window.findViewById(R.id.tv_cancel);
        // The layout's own button text is overwritten for this use.
        ok.setText(R.string.ok);
        // This "type" is the parameter, which shadows the activity field, so it picks bind or
        // delete and not the screen mode.
        switch (type) {
            case 1:
                msg.setText(R.string.add_confirm_cust);
                break;
            case 2:
                msg.setText(R.string.del_confirm_cust);
                break;
        }

        dialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 1:
                        addCustomer(orgID, relationID);
                        break;
                    case 2:
                        deleteCustomer(relationID);
                        break;
                }
                // Dismissal does not wait for the request; its result arrives through
                // ProgressSubscriber afterwards.
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    // Hides the keyboard when a touch lands outside the focused EditText
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the initial press is tested, so a drag that starts inside the field does not hide
        // the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                IBinder token = v.getWindowToken();
                hideKeyboard(token);
            }
        }
        // The event is always passed on, so the touched view still gets it after the keyboard
        // hides.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies strictly outside
     * its window bounds. For a field at left 0, top 200, sized 1080×120, y=250 returns false and
     * y=400 returns true; a touch exactly on an edge counts as outside.
     */
    private boolean isTouchOutsideEditText(View paramView, final MotionEvent event) {
        if ((paramView != null) && ((paramView instanceof EditText))) {
            final int[] arrayOfInt = new int[2];
            arrayOfInt[0] = 0;
            arrayOfInt[1] = 0;
            paramView.getLocationInWindow(arrayOfInt);
            int left = arrayOfInt[0];
            int top = arrayOfInt[1];
            int bottom = top + paramView.getHeight();
            int right = left + paramView.getWidth();
            if ((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom)) {
                return false;
            }
            return true;
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // With no window token there is nothing to hide from, so the call is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the reused dialog before the activity is torn down.
        dismissShowing(dialog);
        super.onDestroy();
    }
}
