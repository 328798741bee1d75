/*
 * Pairs the invite screen's view and presenter: the presenter pushes the invite record, the
 * billboard rows, a total string and toast messages into the view, and the view passes copy
 * requests back.
 */
package com.velvovan.app.mine.invite;

import android.content.Context;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.DiscountBillboardBean;
import com.velvovan.app.mine.bean.InviteRecordBean;

import java.util.List;

public interface InviteContract {
    interface InviteContractView extends BaseView<InviteContractPresenter> {

        void showInviteRecord(InviteRecordBean inviteRecordBean);

        void showToast(String message);

        void showBillboard(List<DiscountBillboardBean> commisionData);

        /**
         * Receives text that is already formatted; the view shows it as given.
         */
        void showTotal(String total);
    }

    interface InviteContractPresenter extends BasePresenter {
        void copyText(Context context,String str);
    }
}
