/*
 * Body with only an error code field, which is zero unless set.
 */
package com.evlatra.qiyun.httpservice.Model;

public class NoBodyEntity {

    public int errorCode = 0;
}
