/*
 * Shows the password-change layout and adds no behaviour beyond the standard activity setup.
 */
package com.evlatra.qiyun.UI;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evlatra.qiyun.R;

public class ChangePSWActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_psw);
  }
}
