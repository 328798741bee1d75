/*
 * Hosts one tab per trading currency and feeds live market lists into the list of the selected
 * tab. On resume, and only when the activity's selected tab is 2, it either asks the presenter to
 * load currencies or reconnects for the current tab. showCurrencies then builds one list fragment
 * and list presenter per currency, wires them into the ViewPager and TabLayout, and connects to
 * the first selected currency. The currencies list, fragments and tabs are index-aligned, which
 * lets both tab switches and showMarkets use getSelectedTabPosition. The socket is disconnected on
 * pause and whenever the tab changes, and favMark is sent with each connect.
 */
package com.velvovan.app.main.quptes;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.base.TabPagerAdapter;
import com.velvovan.app.main.MainActivity;
import com.velvovan.app.main.bean.CurrencyListBean;
import com.velvovan.app.main.bean.MarketBean;
import com.velvovan.app.main.quptes.list.QuptesListFragment;
import com.velvovan.app.main.quptes.list.QuptesListPresenterImpl;
import com.velvovan.app.main.quptes.search.SearchActivity;
import com.velvovan.app.mine.bean.FavSetBean;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment Class.
 */
public class QuptesFragment extends BaseFragment implements QuptesContract.View {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private MainActivity activity;
    private QuptesContract.Presenter presenter;

    /**
     * One list fragment per tab, in the same order as currencies; while it is empty, onResume
     * treats the currencies as not yet loaded.
     */
    private ArrayList<Fragment> fragments;
    private String[] marks;
    private TabPagerAdapter pagerAdapter;
    private List<CurrencyListBean> currencies;

    /**
     * Stays null until a saved favSet preference exists; it keeps its old value if the preference
     * later disappears.
     */
    private String favMark; //收藏偏好

    public QuptesFragment() {
    }

    public static QuptesFragment newInstance() {
        return new QuptesFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast once; the fragment depends on MainActivity for getSelectedTab.
        activity = (MainActivity) getActivity();
        fragments = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_quptes, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_quptes);
        viewPager = (ViewPager) view.findViewById(R.id.vp_quptes);
        view.findViewById(R.id.iv_search).setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //重新连接交易对
                QuptesFragment.this.presenter.disconnect();
                // Drops the current subscription, then connects with the id of the newly selected
                // tab's currency; currencies must already be set by showCurrencies.
                QuptesFragment.this.presenter.connectMarket(
                        String.valueOf(currencies.get(tabLayout.getSelectedTabPosition()).getId()),
                        favMark);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return view;
    }

    /**
     * Returns the marks in the same order as the list, one per entry, so they line up with the
     * fragments; an empty list gives an empty array.
     */
    private String[] extractMarks(List<CurrencyListBean> currencies) {
        String[] marks = new String[currencies.size()];
        for (int i = 0; i < currencies.size(); i++) {
            marks[i] = currencies.get(i).getMark();
        }
        return marks;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                //点击搜索按钮
                AppUtils.logInfo("QuptesFragment", "搜索");
                // Opens the search screen; no result is expected back.
                Intent intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the socket here means no market updates arrive while paused; onResume
        // reconnects.
        presenter.disconnect();
    }

    @Override
    public void onResume() {
        super.onResume();
        //加载货币列表
        AppUtils.logError("QuptesFragment", "MainType" + activity.getSelectedTab());
        // Read again on every resume, so a favourite setting changed on another screen takes
        // effect when the user returns.
        FavSetBean favSet = PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext())
                .getObject("favSet", FavSetBean.class);
        if (favSet != null) {
            favMark = favSet.getMark();
        }
        // Nothing is loaded or connected unless the activity's selected tab is 2.
        if (activity.getSelectedTab() == 2) {
            // An empty fragments list means showCurrencies has not run yet; otherwise the socket
            // is reconnected for the tab that is already selected.
            if (fragments.size() == 0) {
                presenter.loadCurrencies();
            } else {
                //重新连接交易对
                presenter.connectMarket(String.valueOf(currencies.get(tabLayout.getSelectedTabPosition()).getId()), favMark);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showCurrencies(List<CurrencyListBean> currencies) {
        // The list includes the favourites entry with id -1 that QuptesPresenter appends last, so
        // the last tab is the favourites tab.
        this.currencies = currencies;
        marks = extractMarks(currencies);
        for (int i = 0; i < marks.length; i++) {
            QuptesListFragment fragment = QuptesListFragment.newInstance();
            fragments.add(fragment);
            // The list presenter is built with the new fragment and is not kept here.
            new QuptesListPresenterImpl(fragment, OkHttpUtils.getInstance());
        }
        // The adapter pairs marks[i] with fragments[i] as the title and page of tab i.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), marks, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        //连接交易对
        if (marks.length > 0) {
            presenter.connectMarket(String.valueOf(this.currencies.get(tabLayout.getSelectedTabPosition()).getId()),
                    favMark);
        }
    }

    @Override
    public void showMarkets(List<MarketBean> markets) {
        //取得当前选择的tab
        QuptesListFragment currentFragment = (QuptesListFragment) fragments.get(tabLayout.getSelectedTabPosition());
        currentFragment.showMarkets(markets);
    }

    @Override
    public void setPresenter(QuptesContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public boolean isActive() {
        return isAdded();
    }
}
