/*
 * Holds one titled content entry with an update time, plus a local open flag.
 */
package com.velvovan.app.mine.bean;

public class ConfigListBean {
	private String content;
	private String title;

	private String update_time;// 更新时间
	/**
	 * Starts false and changes only through setOpen; isOpen and setOpen form the boolean property
	 * named open.
	 */
	private boolean isOpen = false;

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

}
