package com.evlatra.qiyun.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.d.d_2;
import com.bumptech.glide.g_2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.glide.RoundedCornersTransformation;
import com.evlatra.qiyun.httpservice.Model.FeedbackModel;

import java.util.List;

/**
 * Item List Adapter for Feedback modules.
 */
public class FeedbackAdapter extends BaseQuickAdapter<FeedbackModel,BaseViewHolder> {
    private Context context;

    public FeedbackAdapter(Context context, List<FeedbackModel> list) {
        super(R.layout.item_feedback, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackModel info) {
        helper.getLayoutPosition();
        ImageView img = (ImageView) helper.b(R.id.tv_img_feedback);
        // Both branches set tv_icon_cancel, so a recycled row drops the state of its previous
        // model.
        if (info.isAdd){
            helper.a(R.id.tv_icon_cancel,false);
            // The "add" slot shows a fixed camera image instead of loading a file.
            helper.b(R.id.tv_img_feedback, R.mipmap.img_camera);
        } else {
            // Loads the local fileUri with a rounded-corner transform given 8 as its argument.
            g_2.b(context)
                    .a(info.fileUri)
                    .h()
                    .a(new com.bumptech.glide.d.g[]{
                            new d_2(new com.bumptech.glide.d.d.a.e(context)
                            , new RoundedCornersTransformation(context,8))
                    })
                    .a((ImageView) helper.b(R.id.tv_img_feedback));

            helper.a(R.id.tv_icon_cancel,true);
        }

        // Both ids get this call on every row, whether it is the add slot or a picture.
        helper.a(R.id.tv_icon_cancel)
          .a(R.id.tv_img_feedback);
    }
}
