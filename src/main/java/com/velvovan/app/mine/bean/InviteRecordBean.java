/*
 * Summarizes a user's invitations: direct and indirect counts, the invite code and rule text, a
 * total, and the InviteRecordList entries.
 */
package com.velvovan.app.mine.bean;

import java.util.ArrayList;

public class InviteRecordBean {
	private int direct;
	private int indirect;
	private String invite_code;
	/**
	 * The list and the direct, indirect and total counts are set independently, so nothing here
	 * keeps total equal to the list size or to direct plus indirect.
	 */
	private ArrayList<InviteRecordList> list;
	private String rule;
	private int total;

	public int getDirect() {
		return direct;
	}

	public int getIndirect() {
		return indirect;
	}

	public String getInvite_code() {
		return invite_code;
	}

	public ArrayList<InviteRecordList> getList() {
		return list;
	}

	public String getRule() {
		return rule;
	}

	public int getTotal() {
		return total;
	}

	public void setDirect(int direct) {
		this.direct = direct;
	}

	public void setIndirect(int indirect) {
		this.indirect = indirect;
	}

	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}

	public void setList(ArrayList<InviteRecordList> list) {
		this.list = list;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
