/*
 * Holds preference values, three ints and two strings, and can be built empty or copied from
 * another instance.
 */
package com.velvovan.app.mine.bean;

import java.io.Serializable;

public class FavSetBean implements Serializable{
	private int lang;
	private String mark;
	private String name;
	private int price_mod;
	private int refresh;
	/**
	 * Declared explicitly because adding the copy constructor removes Java's implicit no-argument
	 * one.
	 */
	public FavSetBean(){
		
	}
	/**
	 * Copies only lang, price_mod and refresh, so mark and name start null in the copy. A null
	 * argument throws NullPointerException.
	 */
	public FavSetBean(FavSetBean bean){
		lang = bean.getLang();
		price_mod = bean.getPrice_mod();
		refresh = bean.getRefresh();
	}

	public int getLang() {
		return lang;
	}
	public String getMark() {
		return mark;
	}
	public String getName() {
		return name;
	}

	public int getPrice_mod() {
		return price_mod;
	}

	public int getRefresh() {
		return refresh;
	}

	public void setLang(int lang) {
		this.lang = lang;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}
	public void setName(String name) {
		this.name = name;
	}

	public void setPrice_mod(int price_mod) {
		this.price_mod = price_mod;
	}

	public void setRefresh(int refresh) {
		this.refresh = refresh;
	}

}
