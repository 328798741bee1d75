/*
 * Lets Gson read timestamps that arrive as seconds rather than milliseconds.
 */
package com.velvovan.app.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.sql.Timestamp;

/**
 * gson库自定义反序列化器。实现自定义timestamp的反序列化方式
 *正在使用10位的时间戳，而不是13位
 */
public class TimestampDeserializer implements JsonDeserializer {

    public Timestamp parseTimestamp(JsonElement json, Type typeOfT, JsonDeserializationContext context){
        String time = json.getAsString();
        long timeLong = Long.parseLong(time);
        // Seconds are scaled to milliseconds, so "1500" becomes Timestamp(1500000). Non-numeric
        // text throws NumberFormatException, which reaches the Gson caller.
        return new Timestamp(timeLong*1000);
    }


    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
      return parseTimestamp(json, typeOfT, context);
    }
}
