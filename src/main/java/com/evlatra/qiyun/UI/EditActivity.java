/*
 * Shows a one-field editor and returns the edited text to the caller. The launching Intent's
 * "type", "content", "title" and "hint" extras supply the mode, starting text, caption and hint.
 * onCreate reads those extras before initViews and initContent, because both of them use the
 * fields. A type of "all" shows the plain EditText and "icid" shows the CustomKeyboardEditText,
 * hiding the other. submitContent reads back from whichever field the type selected. Non-empty
 * text goes back under the "content" extra with RESULT_OK and the screen closes, while empty text
 * only shows a toast.
 */
package com.evlatra.qiyun.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.InputFilterUtils;
import com.evlatra.qiyun.Utils.LogUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.widget.CustomKeyboardEditText;

public class EditActivity extends RxBaseActivity {

    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.cet_content)
    CustomKeyboardEditText mCetContent;

    String type;
    String title;
    String content;
    String hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ButterKnife.bind(this);


        // A missing extra leaves its field null. A type other than "all" or "icid" leaves both
        // inputs at their layout visibility and fills neither one.
        type = getIntent().getStringExtra("type");
        content = getIntent().getStringExtra("content");
        title = getIntent().getStringExtra("title");
        hint = getIntent().getStringExtra("hint");

        initViews();
        initContent();
    }

    private void initViews() {
        initHeader();
    }

    private void initHeader() {
        TextView tvHeaderLeft = (TextView) findViewById(R.id.tv_header_left);
        TextView tvHeaderCenter = (TextView) findViewById(R.id.tv_header_center);
        TextView tvHeaderRight = (TextView) findViewById(R.id.tv_header_right);
        tvHeaderLeft.setTypeface(iconTypeface);
        tvHeaderLeft.setText(R.string.header_icon_back);
        tvHeaderCenter.setText(title);
        tvHeaderRight.setText(R.string.edit_activity_header_submit);
    }

    private void initContent(){
        if ("all".equals(type)){
            mEtContent.setVisibility(View.VISIBLE);
            mCetContent.setVisibility(View.GONE);
            mEtContent.setText(content);
            mEtContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    LogUtils.logError("EditActivity","onFocusChange: hasFocus:"+b);
                }
            });
            mEtContent.setHint(hint);
        }else if ("icid".equals(type)){
            mEtContent.setVisibility(View.GONE);
            mCetContent.setVisibility(View.VISIBLE);
            mCetContent.setText(content);
            mCetContent.setHint(hint);
        }
        //限制输入200个字符以内
        mEtContent.setFilters(new InputFilter[]{InputFilterUtils.createInputFilter(InputFilterUtils.DEFAULT_FILTER),new InputFilter.LengthFilter(200)});
    }

    /**
     * Carries no view id here; EditActivity_ViewBinding attaches it to the header back view.
     */
    @OnClick
    void finishActivity(){
        finish();
    }

    /**
     * Wired by EditActivity_ViewBinding to the header submit view.
     */
    @OnClick
    void submitContent(){
        // For any other type, content keeps the value the caller passed in, so that value is what
        // gets checked and returned.
        if ("all".equals(type)){
            content = mEtContent.getText().toString();
        }else if ("icid".equals(type)){
            content = mCetContent.getText().toString();
        }
        // When StringUtils.isEmpty reports the text empty, the screen stays open with a toast, so
        // the caller only receives RESULT_OK together with text.
        if(StringUtils.isEmpty(content)) {
            Toast.makeText(EditActivity.this, R.string.edit_activity_empty, Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent();
            intent.putExtra("content",content);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
