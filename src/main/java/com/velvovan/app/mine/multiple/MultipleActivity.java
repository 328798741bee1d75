/*
 * Shows the multiple verification screen: it titles the page, shows a back button, places the
 * verification status fragment in the content frame and pairs it with a presenter that uses the
 * shared HTTP client.
 */
package com.velvovan.app.mine.multiple;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

public class MultipleActivity extends BaseActivity {
    @Override
    protected void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.multiple_verification));

        ImageButton ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        ibtnLeft.setOnClickListener(this);

        // The existing fragment is looked up first, so one restored into the frame is kept instead
        // of a duplicate being added.
        MultipleFragment multipleFragment = (MultipleFragment)
                getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (multipleFragment == null) {
            // Create the fragment
            multipleFragment = MultipleFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), multipleFragment, R.id.contentFrame);
        }

        // A fresh presenter is made each time; its constructor calls setPresenter on the fragment,
        // which is what keeps it alive.
        new MultiplePresenterImpl(multipleFragment, OkHttpUtils.getInstance());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_title);
    }

    @Override
    public void onClick(View view) {
        // Only the back button id closes the screen; other ids are ignored.
        switch (view.getId()) {
            case R.id.ibtn_left:
                finish();
                break;
        }
    }
}
