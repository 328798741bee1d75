/*
 * Mutable holder for two strings, rand and url, with plain getters and setters; both stay null
 * until set.
 */
package com.velvovan.app.user.bean;

public class CatchCaptchaBean {
    private String rand;
    private String url;

    public String getRand() {
        return rand;
    }

    public void setRand(String rand) {
        this.rand = rand;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
