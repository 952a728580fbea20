package com.evlatra.qiyun.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.d.d_2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.DateUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.glide.RoundedCornersTransformation;
import com.evlatra.qiyun.httpservice.Model.MessageModel;

import java.util.List;

/**
 * Rows of the message list, one MessageModel per row. swipeHelper is one public instance held for
 * the whole adapter.
 */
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
		// The unread badge is used only when MessageNum is non-zero. From 100 up, the number_more
		// string replaces the count: 99 shows "99", 150 shows number_more.
		holder.a(R.id.tv_com_name, item.OrgName).
				a(R.id.tv_content, item.MessageTitle).
				a(R.id.tv_unread, item.MessageNum != 0).
				a(R.id.tv_unread, item.MessageNum >= 100 ? f.getResources().getString(R.string.number_more) : item.MessageNum+"").
				a(R.id.tv_date, DateUtils.formatRelativeDay(item.MessageDate));
		ImageView avatarView = (ImageView) holder.b(R.id.img_avatar);
		// The avatar URL goes through toFullUrl first and gets rounded corners of radius 8.
		Glide.with(f)
				.a(StringUtils.toFullUrl(item.ImgURL))
				.h()
				.a(new com.bumptech.glide.d.g[]{new d_2(new com.bumptech.glide.d.d.a.e(f), new RoundedCornersTransformation(f, 8))})
				.b(R.mipmap.img_default_message)
				.a(R.mipmap.img_default_message)
				.a(avatarView);
	}


}
