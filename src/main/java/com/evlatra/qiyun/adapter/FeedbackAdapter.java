/*
 * Shows feedback attachment thumbnails in a grid, where an item flagged isAdd shows a camera icon
 * with its cancel icon hidden. Every other item loads its fileUri with Glide as a center-cropped,
 * rounded bitmap and shows a cancel icon. The image and the cancel icon are registered as
 * clickable children on every row.
 */
package com.evlatra.qiyun.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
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
    /**
     * Context for the Glide loads and for the transformations, which take it in their
     * constructors.
     */
    private Context context;

    public FeedbackAdapter(Context context, List<FeedbackModel> list) {
        super(R.layout.item_feedback, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackModel info) {
        helper.getLayoutPosition();
        ImageView img = (ImageView) helper.getView(R.id.tv_img_feedback);
        if (info.isAdd){
            helper.setGone(R.id.tv_icon_cancel,false);
            helper.setImageResource(R.id.tv_img_feedback, R.mipmap.img_camera);
        } else {
            // This uses the same crop-then-round pipeline as CargoDocumentAdapter, but the source
            // is fileUri instead of a web URL. Cropping runs first, so the rounding applies to the
            // final thumbnail.
            Glide.with(context)
                    .load(info.fileUri)
                    .asBitmap()
                    .transform(new Transformation[]{
                            new MultiTransformation(new CenterCrop(context)
                            , new RoundedCornersTransformation(context,8))
                    })
                    .into((ImageView) helper.getView(R.id.tv_img_feedback));

            helper.setGone(R.id.tv_icon_cancel,true);
        }

        helper.addOnClickListener(R.id.tv_icon_cancel)
          .addOnClickListener(R.id.tv_img_feedback);
    }
}
