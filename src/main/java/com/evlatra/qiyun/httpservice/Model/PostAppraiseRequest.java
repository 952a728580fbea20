/*
 * Rating for an order: the order ID, an int point score and a remark text.
 */
package com.evlatra.qiyun.httpservice.Model;

public class PostAppraiseRequest {
    public String OrderID;

    public int AppraisePoint;

    public String AppraiseRemark;
}
