/*
 * Hosts the funds screen in a titled layout with a back button that finishes the activity, and
 * places a FundsFragment in the content frame. Each initView builds a new FundsPresenterImpl
 * around the fragment and the shared OkHttpUtils instance. The presenter's constructor is what
 * hands the presenter to the fragment.
 */
package com.velvovan.app.mine.account.funds;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

/**
 * 资金管理页面.
 */
public class FundsActivity extends BaseActivity {
    @Override
    protected void initView() {
        ((TextView) this.findViewById(R.id.tv_title)).setText(this.getString(R.string.account_funds));
        ImageButton ibtnLeft = this.findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        ibtnLeft.setOnClickListener(this);
        // A fragment already in the frame is reused rather than added a second time, as after the
        // activity is recreated. It still gets a fresh presenter below.
        FundsFragment view = (FundsFragment) this.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (view == null) {
            // Create the fragment
            view = FundsFragment.newInstance();
            FragmentUtils.addFragment(this.getSupportFragmentManager(), view, R.id.contentFrame);
        }
        // Create the presenter
        new FundsPresenterImpl(view, OkHttpUtils.getInstance());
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_activity_title);
    }
}
