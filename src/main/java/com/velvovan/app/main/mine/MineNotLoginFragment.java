/*
 * Shows the logged-out page, where a login button opens LoginActivity and a settings button opens
 * SettingsActivity. Callers control the settings button's visibility through setVisibility, which
 * only stores the value. The value is applied in onResume, after onCreateView has made the button
 * visible.
 */
package com.velvovan.app.main.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.settings.SettingsActivity;
import com.velvovan.app.user.login.LoginActivity;

public class MineNotLoginFragment extends BaseFragment {

    private ImageButton settingsButton;

    /**
     * Defaults to 0, the value of View.VISIBLE, so the button stays shown unless a caller stores
     * another value.
     */
    private int visibility;

    public static MineNotLoginFragment newInstance() {
        return new MineNotLoginFragment();
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_mine_not_login, container, false);

        settingsButton = (ImageButton) view.findViewById(R.id.ibtn_right);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setImageResource(R.drawable.icon_setup);
        settingsButton.setOnClickListener(this);

        view.findViewById(R.id.btn_login).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_login: // 登录
                intent = new Intent(getContext(), LoginActivity.class);
                break;
            case R.id.ibtn_right: // 设置
                intent = new Intent(getContext(), SettingsActivity.class);
                break;
            default:
                return;
        }

        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView on every resume and overrides the VISIBLE set there, so a value
        // stored while the fragment is resumed takes effect only on the next resume.
        settingsButton.setVisibility(visibility);
    }
}
