package com.velvovan.app.widget;

/**
 * A callback without arguments, e.g. run when a confirmation dialog is confirmed.
 */
public interface Callback {
    void call();
}
