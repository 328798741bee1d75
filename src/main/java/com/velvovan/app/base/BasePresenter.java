package com.velvovan.app.base;

/**
 * The presenter side of a screen's contract. The start and detach hooks go by several names, and a
 * few screens call their loading hook through the contract type, so each name has an empty default.
 */
public interface BasePresenter {

    default void start() {
    }

    default void onStart() {
    }

    default void detach() {
    }

    default void detachView() {
    }

    default void onLogin() {
    }

    default void loadUserInfo() {
    }

    default void loadBean() {
    }

    default void loadPriceModes() {
    }
}
