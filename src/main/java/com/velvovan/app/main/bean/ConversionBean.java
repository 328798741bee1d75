/*
 * Holds one legal quantity as a double, which stays 0.0 until it is set.
 */
package com.velvovan.app.main.bean;

public class ConversionBean {
    private double legalQuantity;

    public double getLegalQuantity() {
        return legalQuantity;
    }

    public void setLegalQuantity(double legalQuantity) {
        this.legalQuantity = legalQuantity;
    }
}
