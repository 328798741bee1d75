/*
 * Groups two lists for one screen: up/down entries and scrolling market entries built from
 * MarketBean. Both fields stay null until their setters run, and the getters return the stored
 * list objects themselves.
 */
package com.velvovan.app.main.bean;

import java.util.ArrayList;

public class HomeBean {
    private ArrayList<UpDownBean> listUpAndDown;
    private ArrayList<MarketBean> scrollMarketInfo;

    public ArrayList<UpDownBean> getListUpAndDown() {
        return listUpAndDown;
    }

    public ArrayList<MarketBean> getScrollMarketInfo() {
        return scrollMarketInfo;
    }

    public void setListUpAndDown(ArrayList<UpDownBean> listUpAndDown) {
        this.listUpAndDown = listUpAndDown;
    }

    public void setScrollMarketInfo(ArrayList<MarketBean> scrollMarketInfo) {
        this.scrollMarketInfo = scrollMarketInfo;
    }
}
