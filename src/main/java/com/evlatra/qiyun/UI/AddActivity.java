/*
 * Ad screen that shows an image with a countdown progress view, then opens MainActivity and
 * finishes itself. This happens either when the countdown reports onFinish2 or when the user taps
 * the countdown view. initViews registers the activity as the countdown listener and starts the
 * timer. Every exit path cancels the timer, including onDestroy.
 */
package com.evlatra.qiyun.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.widget.CountDownProgressView;

public class AddActivity extends RxBaseActivity implements CountDownProgressView.CountDownListener {

    ImageView adImage;
    TextView skipText;
    CountDownProgressView countDownView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        initViews();
    }

    private void initViews(){
        StatusBarUtils.setStatusBar(this, false);
        adImage = (ImageView) findViewById(R.id.img_add);
        skipText = (TextView) findViewById(R.id.tv_skip);
        countDownView = (CountDownProgressView) findViewById(R.id.countdownProgressView);

        // The separate skip text is hidden; tapping the countdown view is the skip action.
        skipText.setVisibility(View.GONE);
        // The listener is registered before startTimer, so the start and finish callbacks reach
        // this activity.
        countDownView.setCountDownTimerListener(this);
        countDownView.startTimer();

        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap path cancels the timer and finishes the activity just as onFinish2 does,
                // so pressing back from MainActivity does not return to the ad.
                countDownView.cancelTimer();
                Intent intent = new Intent(AddActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
    @Override
    public void onCountDownStart() {
    }

    @Override
    public void onFinish2() {
        countDownView.cancelTimer();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled and the reference cleared on destroy; the null check covers a
        // view that was never assigned.
        if(countDownView != null){
            countDownView.cancelTimer();
            countDownView = null;
        }
    }
}
