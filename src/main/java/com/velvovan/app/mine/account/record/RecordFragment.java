/*
 * Shows an account summary header with name, balance, frozen amount and estimate, over a tab pager
 * with one RecordListFragment per title in R.array.record. Each list page gets its own
 * RecordListPresenter when created. The pager adapter is built once in onCreate and reused each
 * time onCreateView inflates a new view. Header values come from the AccountBean stored by
 * newInstance, so the fragment must be created through that factory.
 */
package com.velvovan.app.mine.account.record;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.base.TabPagerAdapter;
import com.velvovan.app.mine.bean.AccountBean;
import com.velvovan.app.mine.bean.FavSetBean;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.utils.PreferenceHelper;

import java.util.ArrayList;

/**
 * 充币提币记录fragment
 */
public class RecordFragment extends BaseFragment implements RecordContract.View {

    private RecordContract.Presenter presenter;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private String[] tabTitles;
    private ArrayList<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;

    private TextView tvName;
    private TextView tvBalance;
    private TextView tvFreeze;
    private TextView tvEstimate;
    private TextView tvEstimateTitle;

    private AccountBean account;
    private String mark;

    /**
     * The account goes into the arguments under "currency" so onCreate can read it back after the
     * system recreates the fragment.
     */
    public static RecordFragment newInstance(AccountBean bean) {

        Bundle args = new Bundle();
        args.putSerializable("currency", bean);

        RecordFragment fragment = new RecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(RecordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        account = (AccountBean) getArguments().getSerializable("currency");

        tabTitles = getResources().getStringArray(R.array.record);

        // The mark for the estimate title is read from the stored favSet object once per fragment
        // instance, so a change made later is not shown until the fragment is created again.
        mark = ((FavSetBean)PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext()).getObject("favSet", FavSetBean.class)).getMark();

        fragments = new ArrayList<>();
        // Each title becomes a page's type, and RecordListFragment compares it with
        // R.string.charging_record to pick its record kind, so the array order fixes both tab
        // order and which tab lists which records.
        for (String title : tabTitles){
            RecordListFragment fragment = RecordListFragment.newInstance(account.getCurrency_id(), title);
            fragments.add(fragment);
            new RecordListPresenter(fragment, OkHttpUtils.getInstance());
        }
        // After the process was gone, the child manager has restored the pages, and the pager shows
        // those rather than the ones above, so they get presenters too.
        for (Fragment restored : getChildFragmentManager().getFragments()) {
            new RecordListPresenter((RecordListFragment) restored, OkHttpUtils.getInstance());
        }

        // Building the adapter and page list in onCreate rather than onCreateView lets the same
        // pages be reattached when only the view is recreated.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabTitles, fragments);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_record, container, false);

        tabLayout = view.findViewById(R.id.tab_record);
        viewPager = view.findViewById(R.id.vp_record);

        tvName = view.findViewById(R.id.tv_name);
        tvBalance = view.findViewById(R.id.tv_balance);
        tvFreeze = view.findViewById(R.id.tv_freeze);
        tvEstimate = view.findViewById(R.id.tv_estimate);
        tvEstimateTitle = view.findViewById(R.id.tv_estimate_title);

        ImageButton ibtnLeft = view.findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        ibtnLeft.setOnClickListener(this);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.charging_coin_record));

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        tvName.setText(account.getMark());
        // Both amounts use the account's decimal precision so balance and frozen values show the
        // same number of places.
        tvBalance.setText(AppUtils.formatDecimalString(account.getAmount(), account.getDecimal_precision()));
        tvFreeze.setText(AppUtils.formatDecimalString(account.getForzen_amount(), account.getDecimal_precision()));
        tvEstimate.setText(account.getAssessment());
        // The mark is wrapped in parentheses; for example a mark of X shows as "(X)".
        tvEstimateTitle.setText("(" + mark + ")");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter field is filled when the activity's initView constructs
        // RecordFragmentPresenter, which happens before this fragment resumes.
        presenter.start();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.ibtn_left:
                getActivity().finish();
                break;
        }

    }
}
