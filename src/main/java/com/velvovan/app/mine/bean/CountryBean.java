package com.velvovan.app.mine.bean;

/**
 * A country of identity documents: the value sent back and the label shown.
 */
public class CountryBean {

    private String value;
    private String label;

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
