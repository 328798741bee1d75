/*
 * Holds one list of current orders with a count. OrderCurrentBean carries the list and total, and
 * each element is a nested OrderCurrentList whose fields hold the type, time, pair, amounts and
 * price. Neither class computes anything, so total, orderAmount, tradeAmount and untrade are not
 * checked against each other.
 */
package com.velvovan.app.mine.bean;

import java.util.ArrayList;

public class OrderCurrentBean {
	private ArrayList<OrderCurrentList> listOrderVO;
	/**
	 * An int here, while the nested class has its own field named total of type String; the two
	 * are unrelated.
	 */
	private int total;

	public ArrayList<OrderCurrentList> getListOrderVO() {
		return listOrderVO;
	}

	public int getTotal() {
		return total;
	}

	public void setListOrderVO(ArrayList<OrderCurrentList> listOrderVO) {
		this.listOrderVO = listOrderVO;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * Inner (non-static) class, so each instance needs an enclosing OrderCurrentBean, e.g.
	 * bean.new OrderCurrentList(). Inside it, total and getTotal refer to its own String field,
	 * which hides the outer int total.
	 */
	public class OrderCurrentList {
		private String businessType;// 买入or卖出
		private int businessTypeStatus;
		private String createTime;// 时间
		private String currencyRelation;
		/**
		 * Spelled currencyReltaionId, and the getter and setter use the same spelling, so renaming
		 * one without the others splits the property.
		 */
		private int currencyReltaionId;
		private int id;
		private String orderAmount;// 数量
		private String price;// 价格
		private String total;// 总额
		private String tradeAmount;
		private String untrade;

		public String getBusinessType() {
			return businessType;
		}

		public int getBusinessTypeStatus() {
			return businessTypeStatus;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getCurrencyRelation() {
			return currencyRelation;
		}

		public int getCurrencyReltaionId() {
			return currencyReltaionId;
		}

		public int getId() {
			return id;
		}

		public String getOrderAmount() {
			return orderAmount;
		}

		public String getPrice() {
			return price;
		}

		public String getTotal() {
			return total;
		}

		public String getTradeAmount() {
			return tradeAmount;
		}

		public String getUntrade() {
			return untrade;
		}

		public void setBusinessType(String businessType) {
			this.businessType = businessType;
		}

		public void setBusinessTypeStatus(int businessTypeStatus) {
			this.businessTypeStatus = businessTypeStatus;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public void setCurrencyRelation(String currencyRelation) {
			this.currencyRelation = currencyRelation;
		}

		public void setCurrencyReltaionId(int currencyReltaionId) {
			this.currencyReltaionId = currencyReltaionId;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setOrderAmount(String orderAmount) {
			this.orderAmount = orderAmount;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public void setTradeAmount(String tradeAmount) {
			this.tradeAmount = tradeAmount;
		}

		public void setUntrade(String untrade) {
			this.untrade = untrade;
		}

	}

}
