/*
 * Shows the activity_verify_dialog layout and nothing more: no listeners, extras or state.
 */
package com.evlatra.qiyun.UI;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evlatra.qiyun.R;

public class VerifyDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_dialog);
    }
}
