/*
 * Returns a status, an error, a page of messages, the unread count and paging data.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

public class MessageListResult {
    public int Message;
    public ErrorModel error;
    public List<MessageModel> MessageList;
    public int UnReadNum;
    public PagePara PagePara;
}
