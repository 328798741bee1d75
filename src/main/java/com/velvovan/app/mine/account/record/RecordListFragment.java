/*
 * Shows one tab's paged list of records for a currency and picks its record kind by comparing the
 * type argument with R.string.charging_record. It asks its presenter for a page once its view
 * exists. The footer's load-more callback increments page and asks for the next one. showRecords
 * replaces the rows on page 1 and appends on later pages. The adapter reserves one position past
 * the records for the RefreshLayout footer, which is told noMore and whether the list is empty.
 */
package com.velvovan.app.mine.account.record;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.SpaceItemDecoration;
import com.velvovan.app.mine.bean.RecordListBean;
import com.velvovan.app.widget.RefreshLayout;

import java.util.ArrayList;

/**
 * 充币提币记录page
 */
public class RecordListFragment extends BaseFragment implements RecordListContract.View, RefreshLayout.OnLoadMoreListener{

    private RecordListContract.Presenter presenter;

    private RecyclerView recyclerView;
    private RecordListAdapter adapter;

    private int currencyId;
    private boolean charging; // 是否是充币
    private ArrayList<RecordListBean> records;
    private boolean noMore;
    /**
     * The page is 1-based and holds the latest requested page; onLoadMore increments it before
     * calling the presenter, so showRecords compares against the page last asked for.
     */
    private int page = 1;

    public static RecordListFragment newInstance(int currencyId, String type) {

        Bundle args = new Bundle();
        args.putInt("currency", currencyId);
        args.putString("type", type);

        RecordListFragment fragment = new RecordListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(RecordListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Clearing on page 1 stops a reload from duplicating rows; later pages are appended, so page
     * 2's items follow page 1's.
     */
    @Override
    public void showRecords(ArrayList<RecordListBean> items, boolean noMore){
        this.noMore = noMore;
        if (page == 1){
            records.clear();
        }
        records.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onLoadMore() { // 加载更多
        page++;
        presenter.loadRecords(currencyId, page, charging);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currencyId = getArguments().getInt("currency");
        String type = getArguments().getString("type");

        // charging is true only on an exact match with that string, so any other title lists
        // withdrawal records.
        charging = getString(R.string.charging_record).equals(type);

        adapter = new RecordListAdapter();
        records = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_record_list, container, false);

        recyclerView = view.findViewById(R.id.rv_record);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.dp_2)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The request is made here, not in onResume, so it runs once per created view, and the
        // adapter built in onCreate is already attached when showRecords arrives. It starts again
        // at page 1, so a recreated view replaces the kept records instead of appending a page twice.
        page = 1;
        presenter.loadRecords(currencyId, page, charging);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

        }
    }

    private class RecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 is a record row, and the only other type getItemViewType returns is 0, which
            // gets the footer layout.
            if (1 == viewType){ // 普通条目
                return new RecordItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.mine_item_record_list, parent, false));
            }
            return new RefreshLayout.FooterViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_footer, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The position equal to records.size() is the extra footer slot; with 3 records,
            // positions 0 to 2 are rows and 3 is the footer.
            if (records.size() == position){
                ((RefreshLayout.FooterViewHolder)holder).bind(holder, noMore, records.size() == 0, RecordListFragment.this);
            }else {
                bindItem((RecordItemHolder)holder, position);
            }
        }

        private void bindItem(RecordItemHolder holder, int position){

            // create_time is split at spaces into a day part and a time part; with no space the
            // whole string goes to tvDay and tvTime is not set.
            String[] part = records.get(position).getCreate_time().split(" ");
            holder.tvDay.setText(part[0]);
            if (part.length > 1 && !TextUtils.isEmpty(part[1])){
                holder.tvTime.setText(part[1]);
            }
            holder.tvQuotes.setText(records.get(position).getAmount());

            String status;
            // Each status branch sets both colour and text: colorYellow for failure, colorAccent
            // for completed and colorCC while confirming.
            if (charging){
                // 充币: 1 确认中, 0 失败, 其他 完成
                if (1 != records.get(position).getStatus()){
                    if (records.get(position).getStatus() == 0){
                        holder.tvStatus.setTextColor(getResources().getColor(R.color.colorYellow));
                        status = getString(R.string.charg_failure);
                    }else {
                        holder.tvStatus.setTextColor(getResources().getColor(R.color.colorAccent));
                        status = getString(R.string.charg_completed);
                    }
                }else {
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.colorCC));
                    status = getString(R.string.confirming);
                }
            }else {
                // 提币: 4 确认中, 5 或 2 失败, 其他 完成
                if (4 != records.get(position).getStatus()){
                    if (5 == records.get(position).getStatus() || 2 == records.get(position).getStatus()){
                        holder.tvStatus.setTextColor(getResources().getColor(R.color.colorYellow));
                        status = getString(R.string.failure);
                    }else {
                        holder.tvStatus.setTextColor(getResources().getColor(R.color.colorAccent));
                        status = getString(R.string.completed);
                    }
                }else {
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.colorCC));
                    status = getString(R.string.confirming);
                }
            }

            holder.tvStatus.setText(status);
        }

        @Override
        public int getItemViewType(int position) {
            if (records.size() == position){
                return 0; // footer
            }
            return 1;
        }

        @Override
        public int getItemCount() {
            // The count is one more than the records, so the footer shows even with no records,
            // when it is told the list is empty.
            return records.size() + 1;
        }
    }

    private class RecordItemHolder extends RecyclerView.ViewHolder{

        private TextView tvDay;
        private TextView tvTime;
        private TextView tvQuotes;
        private TextView tvStatus;

        RecordItemHolder(View itemView) {
            super(itemView);

            tvDay = itemView.findViewById(R.id.tv_day);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvQuotes = itemView.findViewById(R.id.tv_quotes);
            tvStatus = itemView.findViewById(R.id.tv_status);
        }
    }

}
