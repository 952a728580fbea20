/*
 * Groups one order's cargo document entries into three lists that start empty.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.ArrayList;
import java.util.List;

public class CargoDocumentsStorageModel {
    public CargoDocumentsStorageModel() {}

    public CargoDocumentsStorageModel(String orderId) {
        this.orderId = orderId;
    }

    public String orderId;

    /**
     * The lists are created at construction, so callers can add entries without a null check. Both
     * constructors leave them empty.
     */
    public List<CargoDocumentModel> list0 = new ArrayList<>();
    public List<CargoDocumentModel> list1 = new ArrayList<>();
    public List<CargoDocumentModel> list2 = new ArrayList<>();
}
