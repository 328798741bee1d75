/*
 * Holds a price and a legal quantity, both as strings, unlike ConversionBean, which keeps its
 * legal quantity as a double.
 */
package com.velvovan.app.main.bean;

public class NewPriceCurrencyBean {
    private String price;
    private String legalQuantity;

    public String getLegalQuantity() {
        return legalQuantity;
    }

    public String getPrice() {
        return price;
    }

    public void setLegalQuantity(String legalQuantity) {
        this.legalQuantity = legalQuantity;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
