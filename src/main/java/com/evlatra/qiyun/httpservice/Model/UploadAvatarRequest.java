/*
 * Wraps one user-info object for an avatar upload. The inner bean carries an int set type, two
 * image holders of the same type and plain identity strings. Each image holder pairs Base64 file
 * text with a file name.
 */
package com.evlatra.qiyun.httpservice.Model;

public class UploadAvatarRequest {

    /**
     * userInfo : {"SetType":10,"cIcImg1":{"FileBase64":"","ImgFileName":""},"UserChineseName":"JAVA测试"}
     */

    public UserInfoBean userInfo;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public static class UserInfoBean {
        /**
         * SetType : 10
         * cIcImg1 : {"FileBase64":"","ImgFileName":""}
         * UserChineseName : JAVA测试
         */


        private int SetType;
        /**
         * cImgUser is private with accessors, while cIcImg1 is public with none. Both are
         * CImgUserBean but hold separate values, and the sample payload uses the cIcImg1 key.
         */
        private CImgUserBean cImgUser;
        public CImgUserBean cIcImg1;
        public String ICCode;
        public String UserName;

        public CImgUserBean getCImgUser() {
            return cImgUser;
        }

        public void setCImgUser(CImgUserBean cImgUser) {
            this.cImgUser = cImgUser;
        }

        /**
         * int, so an unset SetType reads as 0 rather than a value like the sample's 10.
         */
        public int getSetType() {
            return SetType;
        }

        public void setSetType(int SetType) {
            this.SetType = SetType;
        }

        /**
         * Static nested, so it can be built without a UserInfoBean instance.
         */
        public static class CImgUserBean {
            /**
             * FileBase64 :
             * ImgFileName :
             */

            private String FileBase64;
            private String ImgFileName;

            public String getFileBase64() {
                return FileBase64;
            }

            public void setFileBase64(String FileBase64) {
                this.FileBase64 = FileBase64;
            }

            public String getImgFileName() {
                return ImgFileName;
            }

            public void setImgFileName(String ImgFileName) {
                this.ImgFileName = ImgFileName;
            }
        }
    }
}
