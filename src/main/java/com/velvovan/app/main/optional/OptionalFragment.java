/*
 * Shows a list of markets in a RecyclerView and lets the user pick one for the host MainActivity.
 * The inner adapter reads straight from the fragment's markets list, so updateMarkets only has to
 * refill that list and notify the adapter. Tapping a row calls the activity's loadTransactionsFor
 * with the market's currency relation id and then its closeDrawer. onCreate must run before
 * onCreateView, because the adapter it creates is attached to the RecyclerView there. The
 * presenter is stored but never called.
 */
package com.velvovan.app.main.optional;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.main.MainActivity;
import com.velvovan.app.main.bean.MarketBean;
import com.velvovan.app.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment Class.
 */
public class OptionalFragment extends BaseFragment implements OptionalContract.View {

    private RecyclerView recyclerView;
    private OptionalAdapter adapter;

    private OptionalContract.Presenter presenter;

    /**
     * Set once in onCreate by casting the host activity, so this fragment only works inside
     * MainActivity.
     */
    private MainActivity activity;
    /**
     * Backing list for the adapter, which reads it for both size and items; it is refilled in
     * place rather than replaced.
     */
    private List<MarketBean> markets;

    public OptionalFragment() {
    }

    public static OptionalFragment newInstance() {
        return new OptionalFragment();
    }

    @Override
    public void setPresenter(OptionalContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        activity = (MainActivity) getActivity();
        // The list and adapter are created once per fragment instance, so a view rebuilt by
        // onCreateView gets the same adapter and data again.
        markets = new ArrayList<>();
        adapter = new OptionalAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_quptes_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rlv_quptes);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Child views of the list cannot take focus; only the RecyclerView itself can.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return view;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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


    /**
     * Copies the given items into the shared list and then refreshes every row; a null argument
     * makes addAll throw.
     */
    public void updateMarkets(List<MarketBean> markets) {
        this.markets.clear();
        this.markets.addAll(markets);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isActive() {
        // The view counts as active only while the fragment is added to an activity.
        return isAdded();
    }

    private class OptionalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same menu item layout, whatever the viewType.
            return new OptionalItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.main_item_menu, parent, false));
        }

        @Override
        public int getItemCount() {
            return markets.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((OptionalItemHolder) holder, position);
        }

        private void bindItem(OptionalItemHolder holder, int position) {
            final MarketBean market = markets.get(position);
            holder.nameText.setText(market.getTradeCurrency() + "/" + market.getMainCurrency());
            holder.changeText.setText(market.getUpsAndDowns());
            holder.priceText.setText(market.getPrice());
            // Passes only the first character of the change text as the colour state, so "-1.2%"
            // passes "-"; an empty change string makes substring throw.
            ViewUtils.setTextColorByState(getContext(), holder.changeText, market.getUpsAndDowns().substring(0, 1));
            holder.menuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The relation id is turned into a String before it is handed to the activity.
                    activity.loadTransactionsFor(String.valueOf(market.getCurrencyRelationId())); //装载交易数据
                    activity.closeDrawer();
                }
            });
        }
    }

    /**
     * Holds the four views of one row, looked up once when the row view is created.
     */
    class OptionalItemHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView priceText;
        public TextView changeText;
        public RelativeLayout menuLayout;

        OptionalItemHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            changeText = (TextView) itemView.findViewById(R.id.tv_change);
            menuLayout = (RelativeLayout) itemView.findViewById(R.id.rl_menu);
        }
    }
}
