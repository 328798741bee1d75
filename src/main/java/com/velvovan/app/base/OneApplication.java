/*
 * A single process-wide instance, published in onCreate, carries the login token, a logged-in flag
 * and the user id; OkHttpUtils reads the token for each request's header.
 */
package com.velvovan.app.base;

import android.app.Application;

/**
 * The application object: holds the login state that AppUtils.saveToken and logout set.
 */
public class OneApplication extends Application {

    /**
     * Stays null until the application's onCreate runs, which is why OkHttpUtils checks it before
     * asking for the token.
     */
    private static OneApplication instance;

    private String token = "";
    private boolean loggedIn;
    private String userId;

    public static OneApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
