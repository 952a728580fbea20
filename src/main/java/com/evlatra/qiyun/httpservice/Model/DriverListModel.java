/*
 * Returns a status, an error, paging data and a list of driver entries.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

public class DriverListModel {
    public int Message;
    public ErrorModel error;
    public PagePara pagePara;
    public List<DriverModel> truckDriver;
}
