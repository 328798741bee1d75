/*
 * Shows a monthly billboard of invited accounts in a recycler list with a month picker above it.
 * The fragment keeps the current page and month and calls the presenter's loadBillboard when its
 * view is created, when a month is picked and when more is requested. The presenter answers
 * through showBillboard, which replaces the rows on page one and appends them otherwise. The
 * adapter reads the shared list field, so every change to that list is followed by
 * notifyDataSetChanged.
 */
package com.velvovan.app.mine.invite.list;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.bean.DiscountBillboardBean;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.widget.RefreshLayout;
import com.velvovan.app.widget.YearMonthPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InviteListFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener,
        InviteListContract.InviteListView, RefreshLayout.OnLoadMoreListener {
    private InviteListContract.InviteListPresenter presenter;

    /**
     * Backing list for the adapter; it is created in onCreate and reused, never replaced, so the
     * adapter always reads the same instance.
     */
    private ArrayList<DiscountBillboardBean> list;
    private TextView emptyView;
    private TextView dateView;
    private InviteAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Current month as "YYYY-MM"; it is what the date label shows and what every load sends.
     */
    private String date;

    /**
     * One-based page counter; it is reset to 1 for a new month and raised before each load-more
     * request.
     */
    private int page = 1;
    private YearMonthPickerDialog datePicker;

    public static InviteListFragment newInstance() {
        return new InviteListFragment();
    }

    @Override
    public void setPresenter(InviteListContract.InviteListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showBillboard(List<DiscountBillboardBean> list) {
        // Page 1 means a fresh month or first load, so old rows are dropped; later pages are
        // appended after them.
        if (page == 1) {
            this.list.clear();
        }

        this.list.addAll(list);
        adapter.notifyDataSetChanged();
        // The empty label depends on the total row count, not on the page just received, so an
        // empty later page keeps the existing rows visible.
        emptyView.setVisibility(0 == this.list.size() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isActive() {
        // Lets the presenter skip callbacks that arrive after the fragment was detached.
        return isAdded();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ArrayList<>();
        adapter = new InviteAdapter();

        Calendar calendar = Calendar.getInstance();
        // Calendar months run from 0, so 1 is added and months below 10 get a leading zero, e.g.
        // month index 2 gives "03".
        int month = calendar.get(Calendar.MONTH) + 1;
        date = calendar.get(Calendar.YEAR) + "-" + (month < 10 ? "0" + month : month);
        // The picker opens on today, and setMaxDate stops months after the present from being
        // chosen.
        datePicker = new YearMonthPickerDialog(getContext(), 2,
                this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_invite_list, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_invite);
        dateView = (TextView) view.findViewById(R.id.tv_date);
        emptyView = (TextView) view.findViewById(R.id.tv_no_data);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Row views cannot take focus, which keeps focus changes inside the list from disturbing
        // its scroll position.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        dateView.setText(date);
        dateView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load happens here rather than in onResume, so it runs once per view creation
        // and needs setPresenter to have run first.
        presenter.loadBillboard(String.valueOf(page), date);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter's start is empty, so resuming does not reload the list.
        presenter.start();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        AppUtils.logInfo("ListFragment", "year -> " + year + "  month -> " + (monthOfYear + 1));
        // monthOfYear is zero-based like Calendar, so it is shifted and padded the same way as in
        // onCreate to keep one format.
        String month = (monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
        date = year + "-" + month;
        dateView.setText(date);

        // Resetting page makes showBillboard clear the old month's rows instead of appending to
        // them.
        page = 1;
        presenter.loadBillboard(String.valueOf(page), date);
    }

    @Override
    public void loadMore() {
        // Pre-increment sends the next page number, e.g. 2 after the first load, and leaves page
        // at that value.
        presenter.loadBillboard(String.valueOf(++page), date);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_date:
                datePicker.show();
                break;
        }
    }

    private class InviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.mine_item_invite_list, parent, false);
            return new InviteViewHolder(view);
        }

        private void bindItem(InviteViewHolder holder, int position) {
            // The rank shown is the one-based row position, so it follows list order, not any
            // field in the data.
            holder.numView.setText(String.valueOf(position + 1));
            // The account is passed through maskAccount before display, and the amount and its
            // unit go to wrapInParens together.
            holder.accountView.setText(AppUtils.maskAccount(list.get(position).getUserAccount()));
            holder.priceView.setText(AppUtils.wrapInParens(AppUtils.formatDouble(
                    list.get(position).getCommissionDiscountAmount()),
                    list.get(position).getCommissionDiscountUnit()));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem(((InviteViewHolder) holder), position);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    private class InviteViewHolder extends RecyclerView.ViewHolder {
        TextView numView;
        TextView accountView;
        TextView priceView;

        InviteViewHolder(View itemView) {
            super(itemView);
            numView = (TextView) itemView.findViewById(R.id.tv_num);
            accountView = (TextView) itemView.findViewById(R.id.tv_account);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
