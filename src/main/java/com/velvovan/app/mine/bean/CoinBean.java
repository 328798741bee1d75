/*
 * Describes one coin balance. The top-level amounts and timestamps sit on CoinBean, and the
 * per-currency settings (precision, withdraw limits and fee, text summaries) sit in a nested
 * CoinCurrency reached through currency_name. Both classes are plain getter/setter holders with no
 * logic, so nothing checks that currency_id matches the nested id or that min_withdraw_amount
 * stays at or below max_withdraw_amount.
 */
package com.velvovan.app.mine.bean;

public class CoinBean{
	private double amount;
	private String create_time;
	private int currency_id;
	/**
	 * Despite the name this is an object, not a string, and it stays null until setCurrency_name
	 * is called.
	 */
	private CoinCurrency currency_name;
	/**
	 * equeal is a String, unlike the double amounts beside it, so callers format or parse it
	 * themselves.
	 */
	private String equeal;
	private double forzen_amount;
	private String update_time;
	public double getAmount() {
		return amount;
	}
	public String getCreate_time() {
		return create_time;
	}
	public int getCurrency_id() {
		return currency_id;
	}
	public CoinCurrency getCurrency_name() {
		return currency_name;
	}
	public String getEqueal() {
		return equeal;
	}
	public double getForzen_amount() {
		return forzen_amount;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setCurrency_id(int currency_id) {
		this.currency_id = currency_id;
	}
	public void setCurrency_name(CoinCurrency currency_name) {
		this.currency_name = currency_name;
	}
	public void setEqueal(String equeal) {
		this.equeal = equeal;
	}
	public void setForzen_amount(double forzen_amount) {
		this.forzen_amount = forzen_amount;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	/**
	 * Inner (non-static) class, so an instance exists only tied to an enclosing CoinBean. Outside
	 * code creates one with coinBean.new CoinCurrency(), and making it static would change that.
	 */
	public class CoinCurrency{
		private int decimal_precision;
		private String deposit_summary;
		private int id;
		private String mark;
		private double max_withdraw_amount;
		private double min_withdraw_amount;
		private String name;
		/**
		 * withdraw_fee is a separate double, and nothing here subtracts it from an amount or
		 * compares it with the limits.
		 */
		private double withdraw_fee;
		private String withdraw_limit_desc;
		private String withdraw_summary;
		
		public int getDecimal_precision() {
			return decimal_precision;
		}
		public String getDeposit_summary() {
			return deposit_summary;
		}
		public int getId() {
			return id;
		}
		public String getMark() {
			return mark;
		}
		public double getMax_withdraw_amount() {
			return max_withdraw_amount;
		}
		public double getMin_withdraw_amount() {
			return min_withdraw_amount;
		}
		public String getName() {
			return name;
		}
		public double getWithdraw_fee() {
			return withdraw_fee;
		}
		public String getWithdraw_limit_desc() {
			return withdraw_limit_desc;
		}
		public String getWithdraw_summary() {
			return withdraw_summary;
		}
		public void setDecimal_precision(int decimal_precision) {
			this.decimal_precision = decimal_precision;
		}
		public void setDeposit_summary(String deposit_summary) {
			this.deposit_summary = deposit_summary;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setMark(String mark) {
			this.mark = mark;
		}
		public void setMax_withdraw_amount(double max_withdraw_amount) {
			this.max_withdraw_amount = max_withdraw_amount;
		}
		public void setMin_withdraw_amount(double min_withdraw_amount) {
			this.min_withdraw_amount = min_withdraw_amount;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setWithdraw_fee(double withdraw_fee) {
			this.withdraw_fee = withdraw_fee;
		}
		public void setWithdraw_limit_desc(String withdraw_limit_desc) {
			this.withdraw_limit_desc = withdraw_limit_desc;
		}
		public void setWithdraw_summary(String withdraw_summary) {
			this.withdraw_summary = withdraw_summary;
		}
		
		

	}
}
