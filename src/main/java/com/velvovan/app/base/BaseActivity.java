package com.velvovan.app.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of every screen. Subclasses set their layout in onCreate; the init hook each of them
 * overrides (initView, initViews, init or initFragment) runs once, right after the layout is set,
 * because the hooks look views up by id. LoadActivity sets no layout and calls its hook itself.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        init();
        initView();
        initViews();
        initFragment();
    }

    protected void init() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initFragment() {
    }
}
