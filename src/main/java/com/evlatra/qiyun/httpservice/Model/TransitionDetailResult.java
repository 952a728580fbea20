/*
 * Transaction-detail response: an error object, an integer Message status and a list of
 * TransitionDetailModel entries.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

public class TransitionDetailResult {

    /**
     * Message : 0
     * BillingDetails : [{"Money":"1.00","TransactionCode":"3edff9cb382a40d2a11be5ab696ea9d8","TransactionDate":"2019/3/5 14:01:53","TransactionLogo":"","TransactionStatusName":"退款成功","TransactionType":1}]
     * error : {"Code":0,"Message":""}
     */

    public ErrorModel error;
    /**
     * Primitive int, so a missing value reads as 0, the same as the sample.
     */
    public int Message;
    public List<TransitionDetailModel> BillingDetails;
}
