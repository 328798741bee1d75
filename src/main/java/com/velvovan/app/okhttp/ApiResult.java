package com.velvovan.app.okhttp;

import com.google.gson.JsonElement;

/**
 * The envelope of every answer: ret 0 means success, msg says why not, data holds the result.
 * data stays a JsonElement so that whole numbers stay whole until a bean takes them.
 */
public class ApiResult {

    private int ret;
    private String msg;
    private JsonElement data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data;
    }
}
