/*
 * Fetches the help content for the help view. start requests config content of type "7" with
 * keyword "help". It flattens the items of every returned ConfigBean into one list and passes the
 * list to the view if the view is still attached. A failure is passed to the view as an error
 * message.
 */
package com.velvovan.app.mine.settings.help;

import com.velvovan.app.mine.bean.ConfigBean;
import com.velvovan.app.mine.bean.ConfigListBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonArrayCallback;
import com.velvovan.app.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelpPresenter implements HelpContract.HelpPresenterContract {

	private HelpContract.HelpViewContract view;
	private OkHttpUtils httpClient;

	public HelpPresenter(HelpContract.HelpViewContract view, OkHttpUtils okHttpUtils) {
		this.view = view;
		httpClient = okHttpUtils;
		// Registering here gives the fragment its presenter before its onResume calls start.
		view.setPresenter(this);
	}

	@Override
	public void start() {
		HashMap<String, String> params = new HashMap<>();
		params.put("type", "7");
		params.put("keyword", "help");
		httpClient.doGet(ApiConsts.URL.PUB_CONFIG_CONTENT, params, new GsonArrayCallback<ConfigBean>() {
			@Override
			public void onResponse(List<ConfigBean> response) {
				if (view.isActive()) {
					ArrayList<ConfigListBean> configs = new ArrayList<>();
					// Items from all groups are joined in response order. For example, groups with
					// 3 and 2 items give 5 rows.
					for (ConfigBean config : response) {
						configs.addAll(config.getItem());
					}
					view.showConfigs(configs);
				}
			}

			@Override
			public void onFailed(int errorCode, String msg) {
				if (view.isActive()) {
					view.showError(msg);
				}
			}
		});
	}
}
