/*
 * Renders message rows whose layout depends on MessageType. Each row gets a relative date, a
 * circular company image loaded with Glide, and content text. A first switch chooses whether the
 * title, the icon and the content are shown, and a second switch then sets the icon's visibility
 * again by itself. formatTitle adds a fixed bracketed label to the title for some types, and the
 * typeface passed in is applied to the icon text view on every bind.
 */
package com.evlatra.qiyun.adapter;

import android.graphics.Typeface;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.DateUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.glide.CircleCropTransform;
import com.evlatra.qiyun.httpservice.Model.MessageModel;

import java.util.List;

public class MessageDetailListAdapter extends BaseQuickAdapter<MessageModel,BaseViewHolder> {
    private Typeface typeface;
    public MessageDetailListAdapter(List<MessageModel> list, Typeface typeface) {
        super(R.layout.item_message_detail,list);
        this.typeface = typeface;
    }


    @Override
    protected void convert(BaseViewHolder helper, MessageModel item) {
        helper.getLayoutPosition();
        QiyunApplication.getInstance().getResources();
        int type = item.MessageType;
        helper.setText(R.id.tv_date, DateUtils.formatRelativeDateTime(item.MessageDate))
              .setTypeface(R.id.tv_img_icon, typeface);

        if (item.MessageContent == null || item.MessageContent.equals("")) {
            helper.setText(R.id.tv_location, "Not Found Content");
        }

        //images
        ImageView imgIcon = (ImageView) helper.getView(R.id.img_company);
        // The URL goes through StringUtils.getImageUrl, and the same default image serves as
        // placeholder while loading and as the fallback on error. CenterCrop runs before the
        // circle crop, so the circle is cut from a filled square.
        Glide.with(mContext)
                .load(StringUtils.getImageUrl(item.ImgURL))
                .asBitmap()
                .transform(new BitmapTransformation[]{new CenterCrop(mContext), new CircleCropTransform(mContext)})
                .error(R.mipmap.img_default_message_detail)
                .placeholder(R.mipmap.img_default_message_detail)
                .into(imgIcon);

        // Listed types fall into three groups: content only, title plus content, and title,
        // content and icon. Any other type is shown as content only.
        switch (type) {
            // content only
            case 104:
            case 212:
            case 213:
            case 311:
            case 400:
            case 222:
            case 225:
            case 211:
            case 301:
                helper.setGone(R.id.tv_title, false)
                      .setGone(R.id.tv_img_icon, false)
                      .setGone(R.id.tv_location, true)
                      .setText(R.id.tv_location, item.MessageContent);
                break;
            // title and content, no icon
            case 113:
            case 201:
            case 202:
            case 204:
            case 203:
            case 107:
            case 108:
            case 300:
                // The title gets a bracketed label for the types formatTitle handles, e.g. type
                // 113 with title T becomes "[label]T". Type 300 has no label and shows its title
                // unchanged.
                helper.setText(R.id.tv_title, formatTitle(item.MessageTitle, type))
                      .setGone(R.id.tv_title, true)
                      .setGone(R.id.tv_img_icon, false)
                      .setGone(R.id.tv_location, true)
                      .setText(R.id.tv_location, item.MessageContent);
                break;
            // title, content and icon
            case 305:
            case 221:
                helper.setText(R.id.tv_title, formatTitle(item.MessageTitle, type))
                        .setGone(R.id.tv_title, true)
                        .setGone(R.id.tv_img_icon, true)
                        .setGone(R.id.tv_location, true)
                        .setText(R.id.tv_location, item.MessageContent);
                break;
            default:
                helper.setGone(R.id.tv_title, false)
                      .setGone(R.id.tv_img_icon, false)
                      .setGone(R.id.tv_location, true)
                      .setText(R.id.tv_location, item.MessageContent);

                break;
        }

        // This switch runs after the first and decides the icon's final state by itself. The icon
        // is shown for types 104, 107, 108, 113, 201, 202, 203, 204, 211, 221, 222, 225 and 305,
        // and hidden for all others, including 300.
        switch (type){
            case 104:
            case 222:
            case 225:
            case 211:
            case 305:
                helper.setGone(R.id.tv_img_icon, true);
                break;
            case 107:
            case 108:
            case 203:
            case 113:
            case 201:
            case 202:
            case 204:
            case 221:
                helper.setGone(R.id.tv_img_icon, true);
                break;
            default:
                helper.setGone(R.id.tv_img_icon, false);
                break;
        }




    }

    /**
     * Returns the title unchanged when the type has no label, and otherwise "[" + label + "]" +
     * title. For example, type 107 with title "A" gives the bracketed label followed by "A".
     */
    private String formatTitle(String title, int type) {
        String label = "";
        switch (type) {
            case 203:
                label = "自动授信付";
                break;
            case 113:
                label = "新订单";
                break;
            case 201:
                label = "线上支付";
                break;
            case 202:
                label = "线下支付";
                break;
            case 204:
                label = "支付延期";
                break;
            case 108:
                label = "确认回单";
                break;
            case 107:
                label = "确认到货";
                break;

        }
        // Types without a case keep the empty label and so get the plain title.
        if (StringUtils.isNullOrEmpty(label)) {
            return title;
        }
        return "[" + label + "]" + title;
    }
}
