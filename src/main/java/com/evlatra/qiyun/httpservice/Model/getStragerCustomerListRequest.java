/*
 * Search request: a free-text query and an integer parameter type.
 */
package com.evlatra.qiyun.httpservice.Model;

public class getStragerCustomerListRequest {

    /**
     * query :
     * ParaType : 1
     */

    public String query;
    public int ParaType;
}
