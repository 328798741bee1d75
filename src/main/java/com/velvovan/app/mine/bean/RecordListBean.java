/*
 * A holder with getters only, for one record: its creation time, its amount as text and a numeric
 * status code.
 */
package com.velvovan.app.mine.bean;

/**
 * One deposit or withdrawal record.
 */
public class RecordListBean {

    private String create_time;
    private String amount;
    private int status;

    public String getCreate_time() {
        return create_time;
    }

    public String getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }
}
