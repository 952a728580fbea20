/*
 * Holds app-wide public static strings and turns a numeric verification status into an active flag
 * and a string resource id.
 */
package com.evlatra.qiyun.Utils;

import com.evlatra.qiyun.R;

public class AppConstants {

    public static String ningboPhone = "0000-00000001";
    public static String companyName = "示例货运集团";
    public static String nanchangPhone = "0000-00000002";
    public static String orderPackageName = "com.evlatra.qiyun.order";

    public static class VerifyStatus {

        /**
         * True for every status except 0 and 3, so 1, 2, 4 and unknown values such as -1 or 5 all
         * count as active.
         */
        public static boolean isVerifyActive(int status) {
            return status != 0 && status != 3;
        }

        /**
         * Statuses 3 and 4 share one string, and any value outside 0..4 returns 0 rather than a
         * resource id, so callers must check for 0 before using the result.
         */
        public static int getVerifyStatusRes(int status) {
            switch (status) {
                case 0:
                    return R.string.me_tab_verity;
                case 1:
                    return R.string.me_tab_verity_update;
                case 2:
                    return R.string.me_tab_verity_ok;
                case 3:
                case 4:
                    return R.string.me_tab_verity_wait;
                default:
                    return 0;

            }
        }
    }
}
