/*
 * Pairs the about view, which shows contact details from an update record, with a presenter that
 * loads that record, downloads the app package for an activity, and can be detached.
 */
package com.velvovan.app.mine.about;

import android.app.Activity;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.UpdateBean;

public interface AboutContract {

    interface AboutView extends BaseView<AboutPresenter> {

        void showContactInfo(UpdateBean.Update update);

    }

    interface AboutPresenter extends BasePresenter {

        void downloadApk(Activity activity);

        void detach();

    }

}
