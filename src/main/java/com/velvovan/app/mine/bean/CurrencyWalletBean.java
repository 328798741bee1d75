/*
 * One page of AccountBean results with its paging counters. current_page and last_page say where
 * the page sits, total counts records, and data holds this page's entries.
 */
package com.velvovan.app.mine.bean;

import java.util.ArrayList;

public class CurrencyWalletBean{
	private int current_page;
	private ArrayList<AccountBean> data;
	private int last_page;
	/**
	 * per_page is a String while the other counters are ints, so compare it numerically only after
	 * parsing.
	 */
	private String per_page;
	private int total;
	public int getCurrent_page() {
		return current_page;
	}
	public ArrayList<AccountBean> getData() {
		return data;
	}
	public int getLast_page() {
		return last_page;
	}
	public String getPer_page() {
		return per_page;
	}
	public int getTotal() {
		return total;
	}
	public void setCurrent_page(int current_page) {
		this.current_page = current_page;
	}
	public void setData(ArrayList<AccountBean> data) {
		this.data = data;
	}
	public void setLast_page(int last_page) {
		this.last_page = last_page;
	}
	public void setPer_page(String per_page) {
		this.per_page = per_page;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	

}
