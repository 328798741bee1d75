/*
 * Holds filter choices as three strings, each starting with a non-null default.
 */
package com.velvovan.app.mine.bean;

public class FilterBean {
	/**
	 * Compared as a String, so callers pass "1", "2" or "3", not ints.
	 */
	private String businessType = "3";// 交易类型,1买2卖3不限
	private String pay = "";// 支付方式
	private String trade = "";// 交易币种

	public String getBusinessType() {
		return businessType;
	}

	public String getPay() {
		return pay;
	}

	public String getTrade() {
		return trade;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public void setTrade(String trade) {
		this.trade = trade;
	}

}
