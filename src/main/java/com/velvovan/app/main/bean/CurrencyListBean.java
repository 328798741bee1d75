package com.velvovan.app.main.bean;

/**
 * A quote currency that heads a tab of pairs; the favourites tab has id -1.
 */
public class CurrencyListBean {

    private int id;
    private String mark;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
