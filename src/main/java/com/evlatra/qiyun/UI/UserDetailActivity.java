/*
 * Shows one organization's detail (name, logo, certification mark, remark), fetched by the ORGID
 * intent extra, with a button to add or remove it as a customer. loadUserDetail stores the
 * server's relation state, relation id and org id in fields. addFriend reads those fields,
 * together with type and qrResult, to pick action 1 (add) or 2 (delete) for showConfirmDialog.
 * Confirming runs addCustomer or deleteFriend. When that call succeeds, the page either reloads
 * the detail or, for QR entry, only updates the button.
 */
package com.evlatra.qiyun.UI;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.QrModelResult;
import com.evlatra.qiyun.httpservice.Model.UserDetailResult;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;

public class UserDetailActivity extends RxBaseActivity {
    @BindView(R.id.tv_header_left)
    TextView mTvHeaderLeft;
    @BindView(R.id.tv_header_center)
    TextView mTvHeaderCenter;
    @BindView(R.id.img_avatar)
    ImageView mImgAvatar;
    @BindView(R.id.tv_com_name)
    TextView mTvComName;
    @BindView(R.id.tv_img_secure)
    ImageView mImgSecure;
    @BindView(R.id.tv_des)
    TextView mTvDes;
    @BindView(R.id.btn_add_friend)
    Button mBtnAddFriend;

    /**
     * Created in initData, before any request is made.
     */
    QiyunHttpApi userService;

    /**
     * Server State. A value of 2 means the customer relation exists, so the button offers cancel
     * and a click deletes.
     */
    int state = 0;
    /**
     * relationId and targetOrgId start empty and are filled only by a successful loadUserDetail,
     * so a click before that passes empty strings.
     */
    String relationId= "";
    String targetOrgId = "";
    /**
     * Read only when type is 1, where its RelationState drives the button instead of state.
     */
    QrModelResult qrResult;
    /**
     * Entry mode: 0 uses the server's State for the button, 1 uses qrResult.RelationState.
     */
    int type=0;
    String orgId;

    /**
     * Created on first use and reused for later confirmations, then dismissed in onDestroy.
     */
    Dialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        ButterKnife.bind(this);

