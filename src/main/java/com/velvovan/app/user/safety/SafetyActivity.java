/*
 * Hosts the safety-verification step. It reads the isResult, account and type extras, sets up a
 * title bar whose back button finishes the activity, and places a SafetyFragment in
 * contentFrame. A new SafetyPresenter is bound to that fragment on every initView call.
 */
package com.velvovan.app.user.safety;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

public class SafetyActivity extends BaseActivity {

    private String account;//来源用户账号
    private int type;//来源用户类型
    private boolean resultMode;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_title);
    }

    @Override
    protected void initView() {
        resultMode = getIntent().getBooleanExtra("isResult", false);
        account = getIntent().getStringExtra("account");
        type = getIntent().getIntExtra("type", 0);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(getString(R.string.safety_erification));
        ImageButton back = (ImageButton) findViewById(R.id.ibtn_left);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        // Reuses a fragment the FragmentManager has already restored, for example after a
        // configuration change, so a second copy is not added.
        SafetyFragment safetyFragment = (SafetyFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (safetyFragment == null) {
            safetyFragment = SafetyFragment.newInstance(resultMode, account, type);
            FragmentUtils.addFragment(getSupportFragmentManager(), safetyFragment, R.id.contentFrame);
        }

        // No reference is kept here because the presenter links itself through setPresenter in its
        // constructor. The fragment needs that link before onResume calls presenter.start().
        new SafetyPresenter(safetyFragment, OkHttpUtils.getInstance());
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
