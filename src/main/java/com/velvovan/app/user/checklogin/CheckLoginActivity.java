/*
 * Hosts the security-verification screen. It copies the login details and three safety flags from
 * its launching Intent into a CheckLoginFragment, then wires that fragment to a new
 * CheckLoginPresenter. The fragment does the input and display work; the activity supplies only
 * the title bar and a back button that closes the screen.
 */
package com.velvovan.app.user.checklogin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

public class CheckLoginActivity extends BaseActivity {

    private String email;
    private String account;
    private String phone;
    private String pwd;
    private int emailSafety;
    private int googleSafety;
    private int phoneSafety;

    @Override
    protected void initView() {

        // Absent string extras arrive as null and absent int extras as 0. A 0 flag means the
        // fragment shows no section for that method and the presenter asks for no code for it.
        email = getIntent().getStringExtra("email");
        account = getIntent().getStringExtra("account");
        phone = getIntent().getStringExtra("phone");
        pwd = getIntent().getStringExtra("pwd");
        emailSafety = getIntent().getIntExtra("emailSafety", 0);
        googleSafety = getIntent().getIntExtra("googleSafety", 0);
        phoneSafety = getIntent().getIntExtra("phoneSafety", 0);

        TextView tvToolTitle = (TextView) findViewById(R.id.tv_title);
        tvToolTitle.setText(getString(R.string.safety_erification));
        ImageButton ibtnBack = (ImageButton) findViewById(R.id.ibtn_left);
        ibtnBack.setVisibility(View.VISIBLE);
        ibtnBack.setOnClickListener(this);

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation. The presenter is still built every time, because
        // setPresenter must reach whichever fragment instance is live.
        CheckLoginFragment checkLoginFragment = (CheckLoginFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (checkLoginFragment == null) {
            // Create the fragment
            checkLoginFragment = CheckLoginFragment.newInstance(pwd, email, account, phone, emailSafety, googleSafety, phoneSafety);
            FragmentUtils.addFragment(getSupportFragmentManager(), checkLoginFragment, R.id.contentFrame);
        }
        new CheckLoginPresenter(checkLoginFragment, OkHttpUtils.getInstance());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_title);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_left:
                finish();
                break;

        }
    }

}
