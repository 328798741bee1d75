/*
 * Shows a paged list of commission records, with a footer row after the rows that drives loading
 * more. The fragment keeps the page number, two filter strings and the rows loaded so far. refresh
 * and loadMore pass these to the presenter, which answers through showRecords. Page 1 replaces the
 * rows, later pages append, and noMore is recomputed from the server total each time. setPresenter
 * must run before the view is created, because onViewCreated calls refresh at once.
 */
package com.velvovan.app.mine.invite.commission;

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
import com.velvovan.app.mine.bean.InviteRebirthList;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.widget.FooterViewHolder;
import com.velvovan.app.widget.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 佣金/返利
 */
public class CommissionFragment extends BaseFragment
        implements CommissionContract.CommissionView, OnLoadMoreListener {

    /**
     * Set from outside through setPresenter, and used by refresh and loadMore without a null
     * check.
     */
    private CommissionContract.CommissionPresenter presenter;
    private RecyclerView recyclerView;
    /**
     * Rows of all pages loaded so far, in arrival order. It is created in onCreate, so it exists
     * before any response arrives.
     */
    private List<InviteRebirthList> records;
    private CommissionAdapter adapter;
    /**
     * One-based index of the page last requested. loadMore raises it before sending, and refresh
     * resets it to 1.
     */
    private int page = 1;
    private String commissionTime = "0";
    private String commissionStatus = "0";
    /**
     * True once the loaded row count reaches the server total; it is handed to the footer.
     */
    private boolean noMore;

    public static CommissionFragment newInstance() {
        return new CommissionFragment();
    }

    @Override
    public void setPresenter(CommissionContract.CommissionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showRecords(List<InviteRebirthList> records, int total) {
        // Page 1 comes from refresh, so rows loaded under earlier filters are dropped rather than
        // kept.
        if (page == 1) {
            this.records.clear();
        }
        // For example, with total 45 and pages of 20, the size goes 20, 40, 45, so noMore first
        // becomes true after the third page.
        this.records.addAll(records);
        // A failed call passes total 0, which sets noMore to true, since size is never below zero.
        this.noMore = this.records.size() >= total;
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void loadMore() {
        // The page is advanced before the request, so the response arrives with page above 1 and
        // is appended.
        page++;
        presenter.loadRecords(String.valueOf(page), commissionTime, commissionStatus);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are created here rather than in onCreateView, since onCreate runs once per
        // fragment, so the rows and adapter outlive a rebuilt view.
        records = new ArrayList<>();
        adapter = new CommissionAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_invite_bottom, container, false);
        recyclerView = view.findViewById(R.id.rv_invite);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view loads page 1 again with the current filters.
        refresh();
    }

    /**
     * The filter setters only store the value; call refresh afterwards for it to reach the server.
     */
    public void setCommissionTime(String commissionTime) {
        this.commissionTime = commissionTime;
    }

    public void setCommissionStatus(String commissionStatus) {
        this.commissionStatus = commissionStatus;
    }

    public void refresh() {
        page = 1;
        presenter.loadRecords(String.valueOf(page), commissionTime, commissionStatus);
    }

    /**
     * Holds the six text views of one record row, looked up once when the row is inflated.
     */
    private class CommissionViewHolder extends RecyclerView.ViewHolder {
        TextView accountView;
        TextView timeView;
        TextView statusView;
        TextView methodView;
        TextView commissionView;
        TextView unitView;

        CommissionViewHolder(View view) {
            super(view);
            accountView = view.findViewById(R.id.tv_account);
            timeView = view.findViewById(R.id.tv_time);
            methodView = view.findViewById(R.id.tv_method);
            commissionView = view.findViewById(R.id.tv_commission);
            statusView = view.findViewById(R.id.tv_status);
            unitView = view.findViewById(R.id.tv_commission_unit);
        }
    }

    /**
     * Always has one position after the rows for the footer, even when no rows are loaded.
     */
    private class CommissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // View type 0 marks the footer at index records.size(); every other position is type
            // 1, a record row.
            if (records.size() == position)
                return 0;
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (1 == viewType) {
                return new CommissionViewHolder(
                        LayoutInflater.from(getContext())
                                .inflate(R.layout.mine_item_invite_rebirth,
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
                // The footer gets the no-more flag, whether the list is empty, and this fragment
                // as its OnLoadMoreListener.
                FooterViewHolder vh = (FooterViewHolder) holder;
                vh.bind(holder, noMore, records.size() == 0, CommissionFragment.this);
            } else {
                bindItem((CommissionViewHolder) holder, position);
            }
        }

        /**
         * Each row shows the invited account masked, the commission as a plain decimal,
         * and the unit label followed by a colon.
         */
        private void bindItem(CommissionViewHolder holder, int position) {
            holder.accountView.setText(
                    AppUtils.maskAccount(records.get(position).getBeInvitedUserAccount()));
            holder.timeView.setText(records.get(position).getCommissionDiscountTime());
            holder.methodView.setText(records.get(position).getInviteType());
            holder.statusView.setText(records.get(position).getCommissionDiscountStatus());
            holder.commissionView.setText(
                    AppUtils.formatDouble(records.get(position).getCommission()));
            holder.unitView.setText(
                    AppUtils.wrapInParens(getString(R.string.commission),
                            records.get(position).getDiscountRebateCurrencyUnit()) + ":");
        }

        @Override
        public int getItemCount() {
            // The +1 is the footer, so with no records the list shows the footer alone.
            return records.size() + 1;
        }
    }
}
