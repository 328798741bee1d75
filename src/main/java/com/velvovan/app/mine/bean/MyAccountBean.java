/*
 * Holds an account summary: contact details, registration type, a user number, and total asset
 * figures in several currencies. Every field, amounts included, is a String, so each amount
 * arrives already formatted and any sum or comparison needs parsing first. None of the totals are
 * computed from the others here.
 */
package com.velvovan.app.mine.bean;

public class MyAccountBean {
	/**
	 * allAmount and totalAmount are separate fields with separate setters, and this class does not
	 * derive one from the other or from the per-currency totals.
	 */
	private String allAmount;// 总资产
	private String allAmountBTC;// BTC金额
	private String email;// 邮箱
	private String mobile;// 手机
	private String reg_type;// 注册类型
	private String totalAmount;// 总资产非BTC
	private String totalAmountAUD;// 总资产，澳元
	private String totalAmountBTC;// 总资产，BTC
	private String totalAmountCNY;// 总资产，人民币
	private String totalAmountUSD;// 总资产，美元
	/**
	 * user_no is a String, so leading zeros or non-digit characters survive unchanged.
	 */
	private String user_no;

	public String getAllAmount() {
		return allAmount;
	}

	public String getAllAmountBTC() {
		return allAmountBTC;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}

	public String getReg_type() {
		return reg_type;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public String getTotalAmountAUD() {
		return totalAmountAUD;
	}

	public String getTotalAmountBTC() {
		return totalAmountBTC;
	}

	public String getTotalAmountCNY() {
		return totalAmountCNY;
	}

	public String getTotalAmountUSD() {
		return totalAmountUSD;
	}

	public String getUser_no() {
		return user_no;
	}

	public void setAllAmount(String allAmount) {
		this.allAmount = allAmount;
	}

	public void setAllAmountBTC(String allAmountBTC) {
		this.allAmountBTC = allAmountBTC;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setReg_type(String reg_type) {
		this.reg_type = reg_type;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setTotalAmountAUD(String totalAmountAUD) {
		this.totalAmountAUD = totalAmountAUD;
	}

	public void setTotalAmountBTC(String totalAmountBTC) {
		this.totalAmountBTC = totalAmountBTC;
	}

	public void setTotalAmountCNY(String totalAmountCNY) {
		this.totalAmountCNY = totalAmountCNY;
	}

	public void setTotalAmountUSD(String totalAmountUSD) {
		this.totalAmountUSD = totalAmountUSD;
	}

	public void setUser_no(String user_no) {
		this.user_no = user_no;
	}

}
