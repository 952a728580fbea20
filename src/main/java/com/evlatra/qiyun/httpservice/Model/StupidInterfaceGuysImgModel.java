/*
 * Wraps a list of UploadImgModel images in a single Files field.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

public class StupidInterfaceGuysImgModel {

    public List<UploadImgModel> Files;
}
