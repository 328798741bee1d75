/*
 * Describes one trading pair: the trade and main currencies with their ids, the combined pair
 * name, a default relation id, two precision counts and a favourite flag. It shares several field
 * names with MarketBean, but it adds mainCurrencyId and numberPrecision and lacks MarketBean's
 * price and amount fields. All accessors read or write one field with no checks.
 */
package com.velvovan.app.main.bean;

public class RelationBean {
    private String mainCurrency; // 主币种
    /**
     * MarketBean calls its relation id currencyRelationId, so code that copies values between the
     * two beans must map this name by hand.
     */
    private int defaultRelationId; // 关系id
    private int mainCurrencyDecimalPrecision; // 主币小数位
    private String currencyRelation; // 交易币种/主币种
    private String tradeCurrency; // 交易币种
    private int tradeCurrencyId; // 交易币种id
    private int mainCurrencyId; // 主币id
    /**
     * Separate from mainCurrencyDecimalPrecision, so prices and amounts can round to different
     * digit counts.
     */
    private int numberPrecision; // 交易币数量小数位
    /**
     * An int that reads as 0 when never set.
     */
    private int flagFav; // 是否自选

    public String getCurrencyRelation() {
        return currencyRelation;
    }

    public int getDefaultRelationId() {
        return defaultRelationId;
    }

    public int getFlagFav() {
        return flagFav;
    }

    public String getMainCurrency() {
        return mainCurrency;
    }

    public int getMainCurrencyDecimalPrecision() {
        return mainCurrencyDecimalPrecision;
    }

    public int getMainCurrencyId() {
        return mainCurrencyId;
    }

    public int getNumberPrecision() {
        return numberPrecision;
    }

    public String getTradeCurrency() {
        return tradeCurrency;
    }

    public int getTradeCurrencyId() {
        return tradeCurrencyId;
    }

    public void setCurrencyRelation(String currencyRelation) {
        this.currencyRelation = currencyRelation;
    }

    public void setDefaultRelationId(int defaultRelationId) {
        this.defaultRelationId = defaultRelationId;
    }

    public void setFlagFav(int flagFav) {
        this.flagFav = flagFav;
    }

    public void setMainCurrency(String mainCurrency) {
        this.mainCurrency = mainCurrency;
    }

    public void setMainCurrencyDecimalPrecision(int mainCurrencyDecimalPrecision) {
        this.mainCurrencyDecimalPrecision = mainCurrencyDecimalPrecision;
    }

    public void setMainCurrencyId(int mainCurrencyId) {
        this.mainCurrencyId = mainCurrencyId;
    }

    public void setNumberPrecision(int numberPrecision) {
        this.numberPrecision = numberPrecision;
    }

    public void setTradeCurrency(String tradeCurrency) {
        this.tradeCurrency = tradeCurrency;
    }

    public void setTradeCurrencyId(int tradeCurrencyId) {
        this.tradeCurrencyId = tradeCurrencyId;
    }
}
