/*
 * Holds one account record as eleven private fields, each with a getter and setter. There is no
 * other logic, validation or default, so unset numbers read as 0 and unset strings as null.
 */
package com.velvovan.app.mine.bean;

import java.io.Serializable;

/**
 * Serializable, but no serialVersionUID is declared, so the runtime derives one from the class
 * shape. Adding, removing or retyping a field makes copies serialized earlier unreadable.
 */
public class AccountBean implements Serializable{
	private double amount;
	private String assessment;
	private String create_time;
	private int currency_id;
	/**
	 * A plain int with no range check, and nothing in this class applies it to amount or
	 * forzen_amount.
	 */
	private int decimal_precision;
	private double forzen_amount;
	private String mark;
	private String name;
	private String relation_id;
	/**
	 * Kept as a String while amount and forzen_amount are doubles, so any arithmetic with it needs
	 * parsing first.
	 */
	private String total_amount;
	private String update_time;
	public double getAmount() {
		return amount;
	}
	public String getAssessment() {
		return assessment;
	}
	public String getCreate_time() {
		return create_time;
	}
	public int getCurrency_id() {
		return currency_id;
	}
	public int getDecimal_precision() {
		return decimal_precision;
	}
	public double getForzen_amount() {
		return forzen_amount;
	}
	public String getMark() {
		return mark;
	}

	public String getName() {
		return name;
	}

	public String getRelation_id() {
		return relation_id;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setAssessment(String assessment) {
		this.assessment = assessment;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setCurrency_id(int currency_id) {
		this.currency_id = currency_id;
	}

	public void setDecimal_precision(int decimal_precision) {
		this.decimal_precision = decimal_precision;
	}

	public void setForzen_amount(double forzen_amount) {
		this.forzen_amount = forzen_amount;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRelation_id(String relation_id) {
		this.relation_id = relation_id;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	
	

}
