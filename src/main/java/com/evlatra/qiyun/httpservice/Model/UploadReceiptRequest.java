/*
 * Receipt upload: a relation ID plus a list of UploadImgModel files.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

public class UploadReceiptRequest {

    /**
     * RelationID :
     * Files : []
     */

    public String RelationID;
    public List<UploadImgModel> Files;

}
