package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

/**
 * The bank-branch (CNAPS) lookup answer, parsed with Gson; field names are the JSON keys.
 */
public class BankBranchSearchResult {

    /**
     * data : {"totalcount":"23","record":[{"lName":"...","bankCode":"102332000019","addr":"...","tel":"..."}]}
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Number of all matching branches; record holds the asked page only.
         */
        private String totalcount;
        private List<RecordBean> record;

        public String getTotalcount() {
            return totalcount;
        }

        public List<RecordBean> getRecord() {
            return record;
        }

        public static class RecordBean {
            private String lName;
            private String bankCode;
            private String addr;
            private String tel;

            public String getLName() {
                return lName;
            }

            public String getBankCode() {
                return bankCode;
            }

            public String getAddr() {
                return addr;
            }

            public String getTel() {
                return tel;
            }
        }
    }
}
