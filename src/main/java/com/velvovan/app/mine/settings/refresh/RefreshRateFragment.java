/*
 * Shows three refresh rate choices (1 always real-time, 2 always ordinary, 3 real-time only on
 * WiFi) and marks the current one with a check icon whose visibility is the screen's only
 * selection state. A tap redraws the icons and hands the value to the presenter. The presenter
 * redraws from stored settings on resume and after a failed upload, and calls close after a
 * successful one.
 */
package com.velvovan.app.mine.settings.refresh;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.utils.AppUtils;

/**
 * 刷新频率Fragment
 */
public class RefreshRateFragment extends BaseFragment implements RefreshRateContract.RefreshRateView {
    private RefreshRateContract.RefreshRatePresenter presenter;
    private ImageView realTimeIcon;
    private ImageView ordinaryIcon;
    private ImageView wifiIcon;

    public RefreshRateFragment() {
        // Required empty public constructor
    }

    /**
     * 创建实例
     *
     * @return RefreshRateFragment
     */
    public static RefreshRateFragment newInstance() {
        return new RefreshRateFragment();
    }

    /**
     * 关闭界面
     */
    @Override
    public void close() {
        // Once the fragment is detached getActivity returns null, so finishing is skipped then.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 显示选中的结果
     *
     * @param refreshRate 1-始终实时行情 2-始终普通行情 3-仅在WiFi下实时行情
     */
    @Override
    public void showSelected(int refreshRate) {
        // Hiding all three first keeps at most one marked; a value outside 1 to 3, such as 0,
        // marks none.
        realTimeIcon.setVisibility(View.GONE);
        ordinaryIcon.setVisibility(View.GONE);
        wifiIcon.setVisibility(View.GONE);
        if (1 == refreshRate) {
            realTimeIcon.setVisibility(View.VISIBLE);
        } else if (2 == refreshRate) {
            ordinaryIcon.setVisibility(View.VISIBLE);
        } else if (3 == refreshRate) {
            wifiIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置presenter
     *
     * @param presenter presenter
     */
    @Override
    public void setPresenter(RefreshRateContract.RefreshRatePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 显示错误信息
     *
     * @param error error
     */
    @Override
    public void showError(String error) {
        showToast(error);
    }

    /**
     * 是否有效
     *
     * @return 是否有效
     */
    @Override
    public boolean isActive() {
        // Lets the presenter's asynchronous callbacks skip view updates after the fragment is
        // removed from its activity.
        return isAdded();
    }

    /**
     * Draws the choice before the request finishes; with 3 stored, tapping ordinary shows 2, and a
     * failed upload makes the presenter redraw 3.
     */
    @Override
    public void onClick(View v) {
        // Stays 0 only on the default branch, which returns before use, so the presenter always
        // receives 1, 2 or 3.
        int refreshRate = 0;
        switch (v.getId()) {
            case R.id.ll_real_time:
                // 始终实时行情
                AppUtils.logInfo("RefreshRateFragment", "始终实时行情");
                // 已选中则不处理
                if (realTimeIcon.getVisibility() == View.VISIBLE) {
                    // The visible icon shows this is already the current choice, so a repeat tap
                    // sends nothing.
                    return;
                }
                refreshRate = 1;
                break;
            case R.id.ll_ordinary:
                // 始终普通行情
                AppUtils.logInfo("RefreshRateFragment", "始终普通行情");
                // 已选中则不处理
                if (ordinaryIcon.getVisibility() == View.VISIBLE) {
                    return;
                }
                refreshRate = 2;
                break;
            case R.id.ll_wifi:
                // 仅在WiFi下实时行情
                AppUtils.logInfo("RefreshRateFragment", "仅在WiFi下实时行情");
                // 已选中则不处理
                if (wifiIcon.getVisibility() == View.VISIBLE) {
                    return;
                }
                refreshRate = 3;
                break;
            default:
                return;
        }
        // 显示选中
        showSelected(refreshRate);
        // 选择刷新频率
        presenter.selectRefreshRate(refreshRate);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.mine_fragment_refresh_rate, container, false);
        realTimeIcon = (ImageView) view.findViewById(R.id.iv_real_time);
        ordinaryIcon = (ImageView) view.findViewById(R.id.iv_ordinary);
        // These must be set before showSelected runs, which first happens from presenter.start in
        // onResume, after this method.
        wifiIcon = (ImageView) view.findViewById(R.id.iv_wifi);
        // 设置点击事件
        view.findViewById(R.id.ll_real_time).setOnClickListener(this);
        view.findViewById(R.id.ll_ordinary).setOnClickListener(this);
        view.findViewById(R.id.ll_wifi).setOnClickListener(this);
        return view;
    }

    /**
     * Re-reads the stored settings on each return to the foreground so the icons match what was
     * last saved.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 获取favSet
        presenter.start();
    }
}
