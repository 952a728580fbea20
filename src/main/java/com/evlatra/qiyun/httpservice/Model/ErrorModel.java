/*
 * Serializable server error with a code, a short message, a full-path detail and message text.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.io.Serializable;

public class ErrorModel implements Serializable{
    public String Msg;
    /**
     * 服务器返回的全路径错误信息
     */
    public String ErrEx;
    public int ErrorCode;
    /**
     * 服务器返回的错误信息
     */
    public String ErrorMsg;
}
