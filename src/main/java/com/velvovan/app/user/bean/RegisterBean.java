package com.velvovan.app.user.bean;

/**
 * The answer to a registration: the new login token.
 */
public class RegisterBean {

    private String token;

    public String getToken() {
        return token;
    }
}
