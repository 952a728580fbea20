/*
 * Shows the activity_modify_phone layout and does nothing else: onCreate sets the content view,
 * with no bindings or listeners.
 */
package com.evlatra.qiyun.UI;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evlatra.qiyun.R;

public class ModifyPhoneActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
    }
}
