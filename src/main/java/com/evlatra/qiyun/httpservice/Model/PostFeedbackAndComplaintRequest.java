/*
 * Feedback or complaint submission: the text plus a list of UploadImgModel images.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

public class PostFeedbackAndComplaintRequest {

    /**
     * 反馈投诉内容
     */
    public String FeedBackInfo;

    /**
     * 反馈投诉图片列表
     */
    public List<UploadImgModel> Files;
}
