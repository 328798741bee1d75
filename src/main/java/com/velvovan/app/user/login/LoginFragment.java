/*
 * Login screen view. It reads account, password and captcha input and hands them to the presenter,
 * shows the captcha image, and opens the check, reset or register screens. The presenter must be
 * set through setPresenter before onCreate, because onCreate asks it for a captcha right away. The
 * rand token of the last captcha shown is kept in a field and sent back with the login.
 */
package com.velvovan.app.user.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.user.bean.LoginBean;
import com.velvovan.app.user.checklogin.CheckLoginActivity;
import com.velvovan.app.user.register.RegisterActivity;
import com.velvovan.app.user.reset.ResetActivity;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.utils.ViewUtils;

public class LoginFragment extends BaseFragment implements LoginContract.LoginViewApi {
    private LoginContract.LoginPresenterApi presenter;
    private EditText accountInput;
    private EditText passwordInput;
    private EditText captchaInput;
    private CheckBox passwordToggle;
    private TextView changeCaptchaText;
    private ImageView captchaImage;
    /**
     * Holds the rand of the captcha currently shown. It stays null until the first captcha
     * arrives, and the presenter leaves "rand" out of the request when it is empty.
     */
    private String captchaRand;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void showLoading() {

        // The presenter calls this just before it posts the login request, and calls hideLoading
        // once the response or failure arrives.
        showLoading(false);

    }

    @Override
    public void showCaptcha(Bitmap bitmap, String rand) {
        // The rand is stored with the image, so the next login pairs the typed code with the image
        // the user sees.
        this.captchaRand = rand;
        captchaImage.setImageBitmap(bitmap);
    }

    @Override
    public void toSafetyCheck(LoginBean bean,String password) {
        // The extras carry which verification methods the account has enabled, the phone and email
        // targets, the account, and the password for CheckLoginActivity to use.
        Intent intent = new Intent(getContext(), CheckLoginActivity.class);
        intent.putExtra("emailSafety", bean.getSecurity().getEmail());
        intent.putExtra("googleSafety", bean.getSecurity().getGoogle());
        intent.putExtra("phoneSafety", bean.getSecurity().getMobile());
        intent.putExtra("phone", bean.getSecurity().getVerify_mobile());
        intent.putExtra("email", bean.getSecurity().getVerify_email());
        intent.putExtra("account", bean.getInfo().getAccount());
        intent.putExtra("pwd",password);
        startActivity(intent);

        AppUtils.logError("LoginFragment", "toSafety -> " + bean.getSecurity().getGoogle());
    }


    @Override
    public void setPresenter(LoginContract.LoginPresenterApi presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    @Override
    public boolean isViewActive() {
        // The presenter checks this before each callback touches the views. Once the fragment is
        // detached, isAdded is false and late network results are dropped.
        return isAdded();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }


    @Override
    public void onLoginFailed() {
        presenter.refreshCaptcha();
    }

    @Override
    public void notifyLoginSuccess() {
        // The action and extra match the filter in LoginActivity. Its receiver calls finish when
        // the value is "login".
        Intent intent = new Intent();
        intent.setAction("main");
        intent.putExtra("main", "login");


        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

    }

    @Override
    public void onClick(View v) {
        // Each view id here gets this fragment as its click listener in onCreateView.
        switch (v.getId()) {
            case R.id.tv_change:
                //点击换一张
                AppUtils.logInfo("LoginFragment", "换一个");
                presenter.refreshCaptcha();
                break;
            case R.id.cb_status:
                //密码可见与不可见
                AppUtils.logInfo("LoginFragment", "隐藏密码");
                ViewUtils.togglePasswordVisibility(passwordInput, passwordToggle);
                break;
            case R.id.btn_login:
                AppUtils.logInfo("LoginFragment", "登陆");
                //登陆按钮点击
                presenter.login(accountInput.getText().toString(), passwordInput.getText().toString(), captchaInput.getText().toString(), captchaRand);
                break;
            case R.id.tv_forget_pwd:
                AppUtils.logInfo("LoginFragment", "忘记密码");
                //忘记密码
                Intent resetIntent = new Intent(getContext(), ResetActivity.class);
                startActivity(resetIntent);
                break;
            case R.id.tv_create:
                AppUtils.logInfo("LoginFragment", "创建账号");
                //创建账号
                Intent registerIntent = new Intent(getContext(), RegisterActivity.class);
                startActivity(registerIntent);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This only works if setPresenter has already run. Captcha loading happens once per
        // fragment creation, not on every resume.
        presenter.refreshCaptcha();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.user_fragment_login, container, false);


        accountInput = root.findViewById(R.id.et_id);
        passwordInput = root.findViewById(R.id.et_pwd);
        captchaInput = root.findViewById(R.id.et_code);
        passwordToggle = root.findViewById(R.id.cb_status);
        changeCaptchaText = root.findViewById(R.id.tv_change);
        captchaImage = root.findViewById(R.id.iv_code);
        /*下划线*/
        changeCaptchaText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        changeCaptchaText.getPaint().setAntiAlias(true);


        root.findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        root.findViewById(R.id.btn_login).setOnClickListener(this);
        root.findViewById(R.id.tv_create).setOnClickListener(this);
        changeCaptchaText.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);


        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // LoginPresenter.start has an empty body, so resuming triggers no request.
        presenter.start();
    }
}
