/*
 * Shows an IC name and id passed in the launching Intent under the extras "name" and "icid",
 * beneath a header whose left icon closes the screen. onCreate looks up the views before filling
 * them, so the TextViews exist when their text is set.
 */
package com.evlatra.qiyun.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evlatra.qiyun.R;

public class ICCodeDetailActivity extends RxBaseActivity
    implements View.OnClickListener{

    String icName = "";
    String icId = "";
    private TextView nameView;
    private TextView idView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iccode_detail);
        initViews();
        loadIntentData();
    }
    private void initViews(){
        initHeader();
        nameView = (TextView) findViewById(R.id.tv_ic_name);
        idView = (TextView) findViewById(R.id.tv_ic_id);
    }

    private void initHeader() {

        TextView leftTextView = (TextView) findViewById(R.id.tv_header_left);
        TextView headerTextView = (TextView) findViewById(R.id.tv_header_center);

        leftTextView.setTypeface(iconTypeface);
        leftTextView.setText(R.string.header_icon_back);
        headerTextView.setText(R.string.icid_detail_title);

        leftTextView.setOnClickListener(this);
    }

    /**
     * Extras missing from the Intent come back null and replace the empty defaults in the fields;
     * the TextViews then show no text.
     */
    private void loadIntentData(){
        Intent intent = getIntent();
        icName = intent.getStringExtra("name");
        icId = intent.getStringExtra("icid");
        nameView.setText(icName);
        idView.setText(icId);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_header_left){
            finish();
        }
    }
}
