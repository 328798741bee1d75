/*
 * Serializable mutable record of authentication details: a name, a certificate number, a
 * certificate country id, an int status and two time strings. The times are kept as raw strings
 * with no parsing, so callers handle any ordering or formatting.
 */
package com.velvovan.app.user.bean;

import java.io.Serializable;

/**
 * Being Serializable is what lets UserInfoBean, which holds one of these in user_auth, be
 * serialized as a whole.
 */
public class UserAuthBean implements Serializable {

    private String fullname;
    private String certificate_num;
    private String certificate_country_id;
    /**
     * The only numeric field; it reads as 0 when never set.
     */
    private int status;
    private String create_time;
    private String auth_time;

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getCertificate_num() {
        return certificate_num;
    }

    public void setCertificate_num(String certificate_num) {
        this.certificate_num = certificate_num;
    }

    public String getCertificate_country_id() {
        return certificate_country_id;
    }

    public void setCertificate_country_id(String certificate_country_id) {
        this.certificate_country_id = certificate_country_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAuth_time() {
        return auth_time;
    }

    public void setAuth_time(String auth_time) {
        this.auth_time = auth_time;
    }
}
