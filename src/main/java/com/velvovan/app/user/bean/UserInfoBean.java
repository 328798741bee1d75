/*
 * Serializable mutable record for one user: ids, contact fields, invite code, registration type,
 * status and a nested UserAuthBean. It only stores values; nothing is validated, normalized or
 * derived here.
 */
package com.velvovan.app.user.bean;

import java.io.Serializable;

/**
 * Java serialization walks every non-transient field, so user_auth must stay a Serializable type
 * or writing this object fails with NotSerializableException.
 */
public class UserInfoBean implements Serializable {

    /**
     * The numeric id and the user_no string are independent fields; setting one never updates the
     * other.
     */
    private int id;
    private String user_no;
    private String email;
    private String mobile;
    private String invite_code;
    private UserAuthBean user_auth;
    private String create_time;
    private int reg_type;
    /**
     * This status is a String, whereas UserAuthBean.status is an int.
     */
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_no() {
        return user_no;
    }

    public void setUser_no(String user_no) {
        this.user_no = user_no;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public UserAuthBean getUser_auth() {
        return user_auth;
    }

    public void setUser_auth(UserAuthBean user_auth) {
        this.user_auth = user_auth;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getReg_type() {
        return reg_type;
    }

    public void setReg_type(int reg_type) {
        this.reg_type = reg_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
