/*
 * Unread message count for one message type.
 */
package com.evlatra.qiyun.httpservice.Model;

public class UnreadModel {

    public int unreadNum; // 未读数
    public int unreadType; // 未读消息的类型
}
