/*
 * Shows the price modes in a RecyclerView and puts a check mark on the row whose id equals
 * selectedId. Once the view exists it asks the presenter to load the modes, and the presenter
 * answers through showPriceModes. Tapping a row hands that row's bean to
 * presenter.selectPriceMode, and the presenter then calls setSelectedId, showError or close. The
 * inner adapter and view holder read the fragment's priceModes, selectedId and presenter fields
 * directly.
 */
package com.velvovan.app.mine.settings.valuation;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.bean.PriceModeBean;
import com.velvovan.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PriceModeFragment extends BaseFragment implements ValuationContract.ValuationView {
    private RecyclerView recyclerView;
    private ValuationContract.ValuationPresenter presenter;
    private PriceModeAdapter adapter;

    /**
     * The adapter reads from this list; it is created in onCreate, so it exists before
     * onCreateView attaches the adapter.
     */
    private List<PriceModeBean> priceModes;
    /**
     * Id of the row that shows the check mark; it stays 0 until the presenter supplies a value.
     */
    private int selectedId = 0;

    public static PriceModeFragment newInstance() {
        return new PriceModeFragment();
    }

    @Override
    public void close() {
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void setSelectedId(int priceModeId) {
        // Only stores the id; rows already on screen show the new mark the next time they are
        // bound.
        selectedId = priceModeId;
    }

    @Override
    public void setPresenter(ValuationContract.ValuationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(String tips) {
        showToast(tips);
    }

    @Override
    public void showPriceModes(List<PriceModeBean> priceModeList, int currentId) {
        // selectedId is set before the refresh so that every rebound row compares against the new
        // current id.
        selectedId = currentId;
        priceModes.addAll(priceModeList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isActive() {
        // isAdded turns false once the fragment is detached, so presenter callbacks can skip view
        // updates after the screen is gone.
        return isAdded();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        priceModes = new ArrayList<>();
        adapter = new PriceModeAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mine_fragment_valuation, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlv_valua);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must already be set through setPresenter by now, otherwise this call
        // throws NullPointerException.
        presenter.loadPriceModes();
    }

    private class PriceModeViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView checkView;
        RelativeLayout itemLayout;

        PriceModeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            checkView = (ImageView) itemView.findViewById(R.id.iv_check);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        }
    }

    private class PriceModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return priceModes.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder returns only PriceModeViewHolder
            // instances.
            bindItem((PriceModeViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PriceModeViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.mine_item_valuation, parent, false));
        }

        private void bindItem(PriceModeViewHolder holder, int position) {
            final PriceModeBean priceModeBean = priceModes.get(position);
            holder.nameView.setText(AppUtils.wrapInParens(priceModeBean.getName(), priceModeBean.getMark()));
            // Only the row whose id equals selectedId shows the check; with selectedId 2 and rows
            // with ids 1, 2 and 3, only the middle row shows it. GONE also frees the image's
            // space.
            if (selectedId == priceModeBean.getId())
                holder.checkView.setVisibility(View.VISIBLE);
            else
                holder.checkView.setVisibility(View.GONE);
            // The listener is set on every bind because holders are recycled across positions; the
            // final priceModeBean ties each listener to the bean of its current row.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.selectPriceMode(priceModeBean);
                }
            });
        }
    }
}
