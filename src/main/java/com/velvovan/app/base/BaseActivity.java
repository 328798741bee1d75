package com.velvovan.app.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.velvovan.app.mine.bean.FavSetBean;
import com.velvovan.app.utils.PreferenceHelper;

import java.util.Locale;

/**
 * Base of every screen. Subclasses set their layout in onCreate; the init hook each of them
 * overrides (initView, initViews, init or initFragment) runs once, right after the layout is set,
 * because the hooks look views up by id. LoadActivity sets no layout and calls its hook itself.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The language chosen in Settings (favSet lang: 1 中文, 2 English) applies to each screen as it
     * starts, and to the texts the presenters take from the application; without one the device's
     * language stays.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FavSetBean favSet = PreferenceHelper.getInstance(getApplicationContext()).getObject("favSet", FavSetBean.class);
        if (favSet != null && (1 == favSet.getLang() || 2 == favSet.getLang())) {
            Configuration config = new Configuration(getResources().getConfiguration());
            config.setLocale(1 == favSet.getLang() ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            getApplicationContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
        super.onCreate(savedInstanceState);
    }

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
