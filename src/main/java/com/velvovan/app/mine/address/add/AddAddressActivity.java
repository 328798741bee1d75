/*
 * Hosts the add-address form for one currency. It reads the currency_id String extra, sets the
 * title and a back button, and reuses or adds an AddAddressFragment built with that id. It then
 * creates a presenter, which attaches itself to the fragment.
 */
package com.velvovan.app.mine.address.add;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

public class AddAddressActivity extends BaseActivity {

    private String currencyId;

    @Override
    protected void initViews() {
        // The id is read before the fragment is created because newInstance puts it into the
        // fragment's arguments. If the extra is missing, null is passed along.
        currencyId = getIntent().getStringExtra("currency_id");
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.add_address));

        ImageButton ibtnBack = (ImageButton) findViewById(R.id.ibtn_left);
        ibtnBack.setVisibility(View.VISIBLE);
        ibtnBack.setOnClickListener(this);

        AddAddressFragment addAddressFragment =
                (AddAddressFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        // Only a newly created fragment receives currencyId here. A restored fragment keeps the
        // arguments it was first created with.
        if (addAddressFragment == null) {
            addAddressFragment = AddAddressFragment.newInstance(currencyId);
            FragmentUtils.addFragment(getSupportFragmentManager(), addAddressFragment, R.id.contentFrame);
        }

        // As on the list screen, the presenter is held only by the fragment it attaches to.
        new AddAddressPresenter(addAddressFragment, OkHttpUtils.getInstance());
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
