/*
 * One organization address with region IDs and names, contact data, plan date, default flags and
 * coordinates; being Serializable with only String, int and double fields, it can be passed whole
 * through Java serialization.
 */
package com.evlatra.qiyun.httpservice.Model;

import java.io.Serializable;

public class OrgAddressInfo implements Serializable{

	public String InputDate;
	public String InputUID;
	public String OrderAddressID;
	public int AddSetStyle;
	public String ORGAddressID;
	public String ORGName;
	public int AddType;
	public String Address;
	public String ProvinceID;
	public String ProvinceName;
	public String CityID;
	public String CityName;
	public String DistrictName;
	public String DistrictID;
	public String UserID;
	public String Lanker;
	public String Phone;
	public String Tel;
	
	public int IsDefault;
	
	public String CommunityName;
	public String HouseNumber;
	public String PlanDate;
	public String AddTypeTxt;
	
	public int IsDefaultAddress;

    public double Lat;
    public double Lng;

    public String ORGID;


}
