/*
 * Shows the user's currency address groups, one row each with its mark and total. Tapping a row
 * opens AddressListActivity with that row's mark and currency id as extras. The presenter is
 * supplied from outside through attachPresenter, and start is called on every resume. It answers
 * through showAddresses, which replaces the list contents, and hideLoading. The adapter and its
 * backing list are created in onCreate, before any view exists, so the adapter always reads the
 * same list the fragment changes.
 */
package com.velvovan.app.mine.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.address.list.AddressListActivity;
import com.velvovan.app.mine.bean.AddressBean;

import java.util.ArrayList;
import java.util.List;

public class AddressFragment extends BaseFragment implements AddressContract.View {

    /**
     * Set by attachPresenter, which has to happen before onResume; otherwise presenter.start
     * throws a NullPointerException.
     */
    private AddressContract.Presenter presenter;
    private RecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private AddressAdapter adapter;
    /**
     * The single list the adapter reads from. It is changed in place and never reassigned, so the
     * adapter keeps seeing the current data.
     */
    private List<AddressBean> addresses;

    public static AddressFragment newInstance() {
        return new AddressFragment();
    }

    /***
     * hide loading view
     */
    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void attachPresenter(AddressContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showAddresses(List<AddressBean> addressBeans) {
        // Clearing before adding replaces the old rows, so a fetch on each resume does not
        // duplicate them. An empty response leaves an empty list.
        addresses.clear();
        addresses.addAll(addressBeans);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isActive() {
        // isAdded turns false once the fragment is detached, which lets the presenter ignore
        // responses that arrive late.
        return isAdded();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new AddressAdapter();
        addresses = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_address, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_address);
        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_load);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetching again on every resume refreshes the totals when the user comes back from the
        // per-currency list.
        presenter.start();
    }

    private class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, quantityText;
        RelativeLayout itemLayout;

        AddressViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            quantityText = (TextView) itemView.findViewById(R.id.tv_quantity);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_address);
        }
    }

    private class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The click listener reads addresses.get(i) when the row is clicked, not when it is bound.
         * It therefore uses whatever item is at position i at that moment.
         */
        private void bindItem(AddressViewHolder viewHolder, final int i) {
            viewHolder.nameText.setText(addresses.get(i).getMark());
            viewHolder.quantityText.setText(String.valueOf(addresses.get(i).getTotal()));
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), AddressListActivity.class);
                    intent.putExtra("title", addresses.get(i).getMark());
                    // The currency id is converted with String.valueOf, so it travels as a String
                    // extra.
                    intent.putExtra("currency_id", String.valueOf(addresses.get(i).getCurrency_id()));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return addresses.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns an AddressViewHolder,
            // whatever the view type.
            bindItem((AddressViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new AddressViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.mine_item_address, parent, false));
        }
    }

}