        // Defaults to 0 when the extra is absent, so the server-state logic applies.
        type = getIntent().getIntExtra("type",0);
        qrResult = (QrModelResult) getIntent().getSerializableExtra("qr");
        orgId = getIntent().getStringExtra("ORGID");
        initHeader();
        initData();
    }

    private void initHeader() {
        bindHeaderText();
    }

    private void bindHeaderText() {
        mTvHeaderLeft.setText(R.string.header_icon_back);
        mTvHeaderLeft.setTypeface(iconTypeface);

        mTvHeaderCenter.setText(R.string.customer_detail_title);
    }

    private void initData() {
        userService = new QiyunHttpApi();
        // No request is made when orgId is null or empty, and the views keep their layout
        // defaults.
        if(orgId!=null&&!orgId.equals(""))
            loadUserDetail();
    }

    @OnClick(R.id.tv_header_left)
    void finishActivity() {
        finish();
    }

    private void loadUserDetail() {

        userService.getUserDetail(orgId).subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<UserDetailResult>() {
            @Override
            public void onSuccess(UserDetailResult result) {
                // ErrorCode 0 means success. Any other code shows the server's ErrorMsg and leaves
                // the fields unchanged.
                if (result.error.ErrorCode == 0) {
                    String orgName = result.ORGName;
                    String logoUrl = result.LogoUrl;
                    int orgState = result.OrgAuthState;
                    String remark = result.Remark;
                    state = result.State;
                    relationId = result.ORGRelationID;
                    targetOrgId = result.ORGID;
                    mTvComName.setText(orgName);
                    // Only OrgAuthState 2 gets the certified icon, and every other value gets the
                    // not-certified one. Both branches make the icon visible.
                    if (orgState != 2) {
                        mImgSecure.setVisibility(View.VISIBLE);
                        mImgSecure.setImageResource(R.mipmap.icon_customer_no_certified);
                    } else {
                        mImgSecure.setVisibility(View.VISIBLE);
                        mImgSecure.setImageResource(R.mipmap.icon_customer_certified);
                    }
                    mTvDes.setText(remark);
                    // Lets a remark longer than the TextView be scrolled inside it.
                    mTvDes.setMovementMethod(new ScrollingMovementMethod());

                    // The logo is loaded as a bitmap and center-cropped. setResource wraps it in a
                    // circular RoundedBitmapDrawable, and both the placeholder and the error image
                    // are the default round avatar.
                    Glide.with(UserDetailActivity.this)
                            .load(StringUtils.getImageUrl(logoUrl))
                            .asBitmap()
                            .centerCrop()
                            .error(R.mipmap.avatar_default_circle)
                            .placeholder(R.mipmap.avatar_default_circle)
                            .into(new BitmapImageViewTarget(mImgAvatar) {
                                @Override
                                protected void setResource(Bitmap bitmap) {
                                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                                    drawable.setCircular(true);
                                    mImgAvatar.setImageDrawable(drawable);
                                }
                            });
                    // For type 0, State 2 shows the cancel text and anything else shows the add
                    // text. For type 1, RelationState 1 shows add, -1 shows done with the waiting
                    // background, and any other value leaves the button as laid out.
                    switch (type) {
                        case 0:
                            if (state == 2) {
                                mBtnAddFriend.setText(R.string.customer_detail_btn_cancel);
                            } else {
                                mBtnAddFriend.setText(R.string.customer_detail_btn);
                            }
                            break;
                        case 1:
                            if (qrResult.RelationState == 1) {
                                mBtnAddFriend.setVisibility(View.VISIBLE);
                                mBtnAddFriend.setText(R.string.customer_detail_btn);
                            } else if (qrResult.RelationState == -1) {
                                mBtnAddFriend.setVisibility(View.VISIBLE);
                                mBtnAddFriend.setText(R.string.customer_detail_btn_done);
                                mBtnAddFriend.setBackgroundResource(R.drawable.btn_user_detail_customer_wait);
                            }
                            break;
                    }
                } else {
                    Toast.makeText(UserDetailActivity.this,result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorCode, String error) {
                Toast.makeText(UserDetailActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        }, this, true));
    }

    @OnClick(R.id.btn_add_friend)
    void addFriend() {
        // Mirrors the labels set in loadUserDetail. For example, type 0 with state 2 calls
        // showConfirmDialog("", relationId, 2), which deletes by relationId only. With type 1,
        // RelationState -1 makes the click do nothing.
        switch (type) {
            case 0:
                if (state == 2) {
                    showConfirmDialog("", relationId,2);
                } else {
                    showConfirmDialog(targetOrgId, relationId,1);
                }
                break;
            case 1:
                if (qrResult.RelationState == 1) {
                    showConfirmDialog(targetOrgId, relationId,1);
                } else if (qrResult.RelationState == -1) {}
                break;
        }

    }

    /**
     * Removes the customer by relation id. On success it reloads the detail, which refreshes state
     * and the button label.
     */
    private void deleteFriend(String id) {
        userService.deleteCustomer(id).subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
            @Override
            public void onSuccess(CommonResult result) {
                if (result.error.ErrorCode == 0) {
                    Toast.makeText(UserDetailActivity.this,R.string.customer_list_button_delete_success,Toast.LENGTH_SHORT).show();
                    loadUserDetail();

                } else {
                    Toast.makeText(UserDetailActivity.this,result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorCode, String error) {
                Toast.makeText(UserDetailActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        }, this, true));
    }

    /**
     * On success, type 0 reloads the detail. Type 1 instead switches the button to done, gives it
     * the waiting background and disables it, without another request.
     */
    private void addCustomer(String orgId,String relationId) {
        userService.bindCustomer(orgId,relationId).subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
            @Override
            public void onSuccess(CommonResult result) {
                if (result.error.ErrorCode == 0) {
                    Toast.makeText(UserDetailActivity.this,R.string.customer_list_button_add_success,Toast.LENGTH_SHORT).show();
                    switch (type) {
                        case 0:
                            loadUserDetail();
                            break;
                        case 1:
                            mBtnAddFriend.setText(R.string.customer_detail_btn_done);
                            mBtnAddFriend.setBackgroundResource(R.drawable.btn_user_detail_customer_wait);
                            mBtnAddFriend.setEnabled(false);
                            break;
                        default:
                            break;
                    }
                } else {
                    Toast.makeText(UserDetailActivity.this,result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorCode, String error) {
                Toast.makeText(UserDetailActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        }, this, true));
    }

    private void showConfirmDialog(final String orgId,final String relationId,final int action) {
        // The early return below keeps a second tap from rebuilding a dialog that is already open.
        if (confirmDialog == null) {
            confirmDialog = new Dialog(this, R.style.bottomDialog);
        }
        if (confirmDialog.isShowing()) {
            return;
        }
        Window window = confirmDialog.getWindow();
        // The content view is set again on each call, so the listeners below attach to fresh view
        // instances.
        window.setContentView(R.layout.dialog_logout);
        //设置dialog在屏幕中间
        window.setGravity(Gravity.CENTER);
        //设置dialog宽度为屏幕宽度
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full display width, narrowed by 50dp of decor padding on each side. For example, a
        // 1080px display at density 3 gives 150px padding per side, leaving 780px of content.
        lp.width = (int) window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);
        int padding = DensityUtils.dp2px(this,50);
        window.getDecorView().setPadding(padding,0,padding,0);

        TextView tv_dialog_text = (TextView) window.findViewById(R.id.tv_dialog_text);
        TextView tv_ok = (TextView) window.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
        tv_ok.setText(R.string.ok);
        // Action 1 asks for add confirmation and action 2 for delete confirmation. Any other value
        // leaves the layout's text.
        switch (action) {
            case 1:
                tv_dialog_text.setText(R.string.add_confirm_cust);
                break;
            case 2:
                tv_dialog_text.setText(R.string.del_confirm_cust);
                break;
            default:break;
        }

        confirmDialog.show();
        //确认按钮，点击后添加或删除客户
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (action) {
                    case 1:
                        addCustomer(orgId,relationId);
                        break;
                    case 2:
                        deleteFriend(relationId);
                        break;
                    default:break;
                }
                // Dismissed right after the request starts. The result arrives later through
                // ProgressSubscriber.
                confirmDialog.dismiss();
            }
        });
        //取消按钮，点击后取消dialog
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the activity window.
        // confirmDialog is still null here if no confirmation was ever opened.
        dismissShowing(confirmDialog);
        super.onDestroy();
    }
}
