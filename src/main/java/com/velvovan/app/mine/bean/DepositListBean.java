/*
 * One page of RecordListBean entries with current_page, last_page and total counters; unlike
 * CurrencyWalletBean it has no per_page field.
 */
package com.velvovan.app.mine.bean;

import java.util.ArrayList;

public class DepositListBean {
	private int current_page;
	/**
	 * Stays null until setData is called, so an unset page and an empty page are different values
	 * here.
	 */
	private ArrayList<RecordListBean> data;
	private int last_page;
	private int total;
	public int getCurrent_page() {
		return current_page;
	}
	public ArrayList<RecordListBean> getData() {
		return data;
	}
	public int getLast_page() {
		return last_page;
	}
	public int getTotal() {
		return total;
	}
	public void setCurrent_page(int current_page) {
		this.current_page = current_page;
	}
	public void setData(ArrayList<RecordListBean> data) {
		this.data = data;
	}
	public void setLast_page(int last_page) {
		this.last_page = last_page;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
}
