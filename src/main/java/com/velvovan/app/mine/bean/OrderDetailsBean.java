/*
 * A holder with getters only, for one fill. Time, price, amount, total and fee are all kept as
 * strings, so nothing here formats or rounds them.
 */
package com.velvovan.app.mine.bean;

/**
 * One fill of an order.
 */
public class OrderDetailsBean {

    private String createTime;
    private String price;
    private String amount;
    private String total;
    private String fee;

    public String getCreateTime() {
        return createTime;
    }

    public String getPrice() {
        return price;
    }

    public String getAmount() {
        return amount;
    }

    public String getTotal() {
        return total;
    }

    public String getFee() {
        return fee;
    }
}
