package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

/**
 * Mirrors the JSON in the sample below. Field names keep the response's capitalised keys, so keep
 * them in step with the payload.
 */
public class TencentGeneralResultModel {

    /**
     * Response : {"Error":{"Code":"InvalidParameterValue.RegionMismatch","Message":"Externally, the region parameter must be one of the following values: ap-chongqing, ap-beijing, ap-guangzhou, ap-hongkong, ap-shanghai, eu-frankfurt, na-siliconvalley"},"TextDetections":[{"DetectedText":"1908/L"}]}
     */

    private ResponseBean Response;

    public ResponseBean getResponse() {
        return Response;
    }

    public void setResponse(ResponseBean Response) {
        this.Response = Response;
    }

    /**
     * Static nested, so it can be created without an enclosing TencentGeneralResultModel.
     */
    public static class ResponseBean {
        /**
         * Error : {"Code":"InvalidParameterValue.RegionMismatch","Message":"Externally, the region parameter must be one of the following values: ap-chongqing, ap-beijing, ap-guangzhou, ap-hongkong, ap-shanghai, eu-frankfurt, na-siliconvalley"}
         * TextDetections : [{"DetectedText":"1908/L"}]
         */

        private ErrorModel Error;
        /**
         * Null until set. The sample holds a single entry whose DetectedText is 1908/L.
         */
        private List<TextDetectionBean> TextDetections;

        public ErrorModel getError() {
            return Error;
        }

        public void setError(ErrorModel Error) {
            this.Error = Error;
        }

        public List<TextDetectionBean> getTextDetections() {
            return TextDetections;
        }

        public void setTextDetections(List<TextDetectionBean> TextDetections) {
            this.TextDetections = TextDetections;
        }

        public static class TextDetectionBean {
            /**
             * DetectedText : 1908/L
             */

            private String DetectedText;

            public String getDetectedText() {
                return DetectedText;
            }

            public void setDetectedText(String DetectedText) {
                this.DetectedText = DetectedText;
            }
        }
    }

    /**
     * Not static: each instance belongs to an enclosing TencentGeneralResultModel, so building one
     * by hand needs outer.new ErrorModel().
     */
    public class ErrorModel {
        /**
         * Code : InvalidParameterValue.RegionMismatch
         * Message : Externally, the region parameter must be one of the following values: ap-chongqing, ap-beijing, ap-guangzhou, ap-hongkong, ap-shanghai, eu-frankfurt, na-siliconvalley
         */

        private String Code;
        private String Message;

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String Message) {
            this.Message = Message;
        }
    }
}
