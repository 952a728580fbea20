/*
 * Returns a status, an error and paging data, with two separate truck info lists, truckInfo and
 * truckInfoList.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

public class GetTruckInfoResult {
    public int Message;
    public ErrorModel error;
    public PagePara pagePara;
    public List<TruckInfoModel> truckInfo;

    public List<TruckInfoModel> truckInfoList;
}
