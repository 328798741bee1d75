/*
 * Hosts the deposit screen for one currency. It reads the currency mark from the launching
 * intent's "Mark" extra and fills the shared title-bar layout. It then places a ChargFragment
 * built with that mark into contentFrame and attaches a ChargPresenter that uses the shared
 * OkHttpUtils.
 */
package com.velvovan.app.mine.account.charg;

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
 * @Name：ChargActivity
 * @Describe：充币界面
 */
public class ChargActivity extends BaseActivity {

    // 币种标记
    private String mark;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_title);

    }

    @Override
    protected void initView() {
        // 获取币种标记
        mark = getIntent().getStringExtra("Mark");

        // 标题栏
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.charging_money));

        ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_left);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(ChargActivity.this);


        ChargFragment chargFragment = (ChargFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (chargFragment == null) {
            chargFragment = ChargFragment.newInstance(mark);
            FragmentUtils.addFragment(getSupportFragmentManager(), chargFragment, R.id.contentFrame);
        }

        // 创建控制器
        new ChargPresenter(chargFragment, OkHttpUtils.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 返回
            case R.id.ibtn_left:
                finish();
                break;
        }
    }
}
