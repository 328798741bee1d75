/*
 * Presenter for the personal screen; its constructor registers it with the view through setView,
 * and its onStart, called on each resume, does nothing.
 */
package com.velvovan.app.mine.personal;

import com.velvovan.app.okhttp.OkHttpUtils;

public class PersonalPresenterImpl implements PersonalContract.PersonalPresenter {
    private PersonalContract.PersonalView view;
    private OkHttpUtils httpClient;

    public PersonalPresenterImpl(PersonalContract.PersonalView view, OkHttpUtils httpClient) {
        this.view = view;
        this.httpClient = httpClient;
        this.view.setView(this);
    }

    @Override public void onStart() {
    }
}
