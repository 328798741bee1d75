/*
 * Mutable holder for six int fields and two strings, verify_mobile and verify_email; unset ints
 * read as 0 and unset strings as null. Nothing here interprets the ints, and nothing here ties
 * them to the flags CheckLoginActivity receives.
 */
package com.velvovan.app.user.bean;

public class SecurityBean {

    /**
     * Each int is stored exactly as given, with no range check, so any value, including a negative
     * one, passes through.
     */
    private int google;
    private int mobile;
    private int email;
    private int face;
    private int gesture;
    private int fingerprint;
    /**
     * The underscored names carry into the accessor names as they are, for example
     * getVerify_mobile.
     */
    private String verify_mobile;
    private String verify_email;

    public int getGoogle() {
        return google;
    }

    public void setGoogle(int google) {
        this.google = google;
    }

    public int getMobile() {
        return mobile;
    }

    public void setMobile(int mobile) {
        this.mobile = mobile;
    }

    public int getEmail() {
        return email;
    }

    public void setEmail(int email) {
        this.email = email;
    }

    public int getFace() {
        return face;
    }

    public void setFace(int face) {
        this.face = face;
    }

    public int getGesture() {
        return gesture;
    }

    public void setGesture(int gesture) {
        this.gesture = gesture;
    }

    public String getVerify_mobile() {
        return verify_mobile;
    }

    public void setVerify_mobile(String verify_mobile) {
        this.verify_mobile = verify_mobile;
    }

    public String getVerify_email() {
        return verify_email;
    }

    public void setVerify_email(String verify_email) {
        this.verify_email = verify_email;
    }

    public int getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(int fingerprint) {
        this.fingerprint = fingerprint;
    }
}
