/*
 * Holds one user's id and three fund amounts as doubles: total, trade and usable. The class
 * neither checks nor enforces any relation between the three amounts, and every field is 0 until
 * it is set.
 */
package com.velvovan.app.main.bean;

public class MyFundBean {
    private int userId;
    private double currencyFundTotal;
    private double currencyFundTrade;
    private double currencyFundUsable;

    public double getCurrencyFundTotal() {
        return currencyFundTotal;
    }

    public double getCurrencyFundTrade() {
        return currencyFundTrade;
    }

    public double getCurrencyFundUsable() {
        return currencyFundUsable;
    }

    public int getUserId() {
        return userId;
    }

    public void setCurrencyFundTotal(double currencyFundTotal) {
        this.currencyFundTotal = currencyFundTotal;
    }

    public void setCurrencyFundTrade(double currencyFundTrade) {
        this.currencyFundTrade = currencyFundTrade;
    }

    public void setCurrencyFundUsable(double currencyFundUsable) {
        this.currencyFundUsable = currencyFundUsable;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
