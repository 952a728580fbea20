/*
 * One file to upload, given by name and Base64 content.
 */
package com.evlatra.qiyun.httpservice.Model;

public class UploadImgModel {
    public String FileName;
    public String FileBase64;

}
