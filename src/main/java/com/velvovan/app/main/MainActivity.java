/*
 * Hosts the bottom-tab shell: a RadioGroup picks among fragments that are added once and then
 * hidden or shown, and a locked side drawer holds a currency TabLayout whose pages receive live
 * market data. MainPresenter, created in onCreate, registers itself through setPresenter and
 * fetches the currency list, and showCurrencies then builds one page per currency. Opening the
 * drawer or switching its tab subscribes the presenter's market socket for the chosen currency;
 * closing it stops the socket and refreshes the transaction fragment. Local broadcasts with action
 * "main" drive login, logout and cross-screen navigation.
 */
package com.velvovan.app.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.base.TabPagerAdapter;
import com.velvovan.app.main.home.HomeFragment;
import com.velvovan.app.main.home.HomePresenter;
import com.velvovan.app.main.mine.MineFragment;
import com.velvovan.app.main.mine.MineNotLoginFragment;
import com.velvovan.app.main.mine.MinePresenter;
import com.velvovan.app.main.optional.OptionalFragment;
import com.velvovan.app.main.optional.OptionalPresenter;
import com.velvovan.app.main.quptes.QuptesFragment;
import com.velvovan.app.main.quptes.QuptesPresenter;
import com.velvovan.app.main.transaction.TransactionFragment;
import com.velvovan.app.main.transaction.TransactionPresenter;
import com.velvovan.app.main.bean.CurrencyListBean;
import com.velvovan.app.main.bean.MarketBean;
import com.velvovan.app.mine.bean.FavSetBean;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.receiver.IntentListener;
import com.velvovan.app.receiver.OneChainReceiver;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, MainContract.View {

    private DrawerLayout drawerLayout;
    private RadioGroup radioGroup;
    private RadioButton transactionRadioButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    /**
     * The fragment now shown in the main container; switchFragment pauses and hides it before
     * showing another.
     */
    private Fragment currentFragment;
    private HomeFragment homeFragment;
    private QuptesFragment quotesFragment;
    private TransactionFragment transactionFragment;
    private MineFragment mineFragment;
    private MineNotLoginFragment loginFragment;
    private HomePresenter homePresenter;
    private QuptesPresenter quotesPresenter;
    private TransactionPresenter transactionPresenter;
    private MinePresenter minePresenter;
    private MainContract.Presenter presenter;
    /**
     * Parallel to the drawer tabs and pageFragments: TabLayout position i is currencyList.get(i),
     * and position 0 is the id -1 entry that MainPresenter prepends.
     */
    private List<CurrencyListBean> currencyList;
    /**
     * Time of the last back press that only showed the toast; onKeyDown compares the next press
     * against it.
     */
    private long lastBackPressTime;
    private OneChainReceiver receiver;
    /**
     * Last bottom tab the user chose (1 to 4). It stays 4 for Mine even while the logged-out
     * fragment 5 is displayed, so a later login can restore it.
     */
    private int selectedTab = 1;
    /**
     * Quote mark passed as toCurrency to the market socket; it is refreshed from the stored
     * favSet.
     */
    private String selectedMark;
    private ArrayList<Fragment> pageFragments;

    /**
     * Hiding keeps each fragment and its views alive between switches. Because hide and show do
     * not move a fragment through its lifecycle, onPause and onResume are called by hand here.
     * commitAllowingStateLoss lets a switch triggered from a broadcast commit even after state has
     * been saved.
     */
    private Fragment switchFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (fragment.isAdded()) {
            if (null != currentFragment) {
                currentFragment.onPause();
            }
            transaction.hide(currentFragment).show(fragment).commitAllowingStateLoss();
            fragment.onResume();
            return fragment;
        }

        // A fragment not yet added is attached to the container for the first time, and its own
        // lifecycle supplies the resume, so no manual onResume follows.
        if (null != currentFragment) {
            currentFragment.onPause();
            transaction.hide(currentFragment);
        }
        transaction.add(R.id.layout_main_fragment, fragment).commitAllowingStateLoss();

        return fragment;
    }

    // 1 home, 2 quotes, 3 transaction, 4 mine, 5 mine (not logged in)
    private void selectTab(int tabId) {
        BaseFragment fragment;
        switch (tabId) {
            case 1:
                fragment = homeFragment;
                break;
            case 2:
                fragment = quotesFragment;
                break;
            case 3:
                fragment = transactionFragment;
                break;
            case 4:
                fragment = mineFragment;
                break;
            case 5:
                fragment = loginFragment;
                break;
            default:
                // Unknown ids leave the current fragment unchanged.
                return;
        }

        currentFragment = switchFragment(fragment);
    }

    /**
     * Keeps the order of data, so title i in the drawer tabs belongs to currencyList.get(i).
     */
    private String[] extractMarks(List<CurrencyListBean> data) {
        String[] marks = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            marks[i] = data.get(i).getMark();
        }
        return marks;
    }

    private void registerMainReceiver() {
        IntentFilter filter = new IntentFilter("main");
        receiver = new OneChainReceiver(new IntentListener() {
            @Override
            public void handle(Intent intent) {
                // The "main" extra chooses the action. After "login", selectedTab is selected
                // again, so a user who tapped Mine while logged out (selectedTab 4, fragment 5
                // shown) lands on mineFragment; security info, the fav set and the transaction
                // currency are then reloaded.
                switch (intent.getStringExtra("main")) {
                    case "login":
                        selectTab(selectedTab);
                        presenter.loadSecurityInfo();
                        presenter.loadFavSet();
                        transactionFragment.refreshCurrency();
                        break;
                    case "logout":
                        loginFragment.setVisibility(View.VISIBLE);
                        selectTab(5);
                        break;
                    case "business":
                        // Checking the button fires onCheckedChanged, which switches to tab 3
                        // before the currency is handed to the transaction fragment.
                        transactionRadioButton.setChecked(true);
                        transactionFragment.onCurrencyChanged(intent.getStringExtra("relationId"), intent.getStringExtra("businessType"));
                        break;
                    case "addFav":
                        // A missing relationId is passed on as 0.
                        transactionFragment.onFavChanged(intent.getIntExtra("relationId", 0));
                        break;
                }
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.dl_main);
        radioGroup = (RadioGroup) findViewById(R.id.rg_main);
        tabLayout = (TabLayout) findViewById(R.id.tab_menu);
        viewPager = (ViewPager) findViewById(R.id.vp_menu);
        transactionRadioButton = (RadioButton) findViewById(R.id.rb_transaction);
        findViewById(R.id.iv_close).setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        // Locked closed, the drawer cannot be swiped open; only openDrawer and closeDrawer move
        // it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        fragmentManager = getSupportFragmentManager();
        homeFragment = HomeFragment.newInstance();
        quotesFragment = QuptesFragment.newInstance();
        transactionFragment = TransactionFragment.newInstance();
        mineFragment = MineFragment.newInstance();
        loginFragment = MineNotLoginFragment.newInstance();

        // Home is displayed first, matching the default selectedTab of 1; the presenters below
        // attach to fragments that already exist.
        selectTab(1);

        homePresenter = new HomePresenter(homeFragment, OkHttpUtils.getInstance());
        quotesPresenter = new QuptesPresenter(quotesFragment, OkHttpUtils.getInstance());
        transactionPresenter = new TransactionPresenter(transactionFragment, OkHttpUtils.getInstance());
        minePresenter = new MinePresenter(mineFragment, OkHttpUtils.getInstance());

        registerMainReceiver();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab change restarts the socket for the newly selected currency only while the
                // drawer is visible; the presenter's onOpen sends the request once the socket
                // connects.
                if (isDrawerOpen()) {
                    presenter.stopMarketSocket();
                    presenter.subscribeMarket(String.valueOf(currencyList.get(tabLayout.getSelectedTabPosition()).getId()), selectedMark);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                transactionFragment.stopUpdates();
                // currencyList stays null until the first list arrives, so opening the drawer
                // before then subscribes nothing.
                if (null != currencyList) {
                    presenter.subscribeMarket(String.valueOf(currencyList.get(tabLayout.getSelectedTabPosition()).getId()), selectedMark);
                    // A request is also sent right away because sendMarketRequest returns early
                    // while the socket is still connecting; in that case onOpen sends it instead.
                    presenter.sendMarketRequest(String.valueOf(currencyList.get(tabLayout.getSelectedTabPosition()).getId()), selectedMark);
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Stopping the socket and refreshing the transaction fragment undo the stopUpdates
                // call made in onDrawerOpened.
                presenter.stopMarketSocket();
                transactionFragment.refreshMarket();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void loadTransactionsFor(String currencyId) {
        transactionFragment.onCurrencyChanged(currencyId, "");
    }

    /**
     * Delivers socket data to the page under the currently selected drawer tab; every page is an
     * OptionalFragment built in showCurrencies.
     */
    @Override
    public void showMarkets(List<MarketBean> data) {
        ((OptionalFragment) pageFragments.get(tabLayout.getSelectedTabPosition())).updateMarkets(data);
    }

    public void setSelectedMark(String selectedMark) {
        this.selectedMark = selectedMark;
    }

    @Override
    public void showCurrencies(List<CurrencyListBean> data) {
        // Each call replaces the list, the pages and the adapter, so the drawer tabs are rebuilt
        // from scratch; each page gets its own OptionalPresenter, which is not kept here.
        currencyList = data;
        String[] marks = extractMarks(data);
        OptionalFragment fragment;
        pageFragments = new ArrayList<>();
        for (int i = 0; i < marks.length; i++) {
            fragment = OptionalFragment.newInstance();
            pageFragments.add(fragment);
            new OptionalPresenter(fragment, OkHttpUtils.getInstance());
        }
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), marks, pageFragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean isViewActive() {
        return !isDestroyed();
    }

    public void openDrawer() {
        // With no tabs yet, the list is requested and the drawer still opens; tabs appear when
        // showCurrencies runs. With tabs present, a missing mark falls back to the one in the
        // saved favSet, and transaction updates pause while the drawer is open.
        if (0 == tabLayout.getTabCount()) {
            presenter.loadCurrencyList();
        } else {
            if (TextUtils.isEmpty(selectedMark)) {
                FavSetBean favSetBean = PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext()).getObject("favSet", FavSetBean.class);
                if (null != favSetBean) {
                    selectedMark = favSetBean.getMark();
                }
            }
            transactionFragment.stopUpdates();
        }
        drawerLayout.openDrawer(Gravity.START);
    }

    public void closeDrawer() {
        presenter.stopMarketSocket();
        drawerLayout.closeDrawer(Gravity.START);
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.START);
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int tabId;
        switch (checkedId) {
            case R.id.rb_home:
                selectedTab = 1;
                tabId = 1;
                break;
            case R.id.rb_quotes:
                selectedTab = 2;
                tabId = 2;
                break;
            case R.id.rb_transaction:
                selectedTab = 3;
                tabId = 3;
                break;
            case R.id.rb_mine:
                selectedTab = 4;
                // Mine records selectedTab 4 in both cases but shows the logged-out fragment 5
                // when no user is signed in.
                if (OneApplication.getInstance().isLoggedIn()) {
                    tabId = 4;
                } else {
                    loginFragment.setVisibility(View.VISIBLE);
                    tabId = 5;
                }
                break;
            default:
                return;
        }
        selectTab(tabId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                closeDrawer();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated, and the session is cleared
        // through AppUtils.logout before the base class restores anything.
        if (null != savedInstanceState) {
            AppUtils.logout();
        }
        super.onCreate(savedInstanceState);
        // The constructor calls setPresenter, so presenter is non-null before loadCurrencyList
        // below.
        new MainPresenter(this, OkHttpUtils.getInstance());
        setContentView(R.layout.main_activity_main);
        presenter.loadCurrencyList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in registerMainReceiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isDrawerOpen()) {
                    closeDrawer();
                } else if (System.currentTimeMillis() - lastBackPressTime < 2500) {
                    AppUtils.logout();
                    finish();
                } else {
                    lastBackPressTime = System.currentTimeMillis();
                    Toast.makeText(getApplicationContext(), R.string.back_again, Toast.LENGTH_LONG).show();
                }
                break;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the fav set that MainPresenter.loadFavSet saves under "favSet", so returning to
        // this screen picks up a changed mark.
        FavSetBean favSetBean = PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext()).getObject("favSet", FavSetBean.class);
        if (null != favSetBean) {
            selectedMark = favSetBean.getMark();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
