/*
 * Displays one trading pair's details: live price figures, a list of recent deals and a chart page
 * in a WebView, plus favourite, buy and sell controls. Arguments from newInstance are read in
 * onCreate, together with the mark stored under "favSet" in preferences. The lifecycle drives the
 * presenter: onResume connects the socket for relationId and mark, onPause disconnects it, and
 * while the socket is open the presenter pushes showDetail and showDeals. Buy and sell do not
 * trade here; they broadcast the choice and close the hosting activity.
 */
package com.velvovan.app.main.quptes.details;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.main.bean.RealTimeOrderBean;
import com.velvovan.app.main.bean.RelationDetailBean;
import com.velvovan.app.mine.bean.FavSetBean;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.utils.PreferenceHelper;
import com.velvovan.app.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class QuptesDetailsFragment extends BaseFragment implements QuptesDetailsContract.QuptesDetailsView {

    private RecyclerView dealsList;
    private List<RealTimeOrderBean> deals;
    private OrderAdapter dealAdapter;
    private QuptesDetailsContract.QuptesDetailsPresenter presenter;
    /**
     * Pair title such as "BTC/CNY"; split on "/", it gives the quantity currency first and the
     * price currency second.
     */
    private String currencyRelation;
    private String relationId;
    /**
     * Taken from the saved favSet in onCreate and sent to the socket subscription as
     * legalCurrency; it stays null when no favSet is saved.
     */
    private String mark;
    private boolean isOptional;
    private CheckBox optionalCheckBox;
    private TextView priceView;
    private TextView legalView;
    private TextView upDownView;
    private TextView highView;
    private TextView lowView;
    private TextView amountView;
    private TextView priceListView;
    private TextView quantityListView;
    private WebView webView;

    public QuptesDetailsFragment() {
    }

    /**
     * currencyRelation is stored as the "relation" argument; the list screen passes its
     * "trade/main" label here.
     */
    public static QuptesDetailsFragment newInstance(String relationId, String currencyRelation, boolean isOptional) {
        Bundle args = new Bundle();
        args.putString("relation", currencyRelation);
        args.putString("relationId", relationId);
        args.putBoolean("isOptional", isOptional);
        QuptesDetailsFragment fragment = new QuptesDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends an app-local "main" broadcast with main="business", the relation id and the business
     * type, then finishes the activity. The fragment must still be attached, or getActivity
     * returns null.
     */
    private void sendBusiness(String businessType) {
        Intent intent = new Intent();
        intent.setAction("main");
        intent.putExtra("main", "business");
        intent.putExtra("relationId", relationId);
        intent.putExtra("businessType", businessType);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        getActivity().finish();
    }

    /**
     * The label follows the checkbox's current state, so this must be called after every state
     * change.
     */
    private void updateOptionalText() {
        if (optionalCheckBox.isChecked()) {
            optionalCheckBox.setText(getString(R.string.added));
        } else {
            optionalCheckBox.setText(getString(R.string.add_optional));
        }
    }

    @Override
    public void showDetail(RelationDetailBean detail) {
        // The colour for both the price and the change views is chosen by the first character of
        // the change string.
        ViewUtils.setTextColorByState(getContext(), priceView, detail.getUpsAndDowns().substring(0, 1));
        ViewUtils.setTextColorByState(getContext(), upDownView, detail.getUpsAndDowns().substring(0, 1));
        priceView.setText(detail.getNewTradePrice());
        // Shows the legal-currency value after an approximately-equal sign, as a rough conversion.
        legalView.setText(" \u2248 " + detail.getToLegalCurrency());
        upDownView.setText(detail.getUpsAndDowns());
        highView.setText(detail.getMaxPrice());
        lowView.setText(detail.getMinPrice());
        amountView.setText(detail.getTwentyFourHoursAmountToTradeCurrency());
    }

    @Override
    public void setPresenter(QuptesDetailsContract.QuptesDetailsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showDeals(List<RealTimeOrderBean> deals) {
        // Copies into the list that the adapter reads; each push replaces all earlier deals rather
        // than appending to them.
        this.deals.clear();
        this.deals.addAll(deals);
        dealAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isViewAttached() {
        return isAdded();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // By the time onClick runs the CheckBox has already flipped, so the label shows the
            // new state at once and the request goes out without waiting for its result; the box
            // is enabled only when logged in (see onResume).
            case R.id.cb_optional:
                presenter.addFav(relationId);
                updateOptionalText();
                break;
            case R.id.btn_buy:
                sendBusiness("1");
                break;
            case R.id.btn_sell:
                sendBusiness("2");
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currencyRelation = getArguments().getString("relation");
        relationId = getArguments().getString("relationId");
        isOptional = getArguments().getBoolean("isOptional");
        deals = new ArrayList<>();
        dealAdapter = new OrderAdapter();
        // Read through the application context, so the preference lookup does not depend on this
        // fragment's context.
        FavSetBean favSet = PreferenceHelper.getInstance(OneApplication.getInstance()
                .getApplicationContext())
                .getObject("favSet", FavSetBean.class);
        if (favSet != null) {
            mark = favSet.getMark();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_fragment_quptes_details, container, false);
        optionalCheckBox = rootView.findViewById(R.id.cb_optional);
        webView = rootView.findViewById(R.id.wv_details);
        dealsList = rootView.findViewById(R.id.rlv_deal);
        priceView = rootView.findViewById(R.id.tv_price);
        legalView = rootView.findViewById(R.id.tv_legal);
        upDownView = rootView.findViewById(R.id.tv_up_down);
        highView = rootView.findViewById(R.id.tv_high);
        lowView = rootView.findViewById(R.id.tv_low);
        amountView = rootView.findViewById(R.id.tv_amount);
        priceListView = rootView.findViewById(R.id.tv_price_list);
        quantityListView = rootView.findViewById(R.id.tv_quantity_list);

        // The initial state comes from the isOptional argument, so it matches the flag on the list
        // row that opened this screen.
        optionalCheckBox.setChecked(isOptional);
        updateOptionalText();
        optionalCheckBox.setOnClickListener(this);

        rootView.findViewById(R.id.btn_buy).setOnClickListener(this);
        rootView.findViewById(R.id.btn_sell).setOnClickListener(this);

        // ################### Webview chart. ###################
        dealsList.setNestedScrollingEnabled(false);
        dealsList.setAdapter(dealAdapter);
        dealsList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Item views do not take focus themselves.
        dealsList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Width and height both use the screen width, so the chart area is a full-width square.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.getScreenWidth(getContext()));
        webView.setLayoutParams(linearParams);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is on for the chart page and is switched off again in onStop.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        // 70% zoom out display.
        webView.setInitialScale(70);
        // Chart background transparent.
        webView.setBackgroundColor(0);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(webSettings.getMixedContentMode());
        }
        if (Build.VERSION.SDK_INT >= 19) {
            // Cached resources are used whenever present, even when expired; the network is used
            // only when nothing is cached.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // "BTC/CNY".
        String[] relation = currencyRelation.split("/");
        // For "BTC/CNY" the price column is labelled with "CNY" and the quantity column with
        // "BTC"; the title must contain "/".
        priceListView.setText(AppUtils.wrapInParens(getString(R.string.price), relation[1]));
        quantityListView.setText(AppUtils.wrapInParens(getString(R.string.quantity), relation[0]));
        // ################### Webview chart end. ###################

        webView.post(new Runnable() {
            @Override
            public void run() {
                // Defer loading until webview complete initialize.
                webView.loadUrl("https://mobiletv.quotes.example?currencyRelation=" + currencyRelation);
            }
        });
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the live feed whenever the screen leaves the foreground; onResume reopens it.
        presenter.disconnectSocket();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login can change while the screen is paused, so the favourite box is enabled or disabled
        // again on every resume.
        optionalCheckBox.setEnabled(OneApplication.getInstance().isLoggedIn());
        // Page scripts stopped in onStop run again.
        webView.getSettings().setJavaScriptEnabled(true);
        // Reconnects with the same relation and mark each time; the presenter reuses its socket
        // and subscribes once the connection opens.
        presenter.connectSocket(relationId, mark);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops page scripts while the screen is not visible.
        webView.getSettings().setJavaScriptEnabled(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private class OrderViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        TextView typeView;
        TextView priceView;
        TextView quantityView;

        OrderViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            typeView = itemView.findViewById(R.id.tv_type);
            priceView = itemView.findViewById(R.id.tv_price);
            quantityView = itemView.findViewById(R.id.tv_quantity);
        }
    }

    private class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return deals.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((OrderViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OrderViewHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.main_item_quptes_details, parent, false));
        }

        private void bindItem(OrderViewHolder holder, int position) {
            RealTimeOrderBean order = deals.get(position);
            holder.timeView.setText(order.getCreateTime());
            holder.priceView.setText(order.getPrice());
            holder.quantityView.setText(order.getAmount());
            // Type 1 is shown as buy in green; every other value, not just 2, is shown as sell in
            // red.
            if (1 == order.getnBusinessType()) {
                holder.typeView.setText(getString(R.string.buy));
                holder.typeView.setTextColor(getResources().getColor(R.color.colorGreen));
            } else {
                holder.typeView.setText(getString(R.string.sell));
                holder.typeView.setTextColor(getResources().getColor(R.color.colorRed));
            }
        }
    }
}
