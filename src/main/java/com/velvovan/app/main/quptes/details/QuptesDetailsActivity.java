/*
 * Hosts the quotation detail screen. It reads the pair title, relation id and favourite flag
 * passed from the market list, sets the title bar, and places a QuptesDetailsFragment in the
 * content frame. A new QuptesDetailsPresenterImpl is then built around that fragment and binds
 * itself to it through setPresenter. The left title button closes the screen.
 */
package com.velvovan.app.main.quptes.details;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

/**
 * Quotation details.
 */

public class QuptesDetailsActivity extends BaseActivity {

    private QuptesDetailsPresenterImpl presenter;

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            finish();
        }
        // A missing relationId becomes 0 and reaches the fragment as the string "0".
        int relationId = getIntent().getIntExtra("relationId", 0);
        boolean isOptional = getIntent().getBooleanExtra("isOptional", false);

        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText(title);

        ImageButton leftButton = findViewById(R.id.ibtn_left);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        // Init view fragment.
        QuptesDetailsFragment detailsFragment = (QuptesDetailsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame);
        // After recreation the fragment manager already holds the fragment, so a new one is
        // created and added only when the frame is empty; the presenter is rebuilt either way.
        if (detailsFragment == null) {
            detailsFragment = QuptesDetailsFragment.newInstance(String.valueOf(relationId), title,
                    isOptional);
            FragmentUtils.addFragment(getSupportFragmentManager(), detailsFragment, R.id.contentFrame);
        }

        // Control.
        presenter = new QuptesDetailsPresenterImpl(detailsFragment, OkHttpUtils.getInstance());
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
        setContentView(R.layout.layout_activity_title);
    }
}
