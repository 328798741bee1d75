/*
 * Hosts the coin address list screen. initViews sets the title and a back button, then reuses the
 * AddressFragment already in the content frame or adds a new one. It then creates a presenter,
 * which attaches itself to that fragment. onCreate sets the shared title-bar layout that initViews
 * looks up its views in.
 */
package com.velvovan.app.mine.address;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

public class AddressActivity extends BaseActivity {

    @Override
    protected void initViews() {

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.coin_address));

        ImageButton ibtnBack = (ImageButton) findViewById(R.id.ibtn_left);
        ibtnBack.setVisibility(View.VISIBLE);
        ibtnBack.setOnClickListener(this);

        // After the activity is recreated, the fragment manager restores the fragment it already
        // holds, so looking it up first keeps a second copy from being added.
        AddressFragment addressFragment =
                (AddressFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if (addressFragment == null) {
            addressFragment = AddressFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), addressFragment, R.id.contentFrame);
        }

        // The presenter is not kept here: its constructor calls attachPresenter, so the fragment
        // holds the reference. Each run of initViews replaces the fragment's previous presenter.
        new AddressPresenterImpl(addressFragment, OkHttpUtils.getInstance());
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
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_activity_title);
    }
}
