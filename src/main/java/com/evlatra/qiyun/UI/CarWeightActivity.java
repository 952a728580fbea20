/*
 * A screen that only shows the car weight layout, with no data loading or click handling of its
 * own.
 */
package com.evlatra.qiyun.UI;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evlatra.qiyun.R;

public class CarWeightActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_weight);
    }
}
