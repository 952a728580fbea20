package com.evlatra.qiyun.httpservice.Model;

/**
 * Only code and url are mapped, so the sample's name key is dropped. The sample reports code 200.
 */
public class TianyuAPIResModel {
    /**
     * code : 200
     * name : sbphb
     * url : http://api.tianapi.com/static/images/dog/sbphb.jpg
     */

    public int code;
    public String url;
}
