/*
 * Drives the order screen, which has two tabs (current and history orders) and one filter panel
 * shared by both. Each tab is its own fragment with its own presenter. Opening the panel copies
 * the selected tab's FilterBean into the form, and confirming builds a new FilterBean from the
 * form, hands it to that tab and triggers its refresh. Until confirm is pressed, the form's state
 * lives only in businessType and the input widgets. The payment-currency dropdown is filled by
 * this fragment's presenter, whose start runs on resume while no currencies are held.
 */
package com.velvovan.app.mine.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.base.TabPagerAdapter;
import com.velvovan.app.mine.bean.FilterBean;
import com.velvovan.app.mine.bean.PayCurrencyBean;
import com.velvovan.app.mine.order.current.OrderCurrentFragment;
import com.velvovan.app.mine.order.current.OrderCurrentPresenter;
import com.velvovan.app.mine.order.history.HistoryFragment;
import com.velvovan.app.mine.order.history.HistoryPresenter;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment implements OrderContract.View {

    /**
     * Set by OrderPresenter's constructor through setPresenter. onResume calls it, so it must be
     * bound before the fragment resumes.
     */
    private OrderContract.Presenter presenter;

    private LinearLayout filterLayout;
    private EditText currencyInput;
    private TextView currencyText;
    private RadioButton allRadio;
    private RadioButton buyRadio;
    private RadioButton sellRadio;

    private ArrayList<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String[] tabTitles;

    /**
     * Shared by currencyAdapter and the popup's item click handler; a popup position indexes
     * straight into this list.
     */
    private List<PayCurrencyBean> currencies;
    private CurrencyAdapter currencyAdapter;
    private ListPopupWindow currencyPopup;

    private OrderCurrentFragment currentFragment;
    private HistoryFragment historyFragment;

    /**
     * Trade direction held by the form: "3" is all, "1" is buy and "2" is sell, as the radio
     * handlers set it. It reaches a tab only when confirm is pressed.
     */
    private String businessType;

    public static OrderFragment newInstance() {
        return new OrderFragment();
    }

    @Override
    public void setPresenter(OrderContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showCurrencies(List<PayCurrencyBean> currencies) {
        // Appends rather than replaces. onResume only requests currencies when the list is empty,
        // so a normal load fills it once.
        this.currencies.addAll(currencies);
        currencyAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left:
                getActivity().finish();
                break;
            case R.id.tv_filter:
                FilterBean filter;
                AppUtils.logInfo("OrderFragment", "筛选");
                // Tab 0 is the current-orders page and any other position is history, matching the
                // order in which onCreate added the fragments.
                if(tabLayout.getSelectedTabPosition() == 0) {
                    filter = currentFragment.getFilter();
                } else {
                    filter = historyFragment.getFilter();
                }
                businessType = filter.getBusinessType();
                currencyInput.setText(filter.getTrade());
                // Any value other than "3" or "1", including null, checks the sell radio.
                if("3".equals(businessType)) {
                    allRadio.setChecked(true);
                } else if("1".equals(businessType)) {
                    buyRadio.setChecked(true);
                } else {
                    sellRadio.setChecked(true);
                }
                // An empty pay value falls back to the first currency's label. With no currencies
                // loaded, the label keeps whatever text it had.
                if(!TextUtils.isEmpty(filter.getPay())) {
                    currencyText.setText(filter.getPay());
                } else if(currencies.size() > 0) {
                    currencyText.setText(currencies.get(0).getLabel());
                }
                // The same button opens and closes the panel. The form is refilled from the tab's
                // filter on every press, so edits that were never confirmed are dropped.
                if(filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.setVisibility(View.GONE);
                    ViewUtils.hideKeyboard(getContext(), currencyInput);
                } else {
                    filterLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_currency:
                currencyPopup.show();
                break;
            // The background view closes the panel without applying anything; only the confirm
            // button builds and applies a filter.
            case R.id.v_bg:
            case R.id.btn_determine:
                if(v.getId() == R.id.btn_determine) {
                    // A new FilterBean is built each time, so the tab's filter is replaced rather
                    // than edited. The pay value is whatever the currency label currently shows.
                    FilterBean newFilter = new FilterBean();
                    newFilter.setBusinessType(businessType);
                    newFilter.setPay(currencyText.getText().toString());
                    newFilter.setTrade(currencyInput.getText().toString());
                    if(tabLayout.getSelectedTabPosition() == 0) {
                        currentFragment.setFilter(newFilter);
                        // Shows the spinner, then onRefresh resets the tab to page 1 and reloads
                        // with the new filter.
                        currentFragment.getRefreshLayout().setRefreshing(true);
                        currentFragment.onRefresh();
                    } else {
                        historyFragment.setFilter(newFilter);
                        historyFragment.getRefreshLayout().setRefreshing(true);
                        historyFragment.onRefresh();
                    }
                }
                filterLayout.setVisibility(View.GONE);
                ViewUtils.hideKeyboard(getContext(), currencyInput);
                break;
            case R.id.btn_reset:
                // Reset only clears the form; the tab keeps its old filter until confirm is
                // pressed.
                businessType = "3";
                currencyInput.setText("");
                allRadio.setChecked(true);
                if(currencies.size() > 0) {
                    currencyText.setText(currencies.get(0).getLabel());
                }
                break;
            case R.id.rb_all:
                businessType = "3";
                break;
            case R.id.rb_buy:
                businessType = "1";
                break;
            case R.id.rb_sell:
                businessType = "2";
                break;
            case R.id.et_currency:
                // Makes the input focusable and focused before asking for the keyboard, so the
                // delayed keyboard opens on this field.
                currencyInput.setFocusable(true);
                currencyInput.setFocusableInTouchMode(true);
                currencyInput.requestFocus();
                ViewUtils.showKeyboardDelayed(getActivity());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title array's order must match the fragments list: current first, history second.
        tabTitles = getResources().getStringArray(R.array.order);
        fragments = new ArrayList<>();
        currentFragment = OrderCurrentFragment.newInstance();
        fragments.add(currentFragment);
        historyFragment = HistoryFragment.newInstance();
        fragments.add(historyFragment);
        // Presenters are built once per fragment instance. They bind themselves to the child
        // fragments through setPresenter before either child is shown.
        new OrderCurrentPresenter(currentFragment, OkHttpUtils.getInstance());
        new HistoryPresenter(historyFragment, OkHttpUtils.getInstance());
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabTitles, fragments);
        // Created before onCreateView so the adapter and popup exist when the view wires them
        // together.
        currencies = new ArrayList<>();
        currencyAdapter = new CurrencyAdapter();
        currencyPopup = new ListPopupWindow(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_order, container, false);
        filterLayout = (LinearLayout) view.findViewById(R.id.ll_filter);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_order);
        viewPager = (ViewPager) view.findViewById(R.id.vp_order);
        currencyInput = (EditText) view.findViewById(R.id.et_currency);
        currencyText = (TextView) view.findViewById(R.id.tv_currency);
        allRadio = (RadioButton) view.findViewById(R.id.rb_all);
        buyRadio = (RadioButton) view.findViewById(R.id.rb_buy);
        sellRadio = (RadioButton) view.findViewById(R.id.rb_sell);
        buyRadio.setOnClickListener(this);
        sellRadio.setOnClickListener(this);
        allRadio.setOnClickListener(this);
        view.findViewById(R.id.btn_reset).setOnClickListener(this);
        view.findViewById(R.id.btn_determine).setOnClickListener(this);
        currencyText.setOnClickListener(this);
        currencyInput.setOnClickListener(this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        view.findViewById(R.id.ibtn_left).setOnClickListener(this);
        view.findViewById(R.id.tv_filter).setOnClickListener(this);
        view.findViewById(R.id.v_bg).setOnClickListener(this);
        // The popup lists currencies below the currency label. Choosing one only changes the
        // label, which is read when the filter is confirmed.
        currencyPopup.setAdapter(currencyAdapter);
        currencyPopup.setAnchorView(currencyText);
        currencyPopup.setAnimationStyle(android.R.style.Animation_Activity);
        currencyPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currencyText.setText(currencies.get(position).getLabel());
                currencyPopup.dismiss();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests currencies only while none are held, so coming back to the screen does not
        // fetch them again. A failed or empty response leaves the list empty, and the request is
        // retried on the next resume.
        if(currencies.size() == 0) {
            presenter.start();
        }
    }

    /**
     * Feeds the currency popup directly from the shared currencies list, using position as the
     * item id.
     */
    private class CurrencyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return currencies.size();
        }

        @Override
        public Object getItem(int position) {
            return currencies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CurrencyHolder holder;
            // Recycles row views: a new row is inflated and its holder stored as the view's tag,
            // and a reused row gets its holder back from that tag.
            if(convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.mine_item_verified_country, parent, false);
                holder = new CurrencyHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CurrencyHolder) convertView.getTag();
            }
            holder.currencyName.setText(currencies.get(position).getLabel());
            return convertView;
        }
    }

    /**
     * Caches only the row's label view; the ViewHolder base serves as a plain holder inside a list
     * adapter.
     */
    private class CurrencyHolder extends RecyclerView.ViewHolder {

        TextView currencyName;

        CurrencyHolder(View itemView) {
            super(itemView);
            currencyName = (TextView) itemView.findViewById(R.id.tv_country);
        }
    }
}
