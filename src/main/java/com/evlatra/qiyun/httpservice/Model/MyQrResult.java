/*
 * Carries a QR code's ID, type and owner details, along with auth and card states and an error.
 */
package com.evlatra.qiyun.httpservice.Model;

public class MyQrResult {
    public int Message;
    public String QRCodeID;
    public String HeadImgUrl;
    public String ORGID;
    public String ORGName;
    public int QRCodeType;
    public int OrgAuthState;
    public int userState;
    public int ICState;
    public ErrorModel error;
}
