/*
 * Pairs an image file name with the file's base64 content.
 */
package com.evlatra.qiyun.httpservice.Model;

public class ImageItemModel {
    public String ImgFileName;
    public String FileBase64;
}
