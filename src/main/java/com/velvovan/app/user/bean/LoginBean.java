/*
 * Result type handed to the security-verify callback in CheckLoginPresenter, which reads only the
 * token; info and security are nested holders that stay null unless populated.
 */
package com.velvovan.app.user.bean;

public class LoginBean {

    private String token;
    private Info info;
    private SecurityBean security;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public SecurityBean getSecurity() {
        return security;
    }

    public void setSecurity(SecurityBean security) {
        this.security = security;
    }

    /**
     * Non-static inner class, so every Info carries a reference to an enclosing LoginBean and
     * cannot be created without one.
     */
    public class Info {

        private String account;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }
    }
}
