/*
 * ID card data for the user: front and back image URLs, name, number, gender, birth and expiry
 * dates and nationality, all strings except the int gender.
 */
package com.evlatra.qiyun.httpservice.Model;

public class PostUserIDCardInfoRequest {

	/**
	 * 身份证正面地址
	 */
	public String idcardFrontUrl;
	
	/**
	 * 身份证反面地址
	 */
	public String idcardBackUrl;
	
	/**
	 * 姓名
	 */
    public String name;
	
	/**
	 * 身份证号
	 */
	public String idNo;
	
	/**
	 * 性别
	 */
    public int gender;
	
	/**
	 * 出生日期
	 */
    public String birthDate;
	
	/**
	 * 有效期
	 */
    public String expiredDate;
	
	/**
	 * 民族
	 */
	public String nationality;
}
