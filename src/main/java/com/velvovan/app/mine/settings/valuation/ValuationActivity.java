/*
 * Shows a title bar with a back button and hosts PriceModeFragment in contentFrame, wiring it to a
 * ValuationPresenterImpl that uses the shared OkHttpUtils instance.
 */
package com.velvovan.app.mine.settings.valuation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

public class ValuationActivity extends BaseActivity {

    @Override
    protected void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.pricing_method));

        ImageButton ibtn_left = (ImageButton) findViewById(R.id.ibtn_left);
        ibtn_left.setVisibility(View.VISIBLE);
        ibtn_left.setOnClickListener(this);

        // After recreation the fragment manager already holds the fragment, so it is reused
        // instead of a second copy being added.
        PriceModeFragment fragment = (PriceModeFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = PriceModeFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }
        // The presenter is not kept here; its constructor registers itself with the fragment
        // through setPresenter.
        new ValuationPresenterImpl(fragment, OkHttpUtils.getInstance());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks up its views in this layout, so it must run after this call.
        setContentView(R.layout.layout_activity_title);
    }
}
