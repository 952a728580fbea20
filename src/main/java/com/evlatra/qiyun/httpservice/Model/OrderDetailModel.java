/*
 * One cargo line of an order, tied to the order and to its start and end addresses by ID and sort
 * number; price and item money are doubles, while weight and quantity are strings.
 */
package com.evlatra.qiyun.httpservice.Model;

public class OrderDetailModel {

	public String ItemID;
	public int SortID;
	public String OrderID;
	public int AddStartSortID;
	public String OrderAddStartID;
	public int AddEndSortID;
	public String OrderAddEndID;
	public String CargoCategory;
	public String CargoName;
	public String Specification;
	public String Unit;
	public double Price;
	public String Weight;
	public String Quantity;
	public double ItemMoney;
	public String Remark;
}
