/*
 * Binds each MessageModel to an item_message row: organization name, title, an unread badge and a
 * relative date as text, then loads the avatar image with Glide. The list given to the constructor
 * is the adapter's data, and convert fully rebinds each recycled row.
 */
package com.evlatra.qiyun.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.DateUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.glide.RoundedCornersTransformation;
import com.evlatra.qiyun.httpservice.Model.MessageModel;

import java.util.List;

public class MessageListAdapter extends BaseQuickAdapter<MessageModel, BaseViewHolder>
{
	public final ViewBinderHelper swipeHelper = new ViewBinderHelper();

	public MessageListAdapter(List<MessageModel> datas)
	{
		super(R.layout.item_message, datas);
	}

	@Override
	protected void convert(BaseViewHolder holder, MessageModel item)
	{
		// The badge is visible only when MessageNum is nonzero. A count of 5 shows "5", while 100
		// or more shows the number_more string instead of the count.
		holder.setText(R.id.tv_com_name, item.OrgName).
				setText(R.id.tv_content, item.MessageTitle).
				setGone(R.id.tv_unread, item.MessageNum != 0).
				setText(R.id.tv_unread, item.MessageNum >= 100 ? mContext.getResources().getString(R.string.number_more) : item.MessageNum+"").
				setText(R.id.tv_date, DateUtils.formatRelativeDay(item.MessageDate));
		ImageView avatarView = (ImageView) holder.getView(R.id.img_avatar);
		// CenterCrop runs before the rounded corners of radius 8 inside one MultiTransformation.
		// The same default image covers both loading and failure.
		Glide.with(mContext)
				.load(StringUtils.toFullUrl(item.ImgURL))
				.asBitmap()
				.transform(new Transformation[]{new MultiTransformation(new CenterCrop(mContext), new RoundedCornersTransformation(mContext, 8))})
				.error(R.mipmap.img_default_message)
				.placeholder(R.mipmap.img_default_message)
				.into(avatarView);
	}


}
