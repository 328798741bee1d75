/*
 * Shows the home tab: a looping banner with dot indicators, an asset summary, up to three market
 * cells and a switchable quote list. On resume, and only while MainActivity reports tab 1 as
 * selected, it asks the presenter for banners, the saved or server-side currency preference, the
 * account and a quote socket. Results come back through the HomeContract.View methods, which copy
 * them into the lists the inner adapters read. The presenter's timer posts to bannerHandler to
 * advance pages, the tab strip switches the socket between two list types, and onPause disconnects
 * the socket.
 */
package com.velvovan.app.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.main.MainActivity;
import com.velvovan.app.main.bean.BannerBean;
import com.velvovan.app.main.bean.MarketBean;
import com.velvovan.app.main.bean.UpDownBean;
import com.velvovan.app.main.quptes.QuptesItemHolder;
import com.velvovan.app.main.quptes.details.QuptesDetailsActivity;
import com.velvovan.app.mine.bean.FavSetBean;
import com.velvovan.app.mine.bean.MyAccountBean;
import com.velvovan.app.user.login.LoginActivity;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.utils.PreferenceHelper;
import com.velvovan.app.utils.ViewUtils;
import com.velvovan.app.widget.LoopPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements HomeContract.View {

    private ViewPager bannerPager;
    private BannerAdapter bannerAdapter;
    private CheckBox openCheck;
    private TextView assetsTitle;
    private TextView assetsText;
    private RelativeLayout loginLayout, logoutLayout;
    private TabLayout tabLayout;
    private RecyclerView upDownList, homeList;
    private UpDownAdapter upDownAdapter;
    private MarketAdapter marketAdapter;

    private HomeContract.Presenter presenter;

    /**
     * Banners accumulated by showBanners. onResume requests banners only while this list is empty,
     * so they are requested again on each resume until some arrive.
     */
    private List<BannerBean> banners;
    /**
     * Holds one dot per banner and is rebuilt by setupIndicators. It becomes an empty array when
     * there are fewer than two banners.
     */
    private ImageView[] indicators;
    private LinearLayout indicatorLayout;
    private List<UpDownBean> upDowns;
    private List<MarketBean> markets;

    /**
     * Currency mark from the preference. It stays null until a saved preference or the config
     * reply supplies one; until then the presenter's sendQuote substitutes CNY.
     */
    private String mark;
    private MyAccountBean account;
    private boolean resumed = true;
    /**
     * "1" is used for the first tab and "2" for the second. The tab listener switches it, and it
     * is sent as upAndDown with each quote connection.
     */
    private String upDownType = "1";

    private MainActivity activity;

    /**
     * Each message moves the pager from its current item to the next, e.g. from 3 to 4. Returning
     * false lets the Handler's own handleMessage run as well, which does nothing for a plain
     * Handler.
     */
    private Handler bannerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int currentPage = bannerPager.getCurrentItem() + 1;
            bannerPager.setCurrentItem(currentPage);
            return false;
        }
    });

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the fragment to be hosted by MainActivity; any other host throws
        // ClassCastException here.
        activity = (MainActivity) getActivity();
        // Adapters and backing lists are made here, before onCreateView attaches them. The inner
        // adapters read the fragment's lists directly, so these list objects must stay the same
        // and only their contents may change.
        bannerAdapter = new BannerAdapter(getContext());
        banners = new ArrayList<>();
        upDowns = new ArrayList<>();
        markets = new ArrayList<>();
        marketAdapter = new MarketAdapter();
        upDownAdapter = new UpDownAdapter();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logError("HomeFragment", "MainType" + activity.getSelectedTab());

        // When any tab index other than 1 is reported, resume does nothing beyond the log line
        // above.
        if (activity.getSelectedTab() != 1) return;
        if (banners.size() == 0) {
            presenter.loadBanners();
        }

        // 读取本地保存的偏好配置
        FavSetBean favSetData = PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext())
                .getObject("favSet", FavSetBean.class);
        // With no saved preference, loadConfig fetches one, saves it and calls showFavSet, which
        // then loads the account. With a saved preference, the mark is read and the account is
        // loaded at once.
        if (favSetData == null) {
            // 从服务器获取偏好配置
            presenter.loadConfig();
        } else {
            mark = favSetData.getMark();
            // 加载我的账户
            presenter.loadMyAccount(mark);
        }
        // On a first run, mark is still null when the socket connects below, because the config
        // reply arrives later. The quote request then goes out with CNY.
        resumed = true;
        // 连接并开启涨跌行情socket
        presenter.connectQuotes(upDownType, mark);
        // 判断是否登录
        if (OneApplication.getInstance().isLoggedIn()) {
            // Login state decides which of the two asset layouts is visible. Both layouts were
            // found in onCreateView, which runs before onResume.
            presenter.onLogin();
            loginLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.main_fragment_home, container, false);

        bannerPager = (ViewPager) root.findViewById(R.id.vp_banner);
        indicatorLayout = (LinearLayout) root.findViewById(R.id.ll_icon);
        homeList = (RecyclerView) root.findViewById(R.id.rv_home);
        // homeList shows MarketAdapter's cells in a three-column grid, and MarketAdapter returns
        // at most three items, so they fill a single row.
        homeList.setAdapter(marketAdapter);
        // 阻止RecyclerView自动滚动到底部
        homeList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        homeList.setLayoutManager(layoutManager);
        // 解决RecyclerView与ScrollView嵌套滑动冲突
        homeList.setNestedScrollingEnabled(false);

        logoutLayout = (RelativeLayout) root.findViewById(R.id.rl_logout);
        loginLayout = (RelativeLayout) root.findViewById(R.id.rl_login);
        assetsTitle = (TextView) root.findViewById(R.id.tv_assets_title);
        assetsText = (TextView) root.findViewById(R.id.tv_assets);
        openCheck = (CheckBox) root.findViewById(R.id.cb_open);
        tabLayout = (TabLayout) root.findViewById(R.id.tab_home);
        upDownList = (RecyclerView) root.findViewById(R.id.rlv_up_down);
        // Both the login button and the checkbox use the fragment as their click listener, and
        // onClick tells them apart by view id.
        root.findViewById(R.id.btn_login).setOnClickListener(this);
        openCheck.setOnClickListener(this);
        upDownList.setAdapter(upDownAdapter);
        // 阻止RecyclerView自动滚动到底部
        upDownList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        upDownList.setLayoutManager(new LinearLayoutManager(getContext()));
        // 解决RecyclerView与ScrollView嵌套滑动冲突
        upDownList.setNestedScrollingEnabled(false);

        // 设置banner图片高度，宽高比为 15/8
        int screenWidth = AppUtils.getScreenWidth(getContext());
        // Height is the screen width divided by 1.875, e.g. a 1080 px wide screen gives a 576 px
        // tall banner. The int cast drops any fraction.
        int height = (int) ((screenWidth) / 1.875);
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, height);
        bannerPager.setLayoutParams(bannerParams);

        // Both tabs are added before the listener is attached, so TabLayout's automatic selection
        // of the first added tab does not fire onTabSelected or reconnect the socket.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.increase_list)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.drop_list)));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 selects type "1" with green colours; any other position selects type
                // "2" with red colours.
                if (tab.getPosition() == 0) {
                    upDownType = "1";
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorGreen));
                    tabLayout.setTabTextColors(getResources().getColor(R.color.color99)
                            , getResources().getColor(R.color.colorGreen));
                } else {
                    upDownType = "2";
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorRed));
                    tabLayout.setTabTextColors(getResources().getColor(R.color.color99)
                            , getResources().getColor(R.color.colorRed));
                }
                // 断开重新连接
                presenter.disconnectSocket();
                // connectQuotes installs a new socket listener that holds the new type and sends
                // it once the socket opens.
                presenter.connectQuotes(upDownType, mark);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner timer runs until the fragment is destroyed, not merely paused. stopTimer
        // clears it so a later startTimer can create a new one.
        presenter.stopTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing drops the quote socket, and the next onResume reconnects with the current type
        // and mark.
        resumed = false;
        presenter.disconnectSocket();
    }

    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
        // The presenter's constructor calls this. The lifecycle methods above dereference
        // presenter, so it must be set before onResume.
        this.presenter = presenter;
    }

    @Override
    public void showFavSet(FavSetBean favSetData) {
        // Reached after loadConfig has saved a new preference. The mark is kept for later quote
        // connections and the asset text, then used to fetch the account.
        mark = favSetData.getMark();
        presenter.loadMyAccount(mark);
        // 记录选择的货币
        activity.setSelectedMark(mark);
    }

    @Override
    public void showAccount(MyAccountBean account) {
        this.account = account;
        // The asset text is redrawn at once, masked if the checkbox is currently checked.
        updateAssetText(openCheck.isChecked());
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showMarkets(List<MarketBean> markets) {
        // The list object the adapter reads is reused: its contents are replaced, then the whole
        // grid is redrawn.
        this.markets.clear();
        this.markets.addAll(markets);
        marketAdapter.notifyDataSetChanged();
    }

    @Override
    public void showBanners(List<BannerBean> banners, int second) {
        // Items are appended to those already held, and the indicator array is sized from the
        // combined count, e.g. four stored banners give four dots.
        this.banners.addAll(banners);
        indicators = new ImageView[this.banners.size()];
        bannerPager.setAdapter(bannerAdapter);
        bannerAdapter.setViewPager(bannerPager);
        bannerAdapter.setData(this.banners);
        bannerAdapter.notifyDataSetChanged();
        bannerPager.setCurrentItem(1);
        // Dots are built before the timer starts, and each timer tick then arrives through
        // bannerHandler.
        setupIndicators();
        // startTimer creates a timer only when none exists, so a second call keeps the first
        // interval.
        presenter.startTimer(bannerHandler, second);
    }

    @Override
    public void showUpDowns(List<UpDownBean> upDowns) {
        // Each socket message replaces the whole quote list rather than merging into it.
        this.upDowns.clear();
        this.upDowns.addAll(upDowns);
        upDownAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isActive() {
        // The presenter checks this before each result call to the view, so replies arriving after
        // the fragment is detached are dropped.
        return isAdded();
    }

    /**
     * hidden is the checkbox state. When checked, the figures are masked; when unchecked, the
     * account totals are shown, or zero amounts in mark if no account has arrived, e.g. when the
     * user is not logged in.
     */
    private void updateAssetText(boolean hidden) {
        if (hidden) {
            assetsText.setText("********" + getString(R.string.btc) + " ≈ " + "****" + mark);
        } else if (account != null) {
            assetsText.setText(account.getTotalAmountBTC() + " ≈ " + account.getTotalAmountCNY());
        } else {
            assetsText.setText("0.0000 " + getString(R.string.btc) + " ≈ 0.00 " + mark);
        }
    }

    /**
     * 设置轮播图下方的小点
     */
    private void setupIndicators() {
        // One banner or none needs no dots, so the row is hidden and the page-change listener has
        // no dots to set.
        if (indicators.length > 1) {
            indicatorLayout.setVisibility(View.VISIBLE);
            indicatorLayout.removeAllViews();
            // Dots are rebuilt from scratch after removeAllViews, so a repeat call leaves no old
            // dots behind. Dot 0 starts as the current one.
            for (int i = 0; i < indicators.length; i++) {
                indicators[i] = new ImageView(getContext());
                indicators[i].setImageResource(i == 0 ? R.drawable.icon_point_current :
                        R.drawable.icon_point_not_current);
                indicators[i].setPadding(10, 0, 10, 0);
                indicators[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
                indicatorLayout.addView(indicators[i]);
            }
        } else {
            indicatorLayout.setVisibility(View.GONE);
            indicators = new ImageView[0];
        }
        // The listener reads the indicators field at call time, so it sees whichever array was
        // last assigned above. A position with no matching index leaves every dot marked not
        // current.
        bannerAdapter.setOnPageChangeListener(new LoopPagerAdapter.PageSelectListener() {
            @Override
            public void onPageChanged(int position) {
                for (int i = 0; i < indicators.length; i++) {
                    indicators[i].setImageResource(position == i ? R.drawable.icon_point_current :
                            R.drawable.icon_point_not_current);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_open:
                // 显示隐藏资产
                updateAssetText(openCheck.isChecked());
                break;
            case R.id.btn_login:
                startActivity(new Intent(getContext(), LoginActivity.class));
                break;
        }
    }

    /**
     * Binds name, price and change text from the fragment's markets list into the three-column
     * grid.
     */
    private class MarketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.main_item_home_quptes,
                    parent, false);
            return new MarketViewHolder(view);
        }

        /**
         * The first character of getUpsAndDowns picks the colour of both the price and the
         * percentage, so that value must be non-empty.
         */
        private void bindMarket(MarketViewHolder holder, int position) {
            holder.nameText.setText(markets.get(position).getCurrencyRelation());
            holder.priceText.setText(markets.get(position).getPrice());
            holder.percentText.setText(markets.get(position).getUpsAndDowns());
            ViewUtils.setTextColorByState(getContext(), holder.priceText,
                    markets.get(position).getUpsAndDowns().substring(0, 1));
            ViewUtils.setTextColorByState(getContext(), holder.percentText,
                    markets.get(position).getUpsAndDowns().substring(0, 1));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMarket((MarketViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Caps the grid at three cells: five markets give 3, and two markets give 2.
            return markets.size() > 3 ? 3 : markets.size();
        }
    }

    private class MarketViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView priceText;
        TextView percentText;

        MarketViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            percentText = (TextView) itemView.findViewById(R.id.tv_percentage);
        }
    }

    /**
     * Lists every entry in upDowns using the QuptesItemHolder layout. Tapping a row opens its
     * detail screen.
     */
    private class UpDownAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.main_item_quptes,
                    parent, false);
            return new QuptesItemHolder(view, false);
        }

        private void bindUpDown(final QuptesItemHolder holder, final int position) {
            final UpDownBean bean = upDowns.get(position);
            holder.nameText.setText(bean.getCurrencyRelation());
            holder.ratioText.setText(bean.getPrice());
            holder.changeText.setText(bean.getUpsAndDowns());
            holder.amountText.setText(bean.getTwentyFourHoursAmount());
            holder.priceText.setText(bean.getExChangeRate());
            // Only the change cell's background follows the first character of the change value;
            // this also requires that value to be non-empty.
            ViewUtils.setBackgroundByState(getContext(), holder.changeText,
                    upDowns.get(position).getUpsAndDowns().substring(0, 1));
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen gets the row's displayed name as its title and its
                    // relation id. isOptional is true only when flagFav equals 1.
                    Intent intent = new Intent(getContext(), QuptesDetailsActivity.class);
                    intent.putExtra("title", holder.nameText.getText());
                    intent.putExtra("relationId", bean.getRelationId());
                    intent.putExtra("isOptional", bean.getFlagFav() == 1);
                    startActivity(intent);
                }
            });
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindUpDown((QuptesItemHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return upDowns.size();
        }
    }

}
