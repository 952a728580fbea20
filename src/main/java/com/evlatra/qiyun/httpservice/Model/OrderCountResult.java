/*
 * Per-state order counts, each starting at 0 so an unset count reads as zero, plus an int success
 * flag, an error and a guid.
 */
package com.evlatra.qiyun.httpservice.Model;

public class OrderCountResult {
    //总的成功失败标识
    public int Message;
    //总失败原因
    public ErrorModel error;
    public String guid;

    //订单状态
    public int Singled = 0;
    public int Pending = 0;
    public int Onway = 0;
    public int Arrival = 0;
    public int Confirmed = 0;
    public int Refused = 0;//订单已退回
    public int Finished = 0;//订单已完成
    public int UnConfirm = 0;//未确认
}
