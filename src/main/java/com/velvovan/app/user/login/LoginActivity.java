/*
 * Hosts the login screen: it places a LoginFragment in the content frame, builds a LoginPresenter
 * for it, and listens for a local broadcast that closes the activity. The receiver is registered
 * in initView and unregistered in onDestroy.
 */
package com.velvovan.app.user.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.receiver.IntentListener;
import com.velvovan.app.receiver.OneChainReceiver;
import com.velvovan.app.utils.FragmentUtils;

public class LoginActivity extends BaseActivity {
    private OneChainReceiver loginReceiver;

    private void registerLoginReceiver() {

        // The filter matches action "main". Both LoginFragment.notifyLoginSuccess and
        // RegisterEmailFragment.notifyRegisterSuccess send this action with extra "main" set to
        // "login", so a successful login or email registration closes this screen.
        IntentFilter intentFilter = new IntentFilter("main");
        loginReceiver = new OneChainReceiver(new IntentListener() {
            @Override
            public void handle(Intent intent) {
                String act = intent.getStringExtra("main");
                if ("login".equals(act)) {
                    finish();
                }
            }
        });
        // A local broadcast stays inside the app process, so no other app can trigger or receive
        // it.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, intentFilter);


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity);
    }

    @Override
    protected void initView() {
        // After the activity is recreated, the fragment manager may already hold the fragment, so
        // it is reused and a second copy is not added. The presenter built next attaches itself to
        // this fragment through setPresenter, and the fragment keeps the only reference to it.
        LoginFragment loginFragment =
                (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if (loginFragment == null) {
            loginFragment = LoginFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), loginFragment, R.id.contentFrame);
        }

        // Create the presenter
        new LoginPresenter(loginFragment, OkHttpUtils.getInstance());

        registerLoginReceiver();


    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes the receiver added in registerLoginReceiver, so the broadcast manager stops
        // holding this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
    }
}
