/*
 * Pairs the record screen's view and presenter types, adding no members beyond the base contracts.
 */
package com.velvovan.app.mine.account.record;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;

public interface RecordContract {

    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter {

    }
}
