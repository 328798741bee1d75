package com.velvovan.app.main.bean;

/**
 * A pair found by search, its label BASE/QUOTE and whether it is a favourite (1).
 */
public class PairBean {

    private int id;
    private String value;
    private int fav;

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }
}
