/*
 * One feedback photo slot holding icon and photo text, an add flag and an Android Uri.
 */
package com.evlatra.qiyun.httpservice.Model;

import android.net.Uri;

public class FeedbackModel {
    public String Cancelicon;
    public String Feedbackphoto;
    public Boolean isAdd;
    public Uri fileUri;
}
