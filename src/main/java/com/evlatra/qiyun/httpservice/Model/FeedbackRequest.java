/*
 * Sends feedback text together with one image model as the request body.
 */
package com.evlatra.qiyun.httpservice.Model;

public class FeedbackRequest {
    public String FeedBackInfo;
    public StupidInterfaceGuysImgModel imgUrl;
}
