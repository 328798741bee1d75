/*
 * Holds a rebate total amount, a list of InviteRebirthList records and an int count of records.
 */
package com.velvovan.app.mine.bean;

import java.util.ArrayList;

public class InviteRebirthBean {
	private double commissionDiscountAmount;// 返佣金额
	private ArrayList<InviteRebirthList> inviteCommissionDiscountRecordVO;
	/**
	 * Readable through getTotal, but this class has no setTotal, so only assignment to the field
	 * itself changes it from 0.
	 */
	private int total;
	
	
	
	
	
	public double getCommissionDiscountAmount() {
		return commissionDiscountAmount;
	}

	public ArrayList<InviteRebirthList> getInviteCommissionDiscountRecordVO() {
		return inviteCommissionDiscountRecordVO;
	}

	public int getTotal() {
		return total;
	}

	public void setCommissionDiscountAmount(double commissionDiscountAmount) {
		this.commissionDiscountAmount = commissionDiscountAmount;
	}

	public void setInviteCommissionDiscountRecordVO(
			ArrayList<InviteRebirthList> inviteCommissionDiscountRecordVO) {
		this.inviteCommissionDiscountRecordVO = inviteCommissionDiscountRecordVO;
	}

}
