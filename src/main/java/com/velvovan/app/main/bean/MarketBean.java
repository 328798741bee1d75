/*
 * Describes one market pair as a flat set of properties: price and change text, currency names and
 * ids, precision counts, flags and minimum market amounts. Each accessor reads or writes one field
 * directly with no checks, so text values such as price and upsAndDowns keep whatever form they
 * are given. Four fields carry explicit initial values that apply whenever their setter is never
 * called.
 */
package com.velvovan.app.main.bean;

public class MarketBean {
    /**
     * The change value, like price, is kept as text rather than a number, and no format is
     * enforced.
     */
    private String upsAndDowns;
    private String price;
    /**
     * Starts as an empty string rather than null, so reading it before setTradeCurrency returns
     * "".
     */
    private String tradeCurrency = "";
    private String mainCurrency;
    private int currencyId;
    private int currencyRelationId; // 关系id
    private int mainCurrencyDecimalPrecision; // 主币的小数位
    private int tradeCurrencyId; // 交易币id（BTC）
    private String currencyRelation; //交易币与主币（BTCUSDT）
    private String twentyFourHoursAmount; //24小时量
    private int mainCurrentUnitPrecision;
    /**
     * Kept as a String, like price and the 24-hour amount, so any numeric use must parse it first.
     */
    private String exChangeRate;
    /**
     * An int flag that reads as 0 when never set.
     */
    private int flagFav; // 是否自选
    /**
     * Both minimum amounts are explicitly initialised to 0, the same value an unset double field
     * would hold.
     */
    private double marketMinBuyAmount = 0; // 市价买入最小数量
    private double marketMinSellAmount = 0; // 市价卖出最小数量
    private int tradeCurrencyUnitPrecision; // 交易币位数
    /**
     * Initialised to 1, so a bean whose flagTrade is never set reads as 1, while an unset flagFav
     * reads as 0.
     */
    private int flagTrade = 1; // 是否可交易
    private int tradeCurrencyDecimalPrecision; // 交易币的小数位

    public int getCurrencyId() {
        return currencyId;
    }

    public String getCurrencyRelation() {
        return currencyRelation;
    }

    public int getCurrencyRelationId() {
        return currencyRelationId;
    }

    public String getExChangeRate() {
        return exChangeRate;
    }

    public int getFlagFav() {
        return flagFav;
    }

    public int getFlagTrade() {
        return flagTrade;
    }

    public String getMainCurrency() {
        return mainCurrency;
    }

    public int getMainCurrencyDecimalPrecision() {
        return mainCurrencyDecimalPrecision;
    }

    public int getMainCurrentUnitPrecision() {
        return mainCurrentUnitPrecision;
    }

    public double getMarketMinBuyAmount() {
        return marketMinBuyAmount;
    }

    public double getMarketMinSellAmount() {
        return marketMinSellAmount;
    }

    public String getPrice() {
        return price;
    }

    public String getTradeCurrency() {
        return tradeCurrency;
    }

    public int getTradeCurrencyDecimalPrecision() {
        return tradeCurrencyDecimalPrecision;
    }

    public int getTradeCurrencyId() {
        return tradeCurrencyId;
    }

    public int getTradeCurrencyUnitPrecision() {
        return tradeCurrencyUnitPrecision;
    }

    public String getTwentyFourHoursAmount() {
        return twentyFourHoursAmount;
    }

    public String getUpsAndDowns() {
        return upsAndDowns;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    public void setCurrencyRelation(String currencyRelation) {
        this.currencyRelation = currencyRelation;
    }

    public void setCurrencyRelationId(int currencyRelationId) {
        this.currencyRelationId = currencyRelationId;
    }

    public void setExChangeRate(String exChangeRate) {
        this.exChangeRate = exChangeRate;
    }

    public void setFlagFav(int flagFav) {
        this.flagFav = flagFav;
    }

    public void setFlagTrade(int flagTrade) {
        this.flagTrade = flagTrade;
    }

    public void setMainCurrency(String mainCurrency) {
        this.mainCurrency = mainCurrency;
    }

    public void setMainCurrencyDecimalPrecision(int mainCurrencyDecimalPrecision) {
        this.mainCurrencyDecimalPrecision = mainCurrencyDecimalPrecision;
    }

    public void setMainCurrentUnitPrecision(int mainCurrentUnitPrecision) {
        this.mainCurrentUnitPrecision = mainCurrentUnitPrecision;
    }

    public void setMarketMinBuyAmount(double marketMinBuyAmount) {
        this.marketMinBuyAmount = marketMinBuyAmount;
    }

    public void setMarketMinSellAmount(double marketMinSellAmount) {
        this.marketMinSellAmount = marketMinSellAmount;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTradeCurrency(String tradeCurrency) {
        this.tradeCurrency = tradeCurrency;
    }

    public void setTradeCurrencyDecimalPrecision(int tradeCurrencyDecimalPrecision) {
        this.tradeCurrencyDecimalPrecision = tradeCurrencyDecimalPrecision;
    }

    public void setTradeCurrencyId(int tradeCurrencyId) {
        this.tradeCurrencyId = tradeCurrencyId;
    }

    public void setTradeCurrencyUnitPrecision(int tradeCurrencyUnitPrecision) {
        this.tradeCurrencyUnitPrecision = tradeCurrencyUnitPrecision;
    }

    public void setTwentyFourHoursAmount(String twentyFourHoursAmount) {
        this.twentyFourHoursAmount = twentyFourHoursAmount;
    }

    public void setUpsAndDowns(String upsAndDowns) {
        this.upsAndDowns = upsAndDowns;
    }
}
