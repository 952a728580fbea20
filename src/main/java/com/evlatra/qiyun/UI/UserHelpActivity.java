/*
 * Help center page. It styles a white header, lists five question and answer pairs taken from
 * string resources in a RecyclerView, opens a phone dialog when the first entry is tapped, and
 * finishes on back. initViews must run before loadQuestions because the adapter is attached to the
 * RecyclerView created there.
 */
package com.evlatra.qiyun.UI;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.adapter.UserHelpAdapter;
import com.evlatra.qiyun.httpservice.Model.UserHelpQuestionModel;
import com.evlatra.qiyun.widget.CallDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心页面
 *
 */

public class UserHelpActivity extends RxBaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private UserHelpAdapter helpAdapter;
    /**
     * Built on the first tap of the first entry and reused afterwards.
     */
    private CallDialog callDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_help);
        initViews();
        loadQuestions();
    }

    private void initViews() {
        initHeader();
        recyclerView = (RecyclerView) findViewById(R.id.rv_help);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initHeader() {
        setWhiteStatusBar();

        TextView leftText = (TextView) findViewById(R.id.tv_header_left);
        TextView centerTxt = (TextView) findViewById(R.id.tv_header_center);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.layout_header);

        leftText.setText(R.string.header_icon_back);
        leftText.setTextColor(ColorUtils.getColor(R.color.high_black));
        leftText.setTypeface(iconTypeface);
        centerTxt.setText(R.string.user_help_title);
        centerTxt.setTextColor(ColorUtils.getColor(R.color.high_black));
        container.setBackgroundResource(R.color.white);

        // The activity is the listener, and onClick tells views apart by id.
        leftText.setOnClickListener(this);
    }

    private void loadQuestions() {
        helpAdapter = new UserHelpAdapter();
        recyclerView.setAdapter(helpAdapter);
        List<UserHelpQuestionModel> list = new ArrayList<>();
        // Resource names are built from the index. For example, i = 2 gives user_help_question3
        // and user_help_answer3. getIdentifier returns 0 for an unknown name, and getString(0)
        // then throws Resources.NotFoundException.
        for (int i = 0; i < 5; i++) {
            UserHelpQuestionModel model = new UserHelpQuestionModel();
            model.question = getString(getResources().getIdentifier("user_help_question" + (i + 1), "string", getPackageName()));
            model.answer = getString(getResources().getIdentifier("user_help_answer" + (i + 1), "string", getPackageName()));
            list.add(model);
        }
        helpAdapter.setNewData(list);

        helpAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Only position 0 opens the phone dialog, and taps on other entries do nothing
                // here.
                if (i == 0) {
                    showPhoneDialog();
                }
            }
        });
        // Posting defers the scroll until after the new list data has been laid out, so the page
        // is reset to the top.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                NestedScrollView sc = (NestedScrollView) findViewById(R.id.sc_question);
                sc.scrollTo(0, 0);
            }
        });
    }

    private void showPhoneDialog() {
        if (callDialog == null) {
            // The builder receives a fixed number string. The dialog is built only once.
            callDialog = new CallDialog.CallDialogBuilder(this, "0000-00000000").build();
        }
        callDialog.show2();
    }
    @Override
    public void onClick(View v) {
        // Only the back text is registered with this listener, but the id check keeps other views
        // from finishing the page.
        if (v.getId() == R.id.tv_header_left) {
            finish();
        }
    }
}
