/*
 * Shows the address list for one currency. It reads the title, currency id and isCoin flag from
 * the launching intent, sets the title bar, and places an AddressListFragment in the content
 * frame. It then builds an AddressPresenterImpl, whose constructor injects itself into that
 * fragment. The fragment therefore has to be found or created before the presenter is built.
 */
package com.velvovan.app.mine.address.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

public class AddressListActivity extends BaseActivity {

    private String title;
    private String currencyId;
    private boolean isCoin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_title);
    }

    @Override
    protected void init() {
        title = getIntent().getStringExtra("title");
        currencyId = getIntent().getStringExtra("currency_id");
        isCoin = getIntent().getBooleanExtra("isCoin", false);
        TextView titleTv = (TextView) this.findViewById(R.id.tv_title);
        titleTv.setText(title + getString(R.string.address));
        ImageButton leftBtn = (ImageButton) this.findViewById(R.id.ibtn_left);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);
        // Reuses a fragment already attached to the content frame, for example after the activity
        // is recreated, and adds a new one only when none is found, so two lists never stack in
        // the frame.
        AddressListFragment addressListFragment =
                (AddressListFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (addressListFragment == null) {
            addressListFragment = AddressListFragment.newInstance(currencyId, isCoin);
            FragmentUtils.addFragment(getSupportFragmentManager(), addressListFragment, R.id.contentFrame);
        }
        // Built on every init, even for a reused fragment, because the presenter's constructor
        // calls setPresenter on the view, and the fragment's onResume needs that presenter.
        new AddressPresenterImpl(addressListFragment, OkHttpUtils.getInstance());
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; it closes the screen without setting a result.
        switch (v.getId()) {
            case R.id.ibtn_left:
                finish();
                break;
        }
    }
}
