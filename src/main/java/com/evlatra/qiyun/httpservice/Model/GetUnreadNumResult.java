/*
 * Returns a list of unread count entries along with an error.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

public class GetUnreadNumResult {
    public List<UnreadModel> UnreadList;
    public ErrorModel error;
}
