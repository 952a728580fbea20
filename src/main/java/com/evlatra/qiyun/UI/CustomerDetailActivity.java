/*
 * Shows one organization's customer profile, loaded by the ORGID extra, and lets the user add it
 * as a customer, remove it, call its phone number or open its order list. loadCustomerDetail fills
 * the views and stores the relation id, target org id, phone number and added state in fields. The
 * button, dialog and call handlers read those fields later, so they carry real values only after a
 * successful load. Add and delete go through one shared confirm dialog, then reload the detail and
 * post "refreshcustmer" on RxBus so the customer list screen reloads as well. The @OnClick methods
 * carry no ids; the binding class decides which views call them.
 */
package com.evlatra.qiyun.UI;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.DateUtils;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.glide.RoundedCornersTransformation;
import com.evlatra.qiyun.rxbus.RxBus;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.QrModelResult;
import com.evlatra.qiyun.httpservice.Model.UserDetailResult;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.widget.CustomTextView;

public class CustomerDetailActivity extends RxBaseActivity {

    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.img_avatar)
    ImageView mImgAvatar;
    @BindView(R.id.layout_address)
    LinearLayout mLayoutAddress;
    @BindView(R.id.tv_add_friend)
    CustomTextView mTvBtnAdd;
    @BindView(R.id.img_verify_auth_state)
    ImageView mImgVerifyState;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.tv_des)
    TextView mTvDes;
    @BindView(R.id.layout_des)
    LinearLayout mLayoutDes;

    @BindView(R.id.tv_order_num)
    TextView tvOrderNum;
    @BindView(R.id.tv_relation_start_date)
    TextView tvRelationStartDate;
    @BindView(R.id.tv_total_order_money)
    TextView tvTotalOrderMoney;

    private String phoneNumber;
    @BindView(R.id.layout_call)
    RelativeLayout layoutCall;
    /**
     * Raw State from the last successful detail load; only 2 makes isAdded true.
     */
    private int customerState = 0;
    /**
     * Both stay empty strings until a successful load, so a confirm dialog opened before then
     * sends empty ids.
     */
    private String relationId = "";
    private String targetOrgId = "";

    /**
     * True when customerState is 2. It selects the cancel style of the button and makes addFriend
     * offer delete instead of add.
     */
    private boolean isAdded;

    /**
     * Each dialog is created once and reused; onDestroy hands both to dismissShowing.
     */
    private Dialog confirmDialog;
    private QiyunHttpApi httpService;
    private QrModelResult qrResult;
    private String orgId;
    private Dialog callDialog;
    /**
     * Read from the "type" extra in onCreate. showConfirmDialog has a parameter with the same name
     * that shadows this field.
     */
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail);
        ButterKnife.bind(this);

        // Only orgId drives loading; with no ORGID extra no request is made and every field keeps
        // its default.
        type = getIntent().getIntExtra("type", 0);
        qrResult = (QrModelResult) getIntent().getSerializableExtra("qr");
        orgId = getIntent().getStringExtra("ORGID");

        initStatusBar();
        initData();
    }

    private void initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, R.color.white, true);
    }

    private void initData() {
        httpService = new QiyunHttpApi();
        // A null or empty orgId skips the request, so no view is filled and no field is set.
        if (orgId != null && !orgId.equals("")) {
            loadCustomerDetail();
        }

    }

    /**
     * Fetches the detail for orgId. On ErrorCode 0 it copies the ids, phone and state into fields
     * before updating the views, so later clicks act on this response. Any other code, or a failed
     * request, only shows a toast and leaves the earlier values in place. addCustomer and
     * deleteCustomer call it again to redraw the screen from the server's new state.
     */
    private void loadCustomerDetail() {
        httpService.getUserDetail(orgId).subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<UserDetailResult>() {
            @Override
            public void onSuccess(UserDetailResult result) {
                if (result.error.ErrorCode == 0) {
                    String company = result.ORGName;
                    customerState = result.State;
                    relationId = result.ORGRelationID;
                    targetOrgId = result.ORGID;
                    phoneNumber = result.Phone;
                    layoutCall.setVisibility(View.VISIBLE);
                    // Example: State 2 gives isAdded true, which shows the order block and the
                    // cancel-styled button. Any other value, such as 1, shows the add button and
                    // hides the order block.
                    isAdded = customerState == 2;
                    mTvName.setText(company);
                    loadAvatar(result.LogoUrl, mImgAvatar);
                    // An empty address or remark hides its whole row and also clears the text, so
                    // a value from an earlier load can't remain after a reload.
                    boolean hasAddress = !StringUtils.isEmpty(result.BusinessAddress);
                    boolean hasDes = !StringUtils.isEmpty(result.Remark);

                    // Only OrgAuthState 2 shows the certified icon; every other value shows the
                    // not-certified icon.
                    boolean isAuth = result.OrgAuthState == 2;
                    mLayoutAddress.setVisibility(hasAddress ? View.VISIBLE : View.GONE);
                    mTvAddress.setText(hasAddress ? result.BusinessAddress : "");

                    mLayoutDes.setVisibility(hasDes ? View.VISIBLE : View.GONE);
                    mTvDes.setText(hasDes ? result.Remark : "");

                    mImgVerifyState.setVisibility(View.VISIBLE);
                    mImgVerifyState.setImageResource(isAuth ? R.mipmap.icon_customer_certified : R.mipmap.icon_customer_no_certified);
                    showOrderInfo(result, isAdded);
                    updateAddButton();
                } else {
                    Toast.makeText(CustomerDetailActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(CustomerDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, this, false));
    }

    /**
     * Restyles the single bottom button from isAdded. When added it shows the cancel text with
     * dark text on a white background; otherwise it shows the add text in white on the primary
     * gradient. It must run after isAdded is updated, as loadCustomerDetail does.
     */
    private void updateAddButton() {
        if (isAdded) {
            mTvBtnAdd.setText(R.string.customer_detail_btn_cancel);
            mTvBtnAdd.setBackgroundResource(R.drawable.btn_bottom_white_top_line);
            mTvBtnAdd.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        } else {
            mTvBtnAdd.setText(R.string.customer_detail_btn);
            mTvBtnAdd.setBackgroundResource(R.drawable.bg_color_primary_gradient);
            mTvBtnAdd.setTextColor(ColorUtils.getColor(getResources(), R.color.white));
        }

    }

    /**
     * The order block (count, relation start date, total amount) is visible only for an added
     * customer. The isAdded parameter is the value the caller has just computed.
     */
    private void showOrderInfo(UserDetailResult result, boolean isAdded) {

        if (isAdded) {
            findViewById(R.id.layout_customer_order_detail).setVisibility(View.VISIBLE);
            tvOrderNum.setText(result.orderNum);
            tvRelationStartDate.setText(DateUtils.formatDate(result.relationStartDate));
            tvTotalOrderMoney.setText(StringUtils.format(result.totalOrderMoney));
        } else {
            findViewById(R.id.layout_customer_order_detail).setVisibility(View.GONE);
        }

    }

    /**
     * Glide loads the formatted url as a bitmap and shows the default company image both while
     * loading and on failure. MultiTransformation applies CenterCrop before the rounding, so the
     * corners are cut from the cropped image.
     */
    private void loadAvatar(String url, ImageView imgAvatar) {
        Glide.with(this)
                .load(StringUtils.format(url))
                .asBitmap()
                .error(R.mipmap.img_default_company)
                .placeholder(R.mipmap.img_default_company)
                .transform(
                        new Transformation[]{
                                new MultiTransformation(
                                        new CenterCrop(this),
                                        new RoundedCornersTransformation(
                                                this,
                                                4)
                                )
                        }
                )
                .into(imgAvatar);

    }


    /**
     * Bound to tv_add_friend by the binding class. When already added it asks to delete and passes
     * an empty customer id, because deletion uses only the relation id. Otherwise it asks to add
     * with targetOrgId and relationId.
     */
    @OnClick
    void addFriend() {
        if (isAdded) {
            showConfirmDialog("", relationId, 2);
        } else {
            showConfirmDialog(targetOrgId, relationId, 1);

        }
    }

    /**
     * Deletes by relation id; on success it shows a toast and reloads the detail. The RxBus event
     * is posted for any response that reaches onSuccess, even one with a nonzero ErrorCode, but
     * not from onFailure.
     */
    private void deleteCustomer(String relationId) {
        httpService.deleteCustomer(relationId).subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
            @Override
            public void onSuccess(CommonResult result) {
                if (result.error.ErrorCode == 0) {
                    Toast.makeText(CustomerDetailActivity.this, R.string.customer_list_button_delete_success, Toast.LENGTH_SHORT).show();
                    loadCustomerDetail();
                } else {
                    Toast.makeText(CustomerDetailActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                }
                RxBus.getInstance().post("refreshcustmer");
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(CustomerDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, this, true));

    }

    /**
     * Binds the customer by org id and relation id. Only a zero ErrorCode reloads the detail and
     * posts the refresh event for the list screen.
     */
    private void addCustomer(String customerId, String relationId) {
        httpService.bindCustomer(customerId, relationId).subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
            @Override
            public void onSuccess(CommonResult result) {

                if (result.error.ErrorCode == 0) {
                    Toast.makeText(CustomerDetailActivity.this, R.string.customer_list_button_add_success, Toast.LENGTH_SHORT).show();
                    loadCustomerDetail();
                    RxBus.getInstance().post("refreshcustmer");
                } else {
                    Toast.makeText(CustomerDetailActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(CustomerDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, this, true));

    }

    /**
     * Reuses one dialog and returns early while it is showing, so a second click can't stack
     * another. Each call sets the content view again, which inflates fresh views, so the listeners
     * attached below start clean. Type 1 shows the add prompt and OK calls addCustomer. Type 2
     * shows the delete prompt and OK calls deleteCustomer. Any other type keeps the layout's
     * default text, and OK only dismisses.
     */
    private void showConfirmDialog(String customerId, String relationId, int type) {
        if (confirmDialog == null) {
            confirmDialog = new Dialog(this, R.style.bottomDialog);
        }
        if (confirmDialog.isShowing()) {
            return;
        }

        Window window = confirmDialog.getWindow();
        window.setContentView(R.layout.dialog_logout);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window first spans the full display width; the decor view's 50dp padding on each
        // side then insets the visible card.
        lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);
        int padding = DensityUtils.dp2px(this, 50);
        window.getDecorView().setPadding(padding, 0, padding, 0);

        TextView tvContent = (TextView) window.findViewById(R.id.tv_dialog_text);
        TextView tvOk = (TextView) window.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
        tvCancel.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        tvOk.setText(R.string.ok);
        // The switch reads the type parameter, not the field of the same name.
        switch (type) {
            case 1:
                tvContent.setText(R.string.add_confirm_cust);
                break;
            case 2:
                tvContent.setText(R.string.del_confirm_cust);
                break;

        }
        // The listeners are attached after show(). No click can arrive before this method returns,
        // because both run on the UI thread.
        confirmDialog.show();

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 1:
                        addCustomer(customerId, relationId);
                        break;
                    case 2:
                        deleteCustomer(relationId);
                        break;
                }
                // The dialog closes as soon as the request starts; the result arrives later
                // through the subscriber callbacks.
                confirmDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

    }


    /**
     * Bound to tv_header_left.
     */
    @OnClick
    void finishActivity() {
        finish();
    }

    /**
     * Bound to both tv_call and img_call. The dialog is built on the first call and then reused.
     * Its text takes phoneNumber only at that moment, while the OK handler reads phoneNumber at
     * click time to build the tel: URI; for example, a number of 12345 gives tel:12345.
     */
    @OnClick
    void call() {
        if (callDialog == null) {
            callDialog = new Dialog(this, R.style.bottomDialog);
            Window window = callDialog.getWindow();
            window.setContentView(R.layout.dialog_logout);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
            window.setAttributes(lp);
            int padding = DensityUtils.dp2px(this, 50);
            window.getDecorView().setPadding(padding, 0, padding, 0);

            TextView tvContent = (TextView) window.findViewById(R.id.tv_dialog_text);
            tvContent.setTextColor(ColorUtils.getColor(getResources(), R.color.color_logistics_primary));
            tvContent.setText(phoneNumber);
            TextView tvOk = (TextView) window.findViewById(R.id.tv_ok);
            TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
            tvCancel.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
            tvOk.setText(R.string.ok);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("MissingPermission")
                public void onClick(View v) {
                    // With CALL_PHONE already granted it dials at once. Otherwise it requests the
                    // permission and dials from the grant callback. A denial keeps the dialog open
                    // and shows a toast.
                    if (PermissionsUtil.hasPermission(CustomerDetailActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE})) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                        startActivity(intent);
                        callDialog.dismiss();
                    } else {
                        PermissionsUtil.requestPermission(CustomerDetailActivity.this, new PermissionListener() {
                            @SuppressLint("MissingPermission")
                            @Override
                            public void permissionGranted(@NonNull String[] permissions) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                                startActivity(intent);
                                callDialog.dismiss();
                            }

                            @Override
                            public void permissionDenied(@NonNull String[] permissions) {
                                Toast.makeText(CustomerDetailActivity.this, R.string.phone_permission, Toast.LENGTH_SHORT).show();
                            }
                        }, new String[]{Manifest.permission.CALL_PHONE});
                    }
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callDialog.dismiss();
                }
            });
        }
        // This check runs after the dialog is built, so an empty number still builds the dialog
        // but never shows it.
        if (callDialog.isShowing() || StringUtils.isEmpty(phoneNumber)) {
            return;
        }
        callDialog.show();
    }

    /**
     * Bound to layout_customer_order_detail, which showOrderInfo makes visible only for an added
     * customer. It passes orgId under the key "orgID", not the "ORGID" key this screen reads.
     */
    @OnClick
    public void onViewClicked(View view) {
        Intent intent = new Intent(this, CustomerOrderListActivity.class);
        intent.putExtra("orgID", orgId);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Both dialogs go to dismissShowing before the base class's onDestroy runs.
        dismissShowing(confirmDialog, callDialog);
        super.onDestroy();
    }
}
