/*
 * Displays the user's settings and opens a separate screen for language, pricing method, refresh
 * rate and help. Its presenter is injected through setPresenter and asked to start on every
 * resume, so the values are reloaded after returning from a sub-screen. A logout tap hides the
 * button and hands off to the presenter. The presenter calls onLogoutSuccess, which shows a
 * message and sends a local broadcast.
 */
package com.velvovan.app.mine.settings;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.mine.bean.FavSetBean;
import com.velvovan.app.mine.settings.help.HelpActivity;
import com.velvovan.app.mine.settings.language.LanguageActivity;
import com.velvovan.app.mine.settings.refresh.RefreshRateActivity;
import com.velvovan.app.mine.settings.valuation.ValuationActivity;
import com.velvovan.app.utils.AppUtils;

/**
 * 设置相关
 */
public class SettingsFragment extends BaseFragment implements SettingsContract.SettingsViewContract {

    /**
     * This is set by the presenter's constructor, so it must be non-null before onResume and
     * before any click reaches onClick.
     */
    private SettingsContract.SettingsPresenterContract presenter;

    private TextView languageView;
    private TextView pricingMethodView;
    private TextView refreshRateView;
    private Button logoutButton;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onLogoutSuccess() {
        // The message text is read through the application context rather than the fragment's own
        // context.
        showMessage(OneApplication.getInstance().getApplicationContext().getString(R.string.logged_out));
        Intent intent = new Intent();
        // The intent carries action "main" with extra "main" = "logout". Only receivers registered
        // with LocalBroadcastManager in this process get it.
        intent.setAction("main");
        intent.putExtra("main", "logout");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void showSettings(FavSetBean settings) {
        Resources resources = getResources();
        CharSequence[] langs = resources.getTextArray(R.array.setting_lang);
        // getLang and getRefresh are used as indices into the string arrays. For example,
        // getLang() of 1 shows the second language entry, and a value outside the array throws
        // ArrayIndexOutOfBoundsException.
        languageView.setText(langs[settings.getLang()]);
        pricingMethodView.setText(settings.getName());
        CharSequence[] refreshes = resources.getTextArray(R.array.setting_refresh);
        refreshRateView.setText(refreshes[settings.getRefresh()]);
    }

    @Override
    public void setPresenter(SettingsContract.SettingsPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        // The presenter checks this before touching the view in its network callbacks, so it skips
        // calls after the fragment is detached.
        return isAdded();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mine_fragment_settings, container, false);
        languageView = (TextView) root.findViewById(R.id.tv_language);
        pricingMethodView = (TextView) root.findViewById(R.id.tv_pricing_method);
        refreshRateView = (TextView) root.findViewById(R.id.tv_refresh_rate);
        logoutButton = (Button) root.findViewById(R.id.btn_logout);


        root.findViewById(R.id.ll_language).setOnClickListener(this);
        root.findViewById(R.id.ll_pricing_method).setOnClickListener(this);
        root.findViewById(R.id.ll_refresh_rate).setOnClickListener(this);
        root.findViewById(R.id.ll_help).setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        // Logout is offered only when the application reports a signed-in user.
        if (!OneApplication.getInstance().isLoggedIn()) {
            logoutButton.setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_language:
                AppUtils.logInfo("SettingsFragment", "语言");
                intent = new Intent(getContext(), LanguageActivity.class);
                break;
            case R.id.ll_pricing_method:
                AppUtils.logInfo("SettingsFragment", "计价方式");
                intent = new Intent(getContext(), ValuationActivity.class);
                break;
            case R.id.ll_refresh_rate:
                AppUtils.logInfo("SettingsFragment", "刷新频率");
                intent = new Intent(getContext(), RefreshRateActivity.class);
                break;
            case R.id.ll_help:
                AppUtils.logInfo("SettingsFragment", "帮助");
                intent = new Intent(getContext(), HelpActivity.class);
                break;
            case R.id.btn_logout:
                AppUtils.logInfo("SettingsFragment", "退出登录");
                // The button is hidden at once, so it cannot be tapped again while the sign-out
                // request is in flight.
                logoutButton.setVisibility(View.GONE);
                presenter.logout();
                break;
        }
        // Logout and any unmatched view leave intent null, so no screen is opened for them.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-reads the stored settings and refreshes the three text views.
        presenter.start();
    }
}
