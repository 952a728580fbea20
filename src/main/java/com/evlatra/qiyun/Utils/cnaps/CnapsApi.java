package com.evlatra.qiyun.Utils.cnaps;

import com.alibaba.cloudapi.sdk.client.OkHttp3Client;
import com.alibaba.cloudapi.sdk.enums.HttpMethod;
import com.alibaba.cloudapi.sdk.enums.ParamPosition;
import com.alibaba.cloudapi.sdk.enums.Scheme;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;

/**
 * Bank-branch (CNAPS) lookup, an outside service behind an API gateway. Its address is the
 * setting qiyun.cnaps; the gateway's app key and secret are the settings qiyun.cnaps.appkey and
 * qiyun.cnaps.appsecret.
 */
public class CnapsApi extends OkHttp3Client {

    private static CnapsApi instance;

    private static synchronized CnapsApi getInstance() {
        if (instance == null) {
            String url = System.getProperty("qiyun.cnaps", "https://cnaps.example/");
            HttpClientBuilderParams params = new HttpClientBuilderParams();
            params.setScheme(url.startsWith("https") ? Scheme.HTTPS : Scheme.HTTP);
            params.setHost(url.replaceFirst("^\\w+://", "").replaceFirst("/+$", ""));
            params.setAppKey(System.getProperty("qiyun.cnaps.appkey", "cnaps-app-key"));
            params.setAppSecret(System.getProperty("qiyun.cnaps.appsecret", "cnaps-app-secret"));
            instance = new CnapsApi();
            instance.init(params);
        }
        return instance;
    }

    /**
     * Asks for one page (1-based, 10 branches) of the branches of bankName in the province and
     * city whose name contains keyword. The answer's body is the JSON of BankBranchSearchResult.
     */
    public static void queryBank(String card, String bankName, String province, String city, String keyword, String page, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/cnaps/branches");
        request.addParam("card", card, ParamPosition.QUERY, false);
        request.addParam("bankName", bankName, ParamPosition.QUERY, false);
        request.addParam("province", province, ParamPosition.QUERY, false);
        request.addParam("city", city, ParamPosition.QUERY, false);
        request.addParam("keyword", keyword, ParamPosition.QUERY, false);
        request.addParam("page", page, ParamPosition.QUERY, true);
        getInstance().sendAsyncRequest(request, callback);
    }
}
