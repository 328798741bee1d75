/*
 * Gathers one trading screen's data: buy and sell order lists of BuySellBean, the latest price
 * with its legal quantity as a NewPriceCurrencyBean, and the user's current orders as an
 * OrderCurrentBean from the mine package. The order lists are declared as List rather than
 * ArrayList, unlike the other beans here, so any List implementation can be set. All four fields
 * are null until set.
 */
package com.velvovan.app.main.bean;

import com.velvovan.app.mine.bean.OrderCurrentBean;

import java.util.List;

public class TransacBean {
    private List<BuySellBean> listSellOrder;
    private List<BuySellBean> listBuyOrder;
    private NewPriceCurrencyBean newPriceCurrencyConversion;
    private OrderCurrentBean personalOrderCurrent;

    public List<BuySellBean> getListBuyOrder() {
        return listBuyOrder;
    }

    public List<BuySellBean> getListSellOrder() {
        return listSellOrder;
    }

    public NewPriceCurrencyBean getNewPriceCurrencyConversion() {
        return newPriceCurrencyConversion;
    }

    public OrderCurrentBean getPersonalOrderCurrent() {
        return personalOrderCurrent;
    }

    public void setListBuyOrder(List<BuySellBean> listBuyOrder) {
        this.listBuyOrder = listBuyOrder;
    }

    public void setListSellOrder(List<BuySellBean> listSellOrder) {
        this.listSellOrder = listSellOrder;
    }

    public void setNewPriceCurrencyConversion(
                    NewPriceCurrencyBean newPriceCurrencyConversion) {
        this.newPriceCurrencyConversion = newPriceCurrencyConversion;
    }

    public void setPersonalOrderCurrent(OrderCurrentBean personalOrderCurrent) {
        this.personalOrderCurrent = personalOrderCurrent;
    }
}
