package com.evlatra.qiyun.httpservice.Model;

import java.io.Serializable;

/**
 * Serializable option item with a label, a description, an integer value and a selection flag.
 */
public class EnumItemModel implements Serializable {
    public String appDescription;
    public String Name;
    public int value;
    public boolean isChecked;
}
