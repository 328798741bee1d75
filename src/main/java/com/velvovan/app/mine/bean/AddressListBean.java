/*
 * A holder with getters only, for one saved address: its id, the address text and its alias in
 * wallet_mark.
 */
package com.velvovan.app.mine.bean;

/**
 * A saved withdrawal address with its alias.
 */
public class AddressListBean {

    private int id;
    private String address;
    private String wallet_mark;

    public int getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getWallet_mark() {
        return wallet_mark;
    }
}
