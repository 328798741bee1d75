/*
 * Declares the release notes screen's view, which receives the note list and hides its loading
 * layout, and a presenter with no operations beyond those of BasePresenter.
 */
package com.velvovan.app.mine.about.notes;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.ConfigListBean;

import java.util.List;

/**
 * @Name：NotesContract
 * @Describe：发布说明界面接口
 */
public interface NotesContract {

    interface View extends BaseView<Presenter> {

        /**
         * 显示发布说明
         *
         * @param notes 发布说明列表
         */
        void showNotes(List<ConfigListBean> notes);

        /**
         * 隐藏加载进度
         */
        void hideLoading();
    }

    interface Presenter extends BasePresenter {

    }
}
