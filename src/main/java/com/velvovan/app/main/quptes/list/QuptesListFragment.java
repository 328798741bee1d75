/*
 * Shows the market list in a RecyclerView and lets the user open a market's details or flip its
 * favourite flag. showMarkets copies each pushed list into the shared markets list, which the
 * inner adapter reads directly, so the adapter never holds its own copy. A favourite tap sets
 * ignoreUpdates, writes the new flag into that list, and asks the presenter to save it. Pushed
 * lists are then dropped until onFavDone clears the flag, so a refresh cannot overwrite the
 * checkbox during the request. markets and adapter are created in onCreate, so showMarkets must
 * not run before it.
 */
package com.velvovan.app.main.quptes.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.main.bean.MarketBean;
import com.velvovan.app.main.quptes.QuptesItemHolder;
import com.velvovan.app.main.quptes.details.QuptesDetailsActivity;
import com.velvovan.app.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Display list.
 */

public class QuptesListFragment extends BaseFragment implements QuptesListContract.QuptesListView {

    private List<MarketBean> markets;
    private MarketAdapter adapter;
    private RecyclerView quptesList;
    private QuptesListContract.QuptesListPresenter presenter;
    /**
     * True from a favourite tap until the presenter calls onFavDone; while it is set, showMarkets
     * discards incoming data.
     */
    private boolean ignoreUpdates = false;

    public QuptesListFragment() {
    }

    public static QuptesListFragment newInstance() {
        return new QuptesListFragment();
    }

    @Override
    public void onFavDone() {
        ignoreUpdates = false;
    }

    @Override
    public void setPresenter(QuptesListContract.QuptesListPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Replaces the contents rather than the field because the adapter reads markets directly; the
     * caller's items are copied in, so later changes to that list are not shown.
     */
    public void showMarkets(List<MarketBean> markets) {
        if (ignoreUpdates) {
            return;
        }
        this.markets.clear();
        this.markets.addAll(markets);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isViewAttached() {
        return isAdded();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView so data and adapter outlive view recreation;
        // each new RecyclerView is simply attached to the same adapter.
        markets = new ArrayList<>();
        adapter = new MarketAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_fragment_quptes_list, container, false);
        quptesList = rootView.findViewById(R.id.rlv_quptes);
        quptesList.setAdapter(adapter);
        quptesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Item views do not take focus themselves.
        quptesList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private class MarketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return markets.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((QuptesItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QuptesItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.main_item_quptes,
                    parent, false), true);
        }

        private void bindItem(QuptesItemHolder holder, int position) {
            MarketBean market = markets.get(position);
            // Default item views
            holder.nameText.setText(market.getTradeCurrency() + "/" + market.getMainCurrency());
            holder.ratioText.setText(market.getPrice());
            holder.changeText.setText(market.getUpsAndDowns());
            holder.priceText.setText(market.getExChangeRate());
            holder.amountText.setText(market.getTwentyFourHoursAmount());
            // The first character of the change text selects the state that ViewUtils uses for the
            // background, so that text must be non-empty.
            ViewUtils.setBackgroundByState(getContext(), holder.changeText,
                    market.getUpsAndDowns().substring(0, 1));
            // Additional views for quptes list
            holder.checkBox.setChecked(market.getFlagFav() == 1);
            // Opens details with the displayed pair label as title, plus the relation id and
            // whether the market is a favourite; QuptesDetailsActivity reads these extras under
            // the same keys.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent details = new Intent(getContext(), QuptesDetailsActivity.class);
                    details.putExtra("title", holder.nameText.getText());
                    details.putExtra("relationId", market.getCurrencyRelationId());
                    details.putExtra("isOptional", market.getFlagFav() == 1);
                    startActivity(details);
                }
            });
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A CheckBox has already toggled its checked state before this listener runs,
                    // so when logged out the tap is undone by flipping the state back.
                    if (!OneApplication.getInstance().isLoggedIn()) {
                        // Reset.
                        holder.checkBox.setChecked(!holder.checkBox.isChecked());
                        return;
                    }
                    // Set before the request so no list pushed while it is pending can reset this
                    // row; the flag is also written into the shared list so a rebind shows the new
                    // state.
                    ignoreUpdates = true;
                    markets.get(position).setFlagFav(holder.checkBox.isChecked() ? 1 : 0);
                    presenter.addFav(market.getCurrencyRelationId());
                }
            });
        }

    }
}
