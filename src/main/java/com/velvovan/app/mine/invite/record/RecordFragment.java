/*
 * Shows a paged list of invitation records, with a footer row after the rows that triggers loading
 * more. The fragment tracks the page number, a date filter, a status filter and the rows loaded so
 * far. It passes them to the presenter through refresh and loadMore, and results come back through
 * showRecords. The first page replaces the rows, later pages append, and noMore compares the row
 * count with the server total. setPresenter must run before the view is created, since
 * onViewCreated calls refresh.
 */
package com.velvovan.app.mine.invite.record;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.bean.InviteRecordList;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.widget.FooterViewHolder;
import com.velvovan.app.widget.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请记录
 */
public class RecordFragment extends BaseFragment
        implements RecordContract.RecordView, OnLoadMoreListener {

    private RecordContract.RecordPresenter presenter;
    private RecyclerView recyclerView;
    private List<InviteRecordList> records;
    private RecordAdapter adapter;
    private int page = 1;
    private String dateFilter = "0";
    /**
     * Starts as "3", the same value setStatusFilter picks for position 0.
     */
    private String statusFilter = "3";
    private boolean noMore;

    public static RecordFragment newInstance() {
        return new RecordFragment();
    }

    /**
     * Maps a selector position to the status string sent to the server: 0 gives "3", 1 gives "1"
     * and 2 gives "0". Any other position leaves the filter unchanged. It does not reload, so call
     * refresh afterwards.
     */
    public void setStatusFilter(int position) {
        switch (position) {
            case 0:
                statusFilter = "3";
                break;
            case 1:
                statusFilter = "1";
                break;
            case 2:
                statusFilter = "0";
                break;
            default:
                break;
        }
    }

    @Override
    public void setPresenter(RecordContract.RecordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showRecords(List<InviteRecordList> records, int total) {
        // Only a page-1 response clears the old rows; later pages are appended.
        if (page == 1) {
            this.records.clear();
        }
        this.records.addAll(records);
        // For example, total 30 with pages of 20 gives 20 and then 30 rows, so the second page
        // sets noMore. A failed call passes total 0, which also sets it.
        this.noMore = this.records.size() >= total;
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void loadMore() {
        // Incremented before the request, so the response is treated as a later page and appended.
        page++;
        presenter.loadRecords(String.valueOf(page), dateFilter, statusFilter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, which runs once per fragment, so the rows and adapter persist when
        // the view is rebuilt.
        records = new ArrayList<>();
        adapter = new RecordAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_invite_bottom, container, false);
        recyclerView = view.findViewById(R.id.rv_invite);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Keeps the rows' child views from taking focus.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every new view reloads page 1 with the current filters.
        refresh();
    }

    public void setDateFilter(String dateFilter) {
        this.dateFilter = dateFilter;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The filters are read at this moment, so set them before calling this.
     */
    public void refresh() {
        page = 1;
        presenter.loadRecords(String.valueOf(page), dateFilter, statusFilter);
    }

    private class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView accountView;
        TextView timeView;
        TextView statusView;
        TextView modeView;

        RecordViewHolder(View view) {
            super(view);
            accountView = view.findViewById(R.id.tv_account);
            timeView = view.findViewById(R.id.tv_time);
            modeView = view.findViewById(R.id.tv_mode);
            statusView = view.findViewById(R.id.tv_status);
        }
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // Type 0 is the footer at index records.size(); all earlier indexes are type 1 record
            // rows.
            if (records.size() == position)
                return 0;
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (1 == viewType) {
                return new RecordViewHolder(
                        LayoutInflater.from(getContext())
                                .inflate(R.layout.mine_item_invite_record,
                                        parent, false));
            } else {
                return new FooterViewHolder(
                        LayoutInflater.from(getContext())
                                .inflate(R.layout.layout_footer,
                                        parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (records.size() == position) {
                FooterViewHolder vh = (FooterViewHolder) holder;
                // The footer is told whether all rows are loaded and whether the list is empty,
                // and it receives this fragment as its OnLoadMoreListener.
                vh.bind(holder, noMore, records.size() == 0, RecordFragment.this);
            } else {
                bindItem((RecordViewHolder) holder, position);
            }
        }

        private void bindItem(RecordViewHolder holder, int position) {
            holder.accountView.setText(
                    AppUtils.maskAccount(records.get(position).getUser_account()));
            holder.timeView.setText(records.get(position).getCreate_time());
            holder.modeView.setText(records.get(position).getStatus_level());
            holder.statusView.setText(records.get(position).getInvite_status());
        }

        @Override
        public int getItemCount() {
            // One slot beyond the rows is kept for the footer, so an empty list still shows it.
            return records.size() + 1;
        }
    }
}
