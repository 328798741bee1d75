/*
 * Lists the saved addresses for one currency in a RecyclerView and lets the user pick, copy or
 * delete them. The fragment holds the single list that the adapter reads directly. The presenter
 * refills it on every onResume and shrinks it after a confirmed delete. Tapping a row either
 * returns the address to the calling activity when isCoin is set, or opens an AddressPopupMenu
 * whose copy and delete callbacks come back here by position. setPresenter must have been called
 * before onResume runs.
 */
package com.velvovan.app.mine.address.list;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.SpaceItemDecoration;
import com.velvovan.app.mine.address.add.AddAddressActivity;
import com.velvovan.app.mine.bean.AddressListBean;
import com.velvovan.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressListFragment extends BaseFragment implements AddressListContract.AddressView
        , AddressPopupMenu.PopupActionListener {

    private LinearLayout loadingLayout;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private Button addButton;

    /**
     * Created once in onCreate and only changed in place (clear, addAll, remove), so the adapter
     * always reads the same instance.
     */
    private List<AddressListBean> addresses;
    private AddressAdapter adapter;
    private String currencyId;
    private boolean isCoin;
    private AddressListContract.AddressPresenter presenter;
    private AddressPopupMenu popupMenu;

    /**
     * Stores the id and flag as arguments so they survive fragment recreation; onCreate reads them
     * back with the same keys.
     */
    public static AddressListFragment newInstance(String currencyId, boolean isCoin) {
        Bundle bundle = new Bundle();
        bundle.putString("currency_id", currencyId);
        bundle.putBoolean("isCoin", isCoin);
        AddressListFragment fragment = new AddressListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setPresenter(AddressListContract.AddressPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on construction through newInstance, which is the only code here that sets these
        // arguments.
        currencyId = getArguments().getString("currency_id");
        isCoin = getArguments().getBoolean("isCoin");
        addresses = new ArrayList<>();
        adapter = new AddressAdapter();
        // The popup holds this fragment as its listener, so copy and delete taps land in
        // copyAddress and deleteAddress below.
        popupMenu = new AddressPopupMenu(getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_address_list, container, false);
        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_load);
        emptyView = (TextView) view.findViewById(R.id.tv_no_data);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_address);
        addButton = (Button) view.findViewById(R.id.btn_add);
        // Clicks go to this fragment's onClick; addButton is also kept as the anchor view for the
        // popup.
        view.findViewById(R.id.btn_add).setOnClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources()
                .getDimensionPixelOffset(R.dimen.dp_2)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from AddAddressActivity.
        presenter.loadAddresses(currencyId);
    }

    @Override
    public void showAddresses(List<AddressListBean> addressList) {
        // Clears and then copies so the adapter's list reference never changes; for example, a
        // reply of 3 beans after 5 old rows leaves exactly 3 rows.
        addresses.clear();
        addresses.addAll(addressList);
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showEmpty() {
        // Shows the empty text only when nothing is loaded, so a failed reload leaves a previously
        // shown list visible without the empty message over it.
        if (addresses.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideEmpty() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        showProgressDialog(true);
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void removeAddress(int position) {
        // Removes by index and redraws every row. When the last row goes, for example index 0 of a
        // one-item list, the list is hidden and the empty text shown.
        addresses.remove(position);
        adapter.notifyDataSetChanged();
        if (addresses.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissProgress() {
        hideProgressDialog();
    }

    @Override
    public void deleteAddress(int position) {
        // The id becomes a string by appending "", and the position travels along so removeAddress
        // can drop that row once the server confirms.
        presenter.deleteAddress(addresses.get(position).getId() + "", position);
    }

    @Override
    public void copyAddress(int position) {
        // Puts the raw address text on the system clipboard, then confirms with a toast.
        ClipboardManager manager = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setText(addresses.get(position).getAddress());
        showToast(getResources().getString(R.string.copy_ready));
    }

    @Override
    public boolean isActive() {
        // Presenter callbacks check this so they skip view updates once the fragment is no longer
        // added to its activity.
        return isAdded();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                AppUtils.logInfo("FundsFragment", "添加地址");
                Intent intent = new Intent(getContext(), AddAddressActivity.class);
                // Only the currency id is passed; any new address appears through the onResume
                // reload when this screen returns.
                intent.putExtra("currency_id", currencyId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Reads the fragment's addresses list directly, so every change to that list is followed by a
     * notify call.
     */
    private class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View holderView = LayoutInflater.from(getContext())
                    .inflate(R.layout.mine_item_address_list, parent, false);
            return new AddressViewHolder(holderView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindItem((AddressViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return addresses.size();
        }

        /**
         * position is captured at bind time and reused by the click listener; every full notify
         * rebinds rows with their current indexes.
         */
        private void bindItem(AddressViewHolder holder, final int position) {
            holder.name.setText(addresses.get(position).getWallet_mark());
            holder.address.setText(addresses.get(position).getAddress());
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In picking mode the tapped address goes back to the caller as the
                    // "addressResult" extra with result code 152, and the activity closes;
                    // otherwise the copy/delete popup opens.
                    if (isCoin) {
                        // Stops a tap that arrives after the fragment has left its activity from
                        // calling setResult on null.
                        if (getActivity() == null) return;
                        Intent intent = new Intent();
                        intent.putExtra("addressResult", addresses.get(position).getAddress());
                        getActivity().setResult(152, intent);
                        getActivity().finish();
                    } else {
                        // addButton serves only as the position anchor for the popup.
                        popupMenu.showPopup(addButton, position);
                    }
                }
            });
        }
    }

    /**
     * Looks up the row's views once per holder so binding does not repeat findViewById.
     */
    private class AddressViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView address;
        RelativeLayout itemLayout;

        AddressViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            address = (TextView) itemView.findViewById(R.id.tv_address);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        }
    }
}
