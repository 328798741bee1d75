/*
 * Wraps a list of MarketBean entries. The getter returns the stored list itself, and the field is
 * null until set.
 */
package com.velvovan.app.main.bean;

import java.util.ArrayList;

public class QuptesBean {
    private ArrayList<MarketBean> listMarket;

    public ArrayList<MarketBean> getListMarket() {
        return listMarket;
    }

    public void setListMarket(ArrayList<MarketBean> listMarket) {
        this.listMarket = listMarket;
    }
}
