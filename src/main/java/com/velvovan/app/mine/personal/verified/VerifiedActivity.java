/*
 * Hosts the verification form: it places a VerifiedFragment in the content frame, reusing one
 * already there, and wires it to a new VerifiedPresenterImpl that registers itself with the
 * fragment. The window is stretched to fill the screen, and closing plays a bottom slide-out
 * animation.
 */
package com.velvovan.app.mine.personal.verified;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

public class VerifiedActivity extends BaseActivity {
    @Override protected void initView() {
        VerifiedFragment verifiedFragment =
            (VerifiedFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if (verifiedFragment == null) {
            verifiedFragment = VerifiedFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), verifiedFragment, R.id.contentFrame);
        }
        // Created on every call, also for a reused fragment, so that fragment gets a presenter
        // through setView.
        new VerifiedPresenterImpl(verifiedFragment, OkHttpUtils.getInstance());
    }

    @Override public void onClick(View v) {
    }

    /**
     * The exit animation is set before and again after super.finish(); the call after it is the one
     * that takes effect.
     */
    @Override public void finish() {
        overridePendingTransition(R.anim.jump_static_out, R.anim.push_bottom_out);
        super.finish();
        overridePendingTransition(R.anim.jump_static_out, R.anim.push_bottom_out);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity);

        // Set after setContentView so the window takes the full width and height of the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
