/*
 * Hosts the order details screen. initView reads the order that the history list passed under
 * "order" and sets the title bar with a visible back button. It adds an OrderDetailsFragment to
 * contentFrame only if none is there yet, then creates an OrderDetailsPresenter, which attaches
 * itself to that fragment.
 */
package com.velvovan.app.mine.order.details;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.mine.bean.OrderHistoryBean;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

public class OrderDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_title);
    }


    @Override
    protected void initView() {
        OrderHistoryBean.OrderHistoryList order = (OrderHistoryBean.OrderHistoryList)
                getIntent().getSerializableExtra("order");
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(getString(R.string.transaction_details));
        ImageButton back = (ImageButton) findViewById(R.id.ibtn_left);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        OrderDetailsFragment fragment =
                (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // A fragment restored after recreation is reused rather than a second one being added. The
        // presenter is still created each time, so a restored fragment also gets one.
        if (fragment == null) {
            fragment = OrderDetailsFragment.newInstance(order);
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }
        new OrderDetailsPresenter(fragment, OkHttpUtils.getInstance());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left:
                finish();
                break;
            default:
                break;
        }
    }
}
