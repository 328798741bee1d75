/*
 * Describes one trade entry with its time, price and amount as strings, and keeps the business
 * type twice: as text in businessType and as an int in nBusinessType.
 */
package com.velvovan.app.main.bean;

public class RealTimeOrderBean {
    private String createTime;
    private String businessType;
    private String price;
    private String amount;
    /**
     * Set independently of businessType, and nothing here keeps the two in step. Its accessors are
     * getnBusinessType and setnBusinessType, with a lowercase n.
     */
    private int nBusinessType;

    public String getAmount() {
        return amount;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPrice() {
        return price;
    }

    public int getnBusinessType() {
        return nBusinessType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setnBusinessType(int nBusinessType) {
        this.nBusinessType = nBusinessType;
    }
}
