/*
 * Shows one saved bank card passed in by the caller and lets the user delete it. The card model
 * comes from the intent extra "model" and fills the text views. The toolbar's right button opens
 * an action sheet, its one entry opens a confirmation dialog, and confirming sends the delete
 * request. On success the activity posts refreshBankList on RxBus and closes; errors are shown as
 * toasts.
 */
package com.evlatra.qiyun.UI;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.rxbus.RxBus;
import com.evlatra.qiyun.httpservice.Model.BankAccountModel;
import com.evlatra.qiyun.httpservice.Model.BankDetailRequest;
import com.evlatra.qiyun.httpservice.Model.BankDetailRequestOut;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.widget.ActionSheetDialog;
import com.evlatra.qiyun.widget.CommonDialog;
import com.evlatra.qiyun.widget.CustomToolBar;
import com.evlatra.qiyun.widget.SwitchButton;

public class BankDetailActivity extends RxBaseActivity {

  @BindView(R.id.tv_holder) TextView mTvHolder;
  @BindView(R.id.tv_card_number) TextView mTvCardNumber;
  @BindView(R.id.tv_bank_name) TextView mTvBankName;
  @BindView(R.id.sw_bank_default) SwitchButton mSwBankDefault;
  @BindView(R.id.tv_bank_branch) TextView mTvBankBranch;
  @BindView(R.id.tv_bank_address) TextView mTvBankAddress;

  /**
   * Filled in bindData from the intent and read again by deleteBank for the account id, so the
   * extra is expected to be present.
   */
  BankAccountModel bankAccount;
  QiyunHttpApi bankApi;    // 银行卡管理
  CommonDialog deleteConfirmDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bank_detail);
    ButterKnife.bind(this);
    setupViews();
    bindData();
  }

  private void setupViews() {
    setupToolbar();
    StatusBarUtils.setStatusBar(this, R.color.white, true);
  }

  private void setupToolbar() {
    CustomToolBar toolbar = (CustomToolBar) findViewById(R.id.toolbar);
    toolbar.setRightViewOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showActionSheet();
      }
    });
  }

  private void bindData() {
    bankApi = new QiyunHttpApi();
    bankAccount = (BankAccountModel) getIntent().getSerializableExtra("model");
    mTvHolder.setText(bankAccount.AccountName);
    mTvCardNumber.setText(bankAccount.BankAccountNum);
    mTvBankName.setText(bankAccount.BankName);
    mTvBankBranch.setText(bankAccount.BranchName);
    // For a province name that isDirectMunicipality accepts, the city is left out; otherwise
    // province and city are joined with no separator.
    String address = String.format("%s%s", bankAccount.ProvinceName,
        StringUtils.isDirectMunicipality(bankAccount.ProvinceName) ? "" : bankAccount.CityName);
    mTvBankAddress.setText(address);
  }

  private void deleteBank() {
    // The request carries only the account id, wrapped in the outer object under bankAccount.
    BankDetailRequest bankDetailRequest = new BankDetailRequest();
    bankDetailRequest.BankAccountID = bankAccount.BankAccountID;
    BankDetailRequestOut out = new BankDetailRequestOut();
    out.bankAccount = bankDetailRequest;
    bankApi.submitBankDetail(out).subscribe(new ProgressSubscriber(
        new ProgressSubscriber.ProgressResultListener<CommonResult>() {
          @Override
          public void onSuccess(CommonResult result) {
            // Only ErrorCode 0 counts as deleted; the bus event is posted before finish so screens
            // still open can reload their list. Any other code shows the server's ErrorMsg.
            if (result.error.ErrorCode == 0) {
              RxBus.getInstance().post("refreshBankList");
              finish();
            } else {
              Toast.makeText(BankDetailActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT)
                  .show();
            }
          }

          @Override
          public void onFailure(int code, String message) {
            Toast.makeText(BankDetailActivity.this, message, Toast.LENGTH_SHORT).show();
          }
        }, this, true));
  }

  private void showActionSheet() {
    new ActionSheetDialog(this)
        .addItem(getString(R.string.bank_add_del), ActionSheetDialog.SheetTextColor.Red,
            new ActionSheetDialog.OnItemClickListener() {
              @Override
              public void onItemClick(int which) {
                showDeleteConfirm();
              }
            })
        .initDialog()
        .show();
  }

  private void showDeleteConfirm() {
    // The dialog is built once and reused on later taps, which is why it is kept in a field that
    // onDestroy can dismiss.
    if (deleteConfirmDialog == null) {
      deleteConfirmDialog = new CommonDialog.Builder(this)
          .setTitle(getString(R.string.del_confirm_bank))
          .setPositiveButton(getString(R.string.confirm), new CommonDialog.OnButtonClickListener() {
            @Override
            public void onClick2(int which, DialogInterface dialog) {
              deleteBank();
            }
          })
          .build();
    }
    deleteConfirmDialog.show();
  }

  @Override
  protected void onDestroy() {
    // The dialog is dismissed before super.onDestroy so it does not stay attached to the closing
    // activity's window.
    dismissShowing(deleteConfirmDialog);
    super.onDestroy();
  }
}
