/*
 * Holds one pair's summary figures (change, high, low, latest trade price, 24-hour amount and a
 * legal-currency value) all as strings, so callers must parse them before any arithmetic.
 * KcurveBean holds it as currencyRelationDetail, and every field is null until its setter runs.
 */
package com.velvovan.app.main.bean;

public class RelationDetailBean {
    private String upsAndDowns;
    private String maxPrice;
    private String minPrice;
    private String newTradePrice;
    /**
     * The class applies no conversion between this amount and the price fields, and each is stored
     * exactly as set.
     */
    private String twentyFourHoursAmountToTradeCurrency;
    private String toLegalCurrency;

    public String getMaxPrice() {
        return maxPrice;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public String getNewTradePrice() {
        return newTradePrice;
    }

    public String getToLegalCurrency() {
        return toLegalCurrency;
    }

    public String getTwentyFourHoursAmountToTradeCurrency() {
        return twentyFourHoursAmountToTradeCurrency;
    }

    public String getUpsAndDowns() {
        return upsAndDowns;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public void setNewTradePrice(String newTradePrice) {
        this.newTradePrice = newTradePrice;
    }

    public void setToLegalCurrency(String toLegalCurrency) {
        this.toLegalCurrency = toLegalCurrency;
    }

    public void setTwentyFourHoursAmountToTradeCurrency(
                String twentyFourHoursAmountToTradeCurrency) {
        this.twentyFourHoursAmountToTradeCurrency =
                        twentyFourHoursAmountToTradeCurrency;
    }

    public void setUpsAndDowns(String upsAndDowns) {
        this.upsAndDowns = upsAndDowns;
    }
}
