/*
 * Stores strings and Java-serialized objects in one private SharedPreferences file. Objects pass
 * through ObjectOutputStream, are Base64-encoded and saved as strings, and getObject reverses
 * those steps. getInstance keeps one shared instance but rebinds its preferences on every call, so
 * callers must go through it before using the other methods.
 */
package com.velvovan.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;

/**
 * Preference 的工具类
 */
public class PreferenceHelper {
    private static PreferenceHelper instance;

    private final String prefName = "OneChain";
    private SharedPreferences preferences;

    /**
     * 单例模式
     */
    public static PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        // This runs on every call, not just the first, so the latest Context is used. An object
        // made with the public constructor has null preferences.
        instance.preferences = context.getSharedPreferences(instance.prefName,
                Context.MODE_PRIVATE);

        return instance;
    }

    /**
     * 构造方法
     */
    public PreferenceHelper() {

    }

    public <T> T getObject(String key, Type type) {
        T object = null;

        // A missing key returns null, and a value that fails to decode or deserialize is logged
        // and also gives null. The cast to T is unchecked, so a wrong type only fails where the
        // caller uses the result.
        if (preferences.contains(key)) {
            String objectBase64 = preferences.getString(key, null);

            byte[] base64 = Base64.decode(objectBase64, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                object = (T) ois.readObject();
            } catch (Exception e) {
                AppUtils.logError("Error", e.toString());
                e.printStackTrace();
            } finally {
                try {
                    bais.close();
                    if (ois != null)
                        ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return object;
    }

    public String getString(String key) {
        // Returns an empty string, not null, when the key is absent.
        return preferences.getString(key, "");
    }

    public void putObject(String key, Object object) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            String objectBase64 = new String(Base64.encode(
                    baos.toByteArray(), Base64.DEFAULT));

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, objectBase64);
            // commit writes synchronously. If serialization throws an IOException, for example for
            // a non-serializable object, nothing is stored.
            editor.commit();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                if (oos != null)
                    oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
