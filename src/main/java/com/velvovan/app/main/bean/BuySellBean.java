package com.velvovan.app.main.bean;

/**
 * One price level of the order book.
 */
public class BuySellBean {

    private String price;
    private String amount;

    public String getPrice() {
        return price;
    }

    public String getAmount() {
        return amount;
    }
}
