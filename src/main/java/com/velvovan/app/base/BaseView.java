package com.velvovan.app.base;

/**
 * The view side of a screen's contract. Screens name the presenter hand-over and the active check
 * differently; each implements its own name, so every name has a default here.
 */
public interface BaseView<T> {

    default void setPresenter(T presenter) {
    }

    default void attachPresenter(T presenter) {
        setPresenter(presenter);
    }

    default void attachView(T presenter) {
        setPresenter(presenter);
    }

    default void setView(T presenter) {
        setPresenter(presenter);
    }

    default boolean isActive() {
        return true;
    }

    default boolean isViewActive() {
        return isActive();
    }

    default boolean isViewAttached() {
        return isActive();
    }

    default boolean isViewAdded() {
        return isActive();
    }
}
