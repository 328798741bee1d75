/*
 * Confirmation screen for a withdrawal. It takes the address, unit, quantity, fees, arrivals and
 * currency id that CoinFragment passed as intent extras, hands them to a ConfirmFragment as
 * arguments, and attaches a ConfirmPresenterImpl to that fragment. The fragment shows the values
 * and submits the withdrawal, and on success its result code 501 goes back to CoinFragment.
 */
package com.velvovan.app.mine.account.coin.confirm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

/**
 * 提币订单确认页
 */
public class ConfirmActivity extends BaseActivity {
    private String address, unit, quantity, fees, arrivals, currencyId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity);
        // Stretches the window to fill the screen in both directions once the content view is set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void initViews() {
        address = getIntent().getStringExtra("address");
        unit = getIntent().getStringExtra("unit");
        quantity = getIntent().getStringExtra("quantity");
        fees = getIntent().getStringExtra("fees");
        arrivals = getIntent().getStringExtra("arrivals");
        currencyId = getIntent().getStringExtra("currency_id");

        ConfirmFragment confirmFragment = (ConfirmFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame);
        // After recreation, an existing fragment keeps its own arguments, so the extras read above
        // are used only when a new fragment is made.
        if (confirmFragment == null) {
            confirmFragment = ConfirmFragment.newInstance(currencyId, address, unit, quantity, fees, arrivals);
            FragmentUtils.addFragment(getSupportFragmentManager(),
                    confirmFragment, R.id.contentFrame);
        }

        new ConfirmPresenterImpl(confirmFragment, OkHttpUtils.getInstance());
    }

    @Override
    public void finish() {
        overridePendingTransition(R.anim.jump_static_out, R.anim.push_bottom_out);
        super.finish();
        overridePendingTransition(R.anim.jump_static_out, R.anim.push_bottom_out);
    }

    @Override
    public void onClick(View v) {

    }
}
