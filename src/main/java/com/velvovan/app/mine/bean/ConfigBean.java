/*
 * Wraps one list of ConfigListBean entries, exposed as getItem/setItem over the items field.
 */
package com.velvovan.app.mine.bean;

import java.util.ArrayList;

public class ConfigBean {
	private ArrayList<ConfigListBean> items;

	public ArrayList<ConfigListBean> getItem() {
		return items;
	}

	public void setItem(ArrayList<ConfigListBean> items) {
		this.items = items;
	}

}
