/*
 * Returns a status, an error, paging data and one asset model.
 */
package com.evlatra.qiyun.httpservice.Model;

public class GetAssetsResult {
    public int Message;
    public ErrorModel error;
    public PagePara pagePara;
    public AssetModel assets;
}
