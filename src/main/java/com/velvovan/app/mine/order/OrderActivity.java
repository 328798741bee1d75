/*
 * Hosts the order screen by placing one order fragment in the layout's contentFrame container and
 * binding to it a presenter that loads payment currencies. Clicks are ignored at this level.
 */
package com.velvovan.app.mine.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

public class OrderActivity extends BaseActivity {

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_activity);
    }

    @Override
    protected void initFragment() {
        // Reuses a fragment already in the container, such as one restored by the fragment
        // manager, so a second copy is never added. The presenter is created on every call and
        // attaches itself through setPresenter.
        OrderFragment fragment = (OrderFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame);
        if(fragment == null) {
            fragment = OrderFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }
        new OrderPresenter(fragment, OkHttpUtils.getInstance());
    }
}
