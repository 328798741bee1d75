/*
 * Holds one rebate record: who was invited, how much commission, its status, time and currency
 * unit, and the invite type.
 */
package com.velvovan.app.mine.bean;

public class InviteRebirthList {
	private String beInvitedUserAccount;// 被邀请人账号
	/**
	 * The only numeric field; the currency it is in is kept separately in
	 * discountRebateCurrencyUnit.
	 */
	private double commission;// 返佣额
	/**
	 * Status, time and invite type are all free-form Strings. No parsing or allowed-value check
	 * happens here, so date order or status matching is up to the caller.
	 */
	private String commissionDiscountStatus;// 返佣状态
	private String commissionDiscountTime;// 返佣日期
	private String discountRebateCurrencyUnit;// 币种
	private String inviteType;// 邀请类型

	public String getBeInvitedUserAccount() {
		return beInvitedUserAccount;
	}

	public double getCommission() {
		return commission;
	}

	public String getCommissionDiscountStatus() {
		return commissionDiscountStatus;
	}

	public String getCommissionDiscountTime() {
		return commissionDiscountTime;
	}

	public String getDiscountRebateCurrencyUnit() {
		return discountRebateCurrencyUnit;
	}

	public String getInviteType() {
		return inviteType;
	}

	public void setBeInvitedUserAccount(String beInvitedUserAccount) {
		this.beInvitedUserAccount = beInvitedUserAccount;
	}

	public void setCommission(double commission) {
		this.commission = commission;
	}

	public void setCommissionDiscountStatus(String commissionDiscountStatus) {
		this.commissionDiscountStatus = commissionDiscountStatus;
	}

	public void setCommissionDiscountTime(String commissionDiscountTime) {
		this.commissionDiscountTime = commissionDiscountTime;
	}

	public void setDiscountRebateCurrencyUnit(String discountRebateCurrencyUnit) {
		this.discountRebateCurrencyUnit = discountRebateCurrencyUnit;
	}

	public void setInviteType(String inviteType) {
		this.inviteType = inviteType;
	}

}
