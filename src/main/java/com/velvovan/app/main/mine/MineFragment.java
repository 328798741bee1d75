/*
 * Shows the logged-in user's profile page. It inflates the layout, makes itself the click listener
 * for the settings button and seven menu rows, and asks the presenter for user info on each resume
 * while getSelectedTab() returns 4. The presenter calls back into showUserInfo, which fills in the
 * uid and a masked email or phone and keeps the bean. Each click maps a view id to an activity and
 * starts it, and only the personal center screen receives the kept user info. setPresenter must
 * run before the first onResume, because onResume calls the presenter.
 */
package com.velvovan.app.main.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.main.MainActivity;
import com.velvovan.app.mine.about.AboutActivity;
import com.velvovan.app.mine.account.funds.FundsActivity;
import com.velvovan.app.mine.address.AddressActivity;
import com.velvovan.app.mine.invite.InviteActivity;
import com.velvovan.app.mine.multiple.MultipleActivity;
import com.velvovan.app.mine.order.OrderActivity;
import com.velvovan.app.mine.personal.PersonalActivity;
import com.velvovan.app.mine.settings.SettingsActivity;
import com.velvovan.app.user.bean.UserInfoBean;
import com.velvovan.app.utils.AppUtils;

/**
 * 已登录
 */
public class MineFragment extends BaseFragment implements MineContract.MineView {

    private ImageView avatarView;

    private TextView phoneView, uidView;

    private MineContract.Presenter presenter;

    /**
     * Set in onCreate and read in onResume to check the selected tab. The cast means the host
     * activity must be a MainActivity, or a ClassCastException is thrown.
     */
    private MainActivity mainActivity;

    /**
     * The last bean passed to showUserInfo, which stays null until the first successful load.
     */
    private UserInfoBean userInfo;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_mine, container, false);

        ImageButton settingsButton = (ImageButton) view.findViewById(R.id.ibtn_right);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setImageResource(R.drawable.icon_setup);
        // The fragment itself listens for clicks here and on every row below, so onClick must have
        // a case for each of these ids.
        settingsButton.setOnClickListener(this);

        ((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.mine));
        avatarView = (ImageView) view.findViewById(R.id.iv_user);
        phoneView = (TextView) view.findViewById(R.id.tv_phone);
        uidView = (TextView) view.findViewById(R.id.tv_uid);

        view.findViewById(R.id.ll_account_funds).setOnClickListener(this);
        view.findViewById(R.id.ll_coin_address).setOnClickListener(this);
        view.findViewById(R.id.ll_my_order).setOnClickListener(this);
        view.findViewById(R.id.ll_personal_center).setOnClickListener(this);
        view.findViewById(R.id.ll_multiple_verification).setOnClickListener(this);
        view.findViewById(R.id.ll_about_us).setOnClickListener(this);
        view.findViewById(R.id.ll_my_invitation).setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logError("MineFragment", "MainType" + mainActivity.getSelectedTab());
        // Loads only while the profile tab is the selected one, so a resume while another tab is
        // shown sends no request.
        if (mainActivity.getSelectedTab() == 4) { // 当前为“我的”页
            presenter.loadUserInfo();
        }
    }


    @Override
    public void setPresenter(MineContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showUserInfo(UserInfoBean bean) {
        userInfo = bean;

        // The id is appended directly after the localized uid label, so a label L and id 42 give
        // "L42".
        uidView.setText(getString(R.string.uid) + bean.getId());
        // Only registration type 1 shows the masked email, and every other value, including 0,
        // shows the masked mobile number.
        if (bean.getReg_type() == 1) { // 邮箱
            phoneView.setText(AppUtils.maskEmail(bean.getEmail()));
        } else {
            phoneView.setText(AppUtils.maskPhone(bean.getMobile()));
        }
    }

    @Override
    public boolean isActive() {
        // Active only while attached to an activity, which lets the presenter drop replies that
        // arrive after the fragment is removed.
        return isAdded();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Every case assigns intent before its break, so startActivity always receives an Intent.
        // Unknown ids return early and start nothing.
        switch (v.getId()) {
            case R.id.ibtn_right: // 设置
                AppUtils.logInfo("MineFragment", "设置");

                intent = new Intent(getContext(), SettingsActivity.class);
                break;
            case R.id.ll_account_funds: // 账户资金
                AppUtils.logInfo("MineFragment", "账户资金");

                intent = new Intent(getContext(), FundsActivity.class);
                break;
            case R.id.ll_coin_address: // 提币地址
                AppUtils.logInfo("MineFragment", "提币地址");

                intent = new Intent(getContext(), AddressActivity.class);
                break;
            case R.id.ll_my_order: // 我的订单
                AppUtils.logInfo("MineFragment", "我的订单");

                intent = new Intent(getContext(), OrderActivity.class);
                break;
            case R.id.ll_personal_center: // 实名认证
                AppUtils.logInfo("MineFragment", "实名认证");

                intent = new Intent(getContext(), PersonalActivity.class);
                // Passes the kept profile, which is still null if showUserInfo has not run yet.
                intent.putExtra("userInfo", userInfo);
                break;
            case R.id.ll_multiple_verification: // 多重验证
                AppUtils.logInfo("MineFragment", "多重验证");

                intent = new Intent(getContext(), MultipleActivity.class);
                break;
            case R.id.ll_about_us: // 关于我们
                AppUtils.logInfo("MineFragment", "关于我们");

                intent = new Intent(getContext(), AboutActivity.class);
                break;
            case R.id.ll_my_invitation:
                AppUtils.logInfo("MineFragment", "我的邀请");

                intent = new Intent(getContext(), InviteActivity.class);
                break;
            default:
                return;
        }

        startActivity(intent);
    }
}
