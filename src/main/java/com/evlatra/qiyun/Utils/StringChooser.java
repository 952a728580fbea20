/*
 * Picks one of three strings: "" when orderSoNo is empty, otherwise orderSoNo when transportMode
 * is empty, otherwise custom unless it is empty, in which case transportMode. Example: ("A", "B",
 * "") gives "B", and ("A", "B", "C") gives "C".
 */
package com.evlatra.qiyun.Utils;

public class StringChooser {

    public static String chooseString(String orderSoNo, String transportMode, String custom) {

        return StringUtils.isEmpty(orderSoNo) ? "" :
                (StringUtils.isEmpty(transportMode) ? orderSoNo :
                        (StringUtils.isEmpty(custom) ? transportMode : custom));
    }
}
