/*
 * Shows each FileModel in the list as a receipt thumbnail, loading its FilePath through Glide with
 * a placeholder and rounded corners.
 */
package com.evlatra.qiyun.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.httpservice.Model.FileModel;

import java.util.List;

public class ReceiptImageAdapter extends BaseQuickAdapter<FileModel, BaseViewHolder>
{
	private Context context;

	public ReceiptImageAdapter(Context context, List<FileModel> datas)
	{
		super(R.layout.item_order_detail_receipt_img, datas);
		this.context = context;
	}

	@Override
	protected void convert(BaseViewHolder holder, FileModel item)
	{
		// Backslashes in FilePath become forward slashes before loading, so a path stored as
		// "a\b.jpg" is requested as "a/b.jpg". The RoundedCornersTransformation is built with only
		// the context.
		Glide.with(context)
				.load(item.FilePath.replace("\\", "/"))
				.placeholder(R.mipmap.img_receipt_placeholder)
				.transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.evlatra.qiyun.glide.RoundedCornersTransformation(context)})
				.into((ImageView) holder.getView(R.id.img_receipt));
	}
}
