/*
 * Hosts the withdrawal screen for one currency. It reads the AccountBean passed under the
 * "currency" extra, sets up the title bar with a back button, and places a CoinFragment in the
 * content frame. A CoinPresenterImpl is then built around that fragment with the shared
 * OkHttpUtils instance, and it registers itself on the fragment so the fragment can load coin data
 * when it resumes.
 */
package com.velvovan.app.mine.account.coin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.mine.bean.AccountBean;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

/**
 * 币种提币页
 */
public class CoinActivity extends BaseActivity {

    private AccountBean account;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_title);
    }

    @Override
    protected void initViews() {
        account = (AccountBean) getIntent().getSerializableExtra("currency");

        TextView titleTV = (TextView) findViewById(R.id.tv_title);
        titleTV.setText(getString(R.string.coin));

        ImageButton backLeftIB = (ImageButton) findViewById(R.id.ibtn_left);
        backLeftIB.setVisibility(View.VISIBLE);
        backLeftIB.setOnClickListener(this);

        // After the activity is recreated, the fragment manager already holds the fragment, so it
        // is reused rather than added twice. A new presenter is still attached to it below.
        CoinFragment coinFragment = (CoinFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame);
        if (coinFragment == null) {
            coinFragment = CoinFragment.newInstance(account);
            FragmentUtils.addFragment(getSupportFragmentManager(),
                    coinFragment, R.id.contentFrame);
        }

        new CoinPresenterImpl(coinFragment, OkHttpUtils.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left:
                finish();
                break;
        }
    }
}
