/*
 * Driver licence data read from the card: image URL, number, dates, address, name, nationality,
 * gender, and licence level both as an int and as a string. It is Serializable and has only String
 * and int fields, so it can be passed whole through Java serialization.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.io.Serializable;

public class PostUserDriverLicenseCardInfoRequest implements Serializable{

	/**
	 * 驾驶证地址
	 */
	public String driverLicenseUrl;
	/**
	 * 驾驶证号
	 */
	public String driverLicenseCardNo;
	
	/**
	 * 有效起始日期
	 */
	public String licenseBeginTime;
	
	/**
	 * 住址
	 */
	public String licenseAddress;
	
	/**
	 * 出生日期
	 */
	public String licenseBirthday;
	
	/**
	 * 性别
	 */
	public int licenseGender;
	
	/**
	 * 准驾车型
	 */
	public int driverLicenseLevel;
	
	public String driverLicenseLevelString;
	
	/**
	 * 姓名
	 */
	public String name;
	
	/**
	 * 国籍
	 */
	public String licenseNationality;
	
	/**
	 * 初次领证日期
	 */
	public String licenseFirstDate;
	
	/**
	 * 有效截止日期
	 */
    public String expiredDate;

    public int IsArtificial;
}
