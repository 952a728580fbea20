/*
 * Simple text and value pair for one list entry.
 */
package com.evlatra.qiyun.httpservice.Model;

public class ListItemModel {
    public String ItemText;
    public String ItemValue;
}
