package com.velvovan.app.mine.settings.language;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;

/**
 * 语言MVP--Contract
 */
public interface LanguageContract {
    /**
     * LanguageView
     */
    interface LanguageView extends BaseView<LanguagePresenter> {
        // 关闭界面
        void close();
        // 显示
        void showSelected(int language);
        // 显示错误信息
        void showError(String error);
    }

    /**
     * LanguagePresenter
     */
    interface LanguagePresenter extends BasePresenter {
        // 选择语言--参数 1-简体中文 2-English
        void selectLanguage(int language);
    }
}
