/*
 * Holds a user's verification settings: int flags for the email, face, fingerprint, gesture,
 * Google and mobile checks, plus the Google key, email address and phone number.
 */
package com.velvovan.app.mine.bean;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so the runtime derives one from the fields, and changing
 * them breaks reading copies stored earlier.
 */
public class MultipleBean implements Serializable{
	private int email;// 邮件验证是否启用，0不启用
	private int face;//人脸
	private int fingerprint;//指纹
	private int gesture;		// 手势
	/**
	 * The flags are plain ints, so values other than 0 and 1 pass through unchecked.
	 */
	private int google;		// google验证
	/**
	 * Kept as a String alongside the flags, and nothing here links it to the google flag.
	 */
	private String google_key; 	// Google验证密钥
	private int mobile;	// 手机认证是否启用0不启用
	private String u_email;		// 邮件
	private String u_mobile; // 手机号码

	public int getEmail() {
		return email;
	}

	public int getFace() {
		return face;
	}

	public int getFingerprint() {
		return fingerprint;
	}

	public int getGesture() {
		return gesture;
	}

	public int getGoogle() {
		return google;
	}

	public String getGoogle_key() {
		return google_key;
	}

	public int getMobile() {
		return mobile;
	}

	public String getU_email() {
		return u_email;
	}

	public String getU_mobile() {
		return u_mobile;
	}

	public void setEmail(int email) {
		this.email = email;
	}

	public void setFace(int face) {
		this.face = face;
	}

	public void setFingerprint(int fingerprint) {
		this.fingerprint = fingerprint;
	}

	public void setGesture(int gesture) {
		this.gesture = gesture;
	}

	public void setGoogle(int google) {
		this.google = google;
	}

	public void setGoogle_key(String google_key) {
		this.google_key = google_key;
	}

	public void setMobile(int mobile) {
		this.mobile = mobile;
	}

	public void setU_email(String u_email) {
		this.u_email = u_email;
	}

	public void setU_mobile(String u_mobile) {
		this.u_mobile = u_mobile;
	}

	
}
