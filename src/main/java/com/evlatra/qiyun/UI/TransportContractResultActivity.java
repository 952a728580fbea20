/*
 * Final step of contract signing: shows a success message built from the real name stored in
 * preferences under "realname_key", or an empty name if none is stored. Its only button closes the
 * screen.
 */
package com.evlatra.qiyun.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.Utils.StringUtils;

/**
 * 合同签署结果页面
 */
public class TransportContractResultActivity extends RxBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_trans_contract_result);
        initViews();
    }

    private void initViews() {
        setWhiteStatusBar();
        String name = PreferenceUtils.getString(this, "realname_key", "");
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.tv_content)).setText(
                StringUtils.format(getResources(), R.string.contract_success_content, name));
    }
}
