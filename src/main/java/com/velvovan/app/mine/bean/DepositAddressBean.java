package com.velvovan.app.mine.bean;

/**
 * The deposit address of one currency.
 */
public class DepositAddressBean {

    private String address;

    public String getAddress() {
        return address;
    }
}
