/*
 * Holds one invited user's row: account, id, creation time, invite status, level and the user id
 * one level above.
 */
package com.velvovan.app.mine.bean;

public class InviteRecordList {
	private String create_time;
	private String invite_status;// 邀请状态
	/**
	 * level and pre_user_id are ints with no checks, so a 0 from an unset field cannot be told
	 * apart from a real 0.
	 */
	private int level;// 等级(层)
	private int pre_user_id;// 上级代理
	private String status_level;// 状态
	/**
	 * userId is camelCase while the other fields use snake_case, so any name-based mapping must
	 * match each spelling exactly.
	 */
	private int userId;
	private String user_account;

	public String getCreate_time() {
		return create_time;
	}

	public String getInvite_status() {
		return invite_status;
	}

	public int getLevel() {
		return level;
	}

	public int getPre_user_id() {
		return pre_user_id;
	}

	public String getStatus_level() {
		return status_level;
	}

	public int getUserId() {
		return userId;
	}

	public String getUser_account() {
		return user_account;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setInvite_status(String invite_status) {
		this.invite_status = invite_status;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPre_user_id(int pre_user_id) {
		this.pre_user_id = pre_user_id;
	}

	public void setStatus_level(String status_level) {
		this.status_level = status_level;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUser_account(String user_account) {
		this.user_account = user_account;
	}

}
