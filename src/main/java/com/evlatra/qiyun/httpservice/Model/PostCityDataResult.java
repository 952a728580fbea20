/*
 * CityModel lists at three levels, for provinces, cities and districts, plus an error model for
 * failure.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.util.List;

public class PostCityDataResult {

    public List<CityModel> Provinces;
    public List<CityModel> Cities;
    public List<CityModel> Districts;
    //失败原因
    public ErrorModel error;

}
