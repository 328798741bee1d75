/*
 * Pairs the help view, which shows a list of ConfigListBean entries or an error message, with a
 * presenter that only needs start.
 */
package com.velvovan.app.mine.settings.help;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.ConfigListBean;

import java.util.ArrayList;

/**
 * <帮助>管理
 */
public interface HelpContract {

	interface HelpViewContract extends BaseView<HelpPresenterContract> {
		void showError(String msg);

		void showConfigs(ArrayList<ConfigListBean> configs);
	}

	/**
	 * No methods beyond BasePresenter are required. Loading happens in start.
	 */
	interface HelpPresenterContract extends BasePresenter {

	}
}
