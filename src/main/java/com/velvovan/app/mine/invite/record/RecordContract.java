/*
 * Declares the paired view and presenter roles for the paged invitation list: the presenter loads
 * a page by date and status, and the view shows the rows plus the total.
 */
package com.velvovan.app.mine.invite.record;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.InviteRecordList;

import java.util.List;

public interface RecordContract {
    interface RecordView extends BaseView<RecordPresenter> {

        void showRecords(List<InviteRecordList> inviteRecordList, int total);

    }

    interface RecordPresenter extends BasePresenter {

        void loadRecords(String page, String duration, String state);
    }
}
