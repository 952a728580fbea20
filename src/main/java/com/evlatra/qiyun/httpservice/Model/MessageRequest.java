/*
 * Filters messages by sender company, sender and role, with paging data.
 */
package com.evlatra.qiyun.httpservice.Model;

public class MessageRequest {
    public String SenderORG;
    public String Sender;
    public String SenderRole;
    public PagePara PagePara;
}
