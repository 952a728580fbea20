/*
 * One document slot holding an icon, a photo, local file URI text and a web URL.
 */
package com.evlatra.qiyun.httpservice.Model;

public class CargoDocumentModel {
    public CargoDocumentModel(boolean add) {
        isAdd = add;
    }

    public CargoDocumentModel() {

    }

    public String Cancelicon;
    public String Feedbackphoto;
    /**
     * This is null after the no-argument constructor, so unboxing it needs a check first.
     */
    public Boolean isAdd;


    public String fileUriString;

    public String webUrl;

}
