/*
 * Mutable holder for one market row: a pair label, an exchange rate, a price, a 24-hour amount and
 * an up/down value, all kept as text, plus an int `flagFav` and an int relation id. Callers fill
 * it through the setters and read it back through the getters, and the class does no checks or
 * conversion of its own.
 */
package com.velvovan.app.main.bean;

public class UpDownBean {

    private String currencyRelation;
    /**
     * The numeric-looking values are stored as strings, so any caller doing arithmetic has to
     * parse them first and handle text that does not parse.
     */
    private String exChangeRate;
    private int flagFav;
    private String price;
    private int relationId;
    private String twentyFourHoursAmount;
    private String upsAndDowns;

    public String getCurrencyRelation() {
        return currencyRelation;
    }

    public String getExChangeRate() {
        return exChangeRate;
    }

    public int getFlagFav() {
        return flagFav;
    }

    public String getPrice() {
        return price;
    }

    public int getRelationId() {
        return relationId;
    }

    public String getTwentyFourHoursAmount() {
        return twentyFourHoursAmount;
    }

    public String getUpsAndDowns() {
        return upsAndDowns;
    }

    public void setCurrencyRelation(String currencyRelation) {
        this.currencyRelation = currencyRelation;
    }

    public void setExChangeRate(String exChangeRate) {
        this.exChangeRate = exChangeRate;
    }

    public void setFlagFav(int flagFav) {
        this.flagFav = flagFav;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRelationId(int relationId) {
        this.relationId = relationId;
    }

    public void setTwentyFourHoursAmount(String twentyFourHoursAmount) {
        this.twentyFourHoursAmount = twentyFourHoursAmount;
    }

    public void setUpsAndDowns(String upsAndDowns) {
        this.upsAndDowns = upsAndDowns;
    }
}
