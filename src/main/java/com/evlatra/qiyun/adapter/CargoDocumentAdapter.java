package com.evlatra.qiyun.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.d.d_2;
import com.bumptech.glide.g_2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.glide.RoundedCornersTransformation;
import com.evlatra.qiyun.httpservice.Model.CargoDocumentModel;

/**
 * Uses the item_feedback layout, so its view ids are the same as FeedbackAdapter's.
 */
public class CargoDocumentAdapter extends BaseQuickAdapter<CargoDocumentModel,BaseViewHolder> {
    private Context context;

    public CargoDocumentAdapter(Context context) {
        super(R.layout.item_feedback);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CargoDocumentModel model) {
        helper.getLayoutPosition();
        ImageView imgCargo = (ImageView) helper.b(R.id.tv_img_feedback);
        // Both branches set tv_icon_cancel, so a recycled row drops the state of its previous
        // model.
        if (model.isAdd){
            helper.a(R.id.tv_icon_cancel,false);
            // The "add" slot shows a fixed camera image instead of loading a URL.
            helper.b(R.id.tv_img_feedback, R.mipmap.img_camera);
        } else {
            // Loads the remote webUrl with a rounded-corner transform given 8 as its argument.
            g_2.b(context)
                    .a(model.webUrl)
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
