package com.velvovan.app.mine.bean;

/**
 * A pay currency offered by the order filter.
 */
public class PayCurrencyBean {

    private String label;

    public String getLabel() {
        return label;
    }
}
