/*
 * Shows the two language choices and marks the current one with a check icon; the icons'
 * visibility is the screen's only selection state. A tap redraws the icons at once and passes the
 * choice to the presenter set through setPresenter. The presenter redraws from saved settings on
 * resume and after a failed upload, and calls close after a successful one.
 */
package com.velvovan.app.mine.settings.language;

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
 * 更换语言Fragment
 */
public class LanguageFragment extends BaseFragment implements LanguageContract.LanguageView {
    private LanguageContract.LanguagePresenter presenter;
    private ImageView englishIcon;
    private ImageView chineseIcon;

    public LanguageFragment() {
        // Required empty public constructor
    }

    /**
     * 创建实例
     *
     * @return LanguageFragment
     */
    public static LanguageFragment newInstance() {
        return new LanguageFragment();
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
     * @param language 1-简体中文 2-English
     */
    @Override
    public void showSelected(int language) {
        // All icons are hidden first so at most one is shown; a value other than 1 or 2, such as
        // 0, leaves none marked.
        englishIcon.setVisibility(View.GONE);
        chineseIcon.setVisibility(View.GONE);
        if (1 == language) {
            chineseIcon.setVisibility(View.VISIBLE);
        } else if (2 == language) {
            englishIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置presenter
     *
     * @param presenter presenter
     */
    @Override
    public void setPresenter(LanguageContract.LanguagePresenter presenter) {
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
        // Presenter callbacks can arrive after the fragment was removed; isAdded lets them skip
        // view work then.
        return isAdded();
    }

    /**
     * Draws the new choice before the presenter answers; if the upload fails the presenter redraws
     * the stored value, so with 1 stored, tapping English shows 2 and a failure shows 1 again.
     */
    @Override
    public void onClick(View v) {
        int language = 0;
        switch (v.getId()) {
            case R.id.ll_english:
                // English
                AppUtils.logInfo("LanguageFragment", "English");
                // 已选中则不处理
                if (englishIcon.getVisibility() == View.VISIBLE) {
                    // The visible icon marks the current choice, so tapping it again sends no
                    // request.
                    return;
                }
                language = 2;
                break;
            case R.id.ll_chinese:
                // 简体中文
                AppUtils.logInfo("LanguageFragment", "简体中文");
                // 已选中则不处理
                if (chineseIcon.getVisibility() == View.VISIBLE) {
                    return;
                }
                language = 1;
                break;
            default:
                return;
        }
        // 显示选中
        showSelected(language);
        // 替换语言
        presenter.selectLanguage(language);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.mine_fragment_language, container, false);
        englishIcon = (ImageView) view.findViewById(R.id.iv_english);
        chineseIcon = (ImageView) view.findViewById(R.id.iv_chinese);
        // 设置点击事件
        view.findViewById(R.id.ll_english).setOnClickListener(this);
        view.findViewById(R.id.ll_chinese).setOnClickListener(this);
        return view;
    }

    /**
     * Runs after onCreateView, so the icons exist; it reloads the stored settings each time the
     * screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 获取favSet
        presenter.start();
    }
}
