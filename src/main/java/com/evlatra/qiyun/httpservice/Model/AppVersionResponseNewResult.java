package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

/**
 * error        error        异常信息
 * Version        AppVersionResponse        版本实体
 * VersionList        List<AppVersionResponse>        版本实体及其配置相关信息
 */
public class AppVersionResponseNewResult {
    /**
     * Both payload fields start null, and nothing here keeps Version in step with VersionList.
     */
    public ErrorModel error;
    public AppVersionResponseNewModel Version;
    public List<AppVersionResponseNewModel> VersionList;
}
