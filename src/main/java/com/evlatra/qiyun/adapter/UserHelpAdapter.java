/*
 * Binds UserHelpQuestionModel entries to item_user_help rows, placing each question and answer
 * into its own format string.
 */
package com.evlatra.qiyun.adapter;

import android.content.res.Resources;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.httpservice.Model.UserHelpQuestionModel;

public class UserHelpAdapter extends BaseQuickAdapter<UserHelpQuestionModel, BaseViewHolder> {


    /**
     * No list is passed in, so the adapter starts with no data and shows rows only once the base
     * adapter is given a list.
     */
    public UserHelpAdapter() {
        super(R.layout.item_user_help);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserHelpQuestionModel item) {

        Resources resources = mContext.getResources();

        helper.setText(R.id.tv_help_question, StringUtils.formatResString(resources, R.string.user_help_question_format, item.question))
                .setText(R.id.tv_help_answer, StringUtils.formatResString(resources, R.string.user_help_answer_format, item.answer));
    }
}
