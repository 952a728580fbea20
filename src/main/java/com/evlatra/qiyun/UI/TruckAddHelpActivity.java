/*
 * Help page for adding a truck. It has a white header whose icon-font back button closes the
 * screen, and five help images stretched to screen width with a fixed aspect ratio. initHeader
 * runs before initHelpImages; both only look up views in the inflated layout and style them.
 */
package com.evlatra.qiyun.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;

public class TruckAddHelpActivity extends RxBaseActivity {

    private ImageView helpImage1;
    private ImageView helpImage2;
    private ImageView helpImage3;
    private ImageView helpImage4;
    private ImageView helpImage5;
    /**
     * Holds the five image views so the sizing loop can treat them alike.
     */
    private ImageView[] helpImages;
    private RelativeLayout headerLayout;
    private TextView headerLeftText;
    private TextView headerCenterText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_truck_add_help);
        initHeader();
        initHelpImages();
    }

    private void initHelpImages() {
        helpImage1 = (ImageView) findViewById(R.id.img_help_1);
        helpImage2 = (ImageView) findViewById(R.id.img_help_2);
        helpImage3 = (ImageView) findViewById(R.id.img_help_3);
        helpImage4 = (ImageView) findViewById(R.id.img_help_4);
        helpImage5 = (ImageView) findViewById(R.id.img_help_5);
        helpImages = new ImageView[5];
        helpImages[0] = helpImage1;
        helpImages[1] = helpImage2;
        helpImages[2] = helpImage3;
        helpImages[3] = helpImage4;
        helpImages[4] = helpImage5;

        for (ImageView image : helpImages) {
            // The cast requires each image's parent to be a LinearLayout; any other parent type
            // raises ClassCastException here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
            params.width = getResources().getDisplayMetrics().widthPixels;
            // Height is screen width divided by 1.7, truncated to an int: a 1080-pixel-wide screen
            // gives 1080 / 1.7 = 635.29, so 635 pixels.
            params.height = (int)((double)getResources().getDisplayMetrics().widthPixels / 1.7);
            image.setLayoutParams(params);
        }

        TextView helpHint = (TextView) findViewById(R.id.tv_img_hint);
        // iconTypeface makes icon glyphs in the hint's text render from the icon font.
        helpHint.setTypeface(iconTypeface);
    }

    private void initHeader() {
        setWhiteStatusBar();
        headerLeftText = (TextView) findViewById(R.id.tv_header_left);
        headerCenterText = (TextView) findViewById(R.id.tv_header_center);
        headerLayout = (RelativeLayout) findViewById(R.id.layout_header);
        headerLeftText.setText(R.string.header_icon_back);
        // The back text uses the icon font so the header_icon_back string shows as an icon glyph.
        headerLeftText.setTypeface(iconTypeface);
        headerLeftText.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        headerCenterText.setText(R.string.truck_help_title);
        headerCenterText.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        headerLayout.setBackgroundColor(ColorUtils.getColor(getResources(), R.color.white));
        headerLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
