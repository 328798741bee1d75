package com.velvovan.app.mine.bean;

/**
 * A pricing currency: its id, name and mark.
 */
public class PriceModeBean {

    private int id;
    private String name;
    private String mark;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMark() {
        return mark;
    }
}
