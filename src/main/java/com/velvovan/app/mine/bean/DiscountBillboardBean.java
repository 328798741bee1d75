/*
 * Holds one entry that pairs a user account string with a discount amount and the unit string that
 * amount is in.
 */
package com.velvovan.app.mine.bean;

public class DiscountBillboardBean {
	/**
	 * The amount is a double and its unit a separate String, and nothing here ties the two
	 * together or checks the unit.
	 */
	private double commissionDiscountAmount;// 折扣金额
	private String commissionDiscountUnit;// 折扣币种
	private String userAccount;// 用户邮箱地址

	public double getCommissionDiscountAmount() {
		return commissionDiscountAmount;
	}

	public String getCommissionDiscountUnit() {
		return commissionDiscountUnit;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setCommissionDiscountAmount(double commissionDiscountAmount) {
		this.commissionDiscountAmount = commissionDiscountAmount;
	}

	public void setCommissionDiscountUnit(String commissionDiscountUnit) {
		this.commissionDiscountUnit = commissionDiscountUnit;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

}
