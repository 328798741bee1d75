/*
 * Carries four settings values (a default currency code and its display name, a refresh frequency
 * and a language) through plain getters and setters, with no validation and no defaults.
 */
package com.velvovan.app.main.bean;

public class ConfigFavListBean {
    private String default_law_currency;
    private String default_law_currency_name;
    /**
     * Reads as 0 when never set, and the class does not fix a unit for it.
     */
    private int refresh_frequency;
    private String web_language;

    public String getDefault_law_currency() {
        return default_law_currency;
    }

    public String getDefault_law_currency_name() {
        return default_law_currency_name;
    }

    public int getRefresh_frequency() {
        return refresh_frequency;
    }

    public String getWeb_language() {
        return web_language;
    }

    public void setDefault_law_currency(String default_law_currency) {
        this.default_law_currency = default_law_currency;
    }

    public void setDefault_law_currency_name(String default_law_currency_name) {
        this.default_law_currency_name = default_law_currency_name;
    }

    public void setRefresh_frequency(int refresh_frequency) {
        this.refresh_frequency = refresh_frequency;
    }

    public void setWeb_language(String web_language) {
        this.web_language = web_language;
    }
}
