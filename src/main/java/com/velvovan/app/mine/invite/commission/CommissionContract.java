/*
 * Declares the paired view and presenter roles for the paged commission list: the presenter
 * fetches one page by filters, and the view receives the rows with the total count.
 */
package com.velvovan.app.mine.invite.commission;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.InviteRebirthList;

import java.util.List;

public interface CommissionContract {
    interface CommissionView extends BaseView<CommissionPresenter> {
        void showRecords(List<InviteRebirthList> records, int total);

    }

    interface CommissionPresenter extends BasePresenter {

        void loadRecords(String page, String afterTime, String state);
    }
}
