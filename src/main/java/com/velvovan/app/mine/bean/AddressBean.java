/*
 * Plain holder for a currency id, a mark string and an int total, each read and written through
 * its own getter and setter with no checks.
 */
package com.velvovan.app.mine.bean;

public class AddressBean{
	private int currency_id;
	private String mark;
	private int total;
	public int getCurrency_id() {
		return currency_id;
	}
	public String getMark() {
		return mark;
	}
	public int getTotal() {
		return total;
	}
	public void setCurrency_id(int currency_id) {
		this.currency_id = currency_id;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	

}
