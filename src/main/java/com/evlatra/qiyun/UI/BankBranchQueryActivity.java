/*
 * Shows a list of banks with phone numbers fetched from the server and opens a call dialog when a
 * phone entry is tapped. onCreate sets the layout, builds the adapter and starts the single load.
 * The adapter is shared by the load, which fills it, and by the click listener, which reads the
 * tapped row back from it.
 */
package com.evlatra.qiyun.UI;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.adapter.BankPhoneAdapter;
import com.evlatra.qiyun.httpservice.Model.BankListResult;
import com.evlatra.qiyun.httpservice.Model.BankModel;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.widget.CallDialog;

public class BankBranchQueryActivity extends RxBaseActivity {
  private BankPhoneAdapter phoneAdapter;
  /**
   * Only taps on the phone text view act; other child clicks are ignored. An entry with an empty
   * phone number does nothing instead of opening an empty dialog.
   */
  private BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
      if (view.getId() == R.id.tv_bank_phone) {
        String phone = ((BankModel) phoneAdapter.getData().get(position)).BankPhone;
        if (StringUtils.isEmpty(phone)) {
          return;
        }
        new CallDialog.CallDialogBuilder(BankBranchQueryActivity.this, phone).build().show2();
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bank_branch_query);
    setWhiteStatusBar();
    initRecyclerView();
  }

  private void initRecyclerView() {
    phoneAdapter = new BankPhoneAdapter();
    RecyclerView rvBankPhone = (RecyclerView) findViewById(R.id.rv_bank_phone);
    rvBankPhone.setLayoutManager(new LinearLayoutManager(this));
    rvBankPhone.setAdapter(phoneAdapter);
    phoneAdapter.setOnItemChildClickListener(itemChildClickListener);
    loadBankList();
  }

  /**
   * The subscription is tied to the activity lifecycle through bindToLifecycle. Only ErrorCode 0
   * fills the list; any other code, or a failed request, leaves the list as it was and shows no
   * message.
   */
  private void loadBankList() {
    QiyunHttpApi api = new QiyunHttpApi();
    api.getBankList().compose(bindToLifecycle()).subscribe(
        new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<BankListResult>() {
          @Override
          public void onSuccess(BankListResult result) {
            if (result.error.ErrorCode == 0) {
              phoneAdapter.setNewData(result.bankinfo);
            }
          }

          @Override
          public void onFailure(int code, String message) {

          }
        }, this, false)
    );
  }
}
