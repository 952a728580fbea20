/*
 * Paging block: total item count, page size and current page number.
 */
package com.evlatra.qiyun.httpservice.Model;

public class PagePara {
	public int ItemCount;
	public int PageSize;
    /**
	 * 从1开始
	 */
	public int CurPage;
}
