/*
 * Shows the invite screen: referral counts and invite code, a top-three commission billboard, a
 * total, and two tabs (RecordFragment at position 0, CommissionFragment at position 1) that share
 * one date/status filter popup. onCreate builds the child fragments, their presenters, the pager
 * adapter and the popup, and onCreateView binds the views and listeners. onViewCreated then calls
 * presenter.start, so setPresenter must already have run. A filter click sets filterOptions and
 * filterType. The popup adapter and onFilterOptionSelected read those two fields, and the result
 * is written to the selected tab's fragment and that tab's saved label.
 */
package com.velvovan.app.mine.invite;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.base.TabPagerAdapter;
import com.velvovan.app.mine.bean.DiscountBillboardBean;
import com.velvovan.app.mine.bean.InviteRecordBean;
import com.velvovan.app.mine.invite.commission.CommissionFragment;
import com.velvovan.app.mine.invite.commission.CommissionPresenterImpl;
import com.velvovan.app.mine.invite.list.ListActivity;
import com.velvovan.app.mine.invite.record.RecordFragment;
import com.velvovan.app.mine.invite.record.RecordPresenterImpl;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.user.text.TextActivity;
import com.velvovan.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteFragment extends BaseFragment implements InviteContract.InviteContractView {

    /**
     * Assigned when InvitePresenter's constructor calls setPresenter; onViewCreated and the copy
     * click both dereference it.
     */
    private InviteContract.InviteContractPresenter presenter;
    private TextView tvOneAccount;
    private TextView tvOnePrice;
    private TextView tvOneUnit;
    private TextView tvTwoAccount;
    private TextView tvTwoPrice;
    private TextView tvTwoUnit;
    private TextView tvThreeAccount;
    private TextView tvThreePrice;
    private TextView tvThreeUnit;
    private TextView tvDirect;
    private TextView tvIndirect;
    private TextView tvTotal;
    private TextView tvTimeFilter;
    private TextView tvStatusFilter;
    private TextView tvCode;
    private TextView tvCopy;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Index order matters: tab position 0 is treated everywhere as the record tab and any other
     * position as the commission tab.
     */
    private ArrayList<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;
    /**
     * These four labels remember each tab's chosen filter text, so switching tabs restores the
     * right text; onCreate starts them at the all_time and all strings.
     */
    private String recordDate;
    private String rebirthDate;
    private String recordStatus;
    private String rebirthStatus;
    private ListPopupWindow popupWindow;
    private FilterPopupAdapter popupAdapter;
    /**
     * Either "date" or "status", set by whichever filter view opened the popup, so a later item
     * click knows which filter to change.
     */
    private String filterType;

    public static InviteFragment newInstance() {
        return new InviteFragment();
    }

    @Override
    public void showInviteRecord(InviteRecordBean inviteRecordBean) {
        // Kept for the rule button, which opens TextActivity only when this is non-empty.
        rule = inviteRecordBean.getRule();
        // String.valueOf is needed because TextView.setText(int) treats an int as a string
        // resource id, not as text.
        tvDirect.setText(String.valueOf(inviteRecordBean.getDirect()));
        tvIndirect.setText(String.valueOf(inviteRecordBean.getIndirect()));
        tvCode.setText(inviteRecordBean.getInvite_code());
    }

    @Override
    public void setPresenter(InviteContract.InviteContractPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String message) {
        toast(message);
    }

    @Override
    public void showBillboard(List<DiscountBillboardBean> commisionData) {
        // Fills at most three rows and ignores any further entries; with fewer entries the missing
        // rows keep their previous text. For example, a list of two fills rows one and two and
        // leaves row three untouched.
        if (commisionData.size() > 0) {
            tvOneAccount.setText(AppUtils.maskAccount(commisionData.get(0).getUserAccount()));
            tvOnePrice.setText(AppUtils.formatDouble(commisionData.get(0).getCommissionDiscountAmount()));
            tvOneUnit.setText(commisionData.get(0).getCommissionDiscountUnit());
        }
        if (commisionData.size() > 1) {
            tvTwoAccount.setText(AppUtils.maskAccount(commisionData.get(1).getUserAccount()));
            tvTwoPrice.setText(AppUtils.formatDouble(commisionData.get(1).getCommissionDiscountAmount()));
            tvTwoUnit.setText(commisionData.get(1).getCommissionDiscountUnit());
        }
        if (commisionData.size() > 2) {
            tvThreeAccount.setText(AppUtils.maskAccount(commisionData.get(2).getUserAccount()));
            tvThreePrice.setText(AppUtils.formatDouble(commisionData.get(2).getCommissionDiscountAmount()));
            tvThreeUnit.setText(commisionData.get(2).getCommissionDiscountUnit());
        }
    }

    @Override
    public void showTotal(String total) {
        tvTotal.setText(total);
    }

    /**
     * The presenter checks this before every update, so a response that arrives after the fragment
     * is detached does not touch its views.
     */
    @Override
    public boolean isViewActive() {
        return isAdded();
    }

    @Override
    public void onClick(View view) {
        Intent i;
        switch (view.getId()) {
            case R.id.ibtn_left:
                getActivity().finish();
                break;
            case R.id.tv_right:
                if (!TextUtils.isEmpty(rule)) {
                    i = new Intent(getContext(), TextActivity.class);
                    i.putExtra("title", getString(R.string.invite_rule));
                    i.putExtra("content", rule);
                    startActivity(i);
                }
                break;
            case R.id.tv_status:
                // The options array depends on the selected tab, and notifyDataSetChanged must run
                // after the new array is assigned so the popup shows the new options rather than
                // the previous ones.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    filterOptions = getResources().getStringArray(R.array.invite_record_status);
                } else {
                    filterOptions = getResources().getStringArray(R.array.invite_rebirth_status);
                }
                filterType = "status";
                popupAdapter.notifyDataSetChanged();
                // A single popup serves both filters, so it is re-anchored under the clicked view
                // before each show.
                popupWindow.setAnchorView(tvStatusFilter);
                popupWindow.show();
                break;
            case R.id.tv_time:
                if (tabLayout.getSelectedTabPosition() == 0) {
                    filterOptions = getResources().getStringArray(R.array.invite_record_date);
                } else {
                    filterOptions = getResources().getStringArray(R.array.invite_rebirth_date);
                }
                filterType = "date";
                popupAdapter.notifyDataSetChanged();
                popupWindow.setAnchorView(tvTimeFilter);
                popupWindow.show();
                break;
            case R.id.tv_see:
                i = new Intent(getContext(), ListActivity.class);
                startActivity(i);
                break;
            case R.id.btn_invite:
                break;
            case R.id.tv_copy:
                // Copies the code text as currently displayed, which is whatever showInviteRecord
                // last set, or the layout's own text before any record arrives.
                presenter.copyText(getContext(),tvCode.getText().toString());
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child fragments and their presenters are built once per fragment instance here
        // rather than in onCreateView, so they survive view recreation. Each presenter attaches
        // itself to its fragment through its constructor.
        fragments = new ArrayList<>();
        recordFragment = RecordFragment.newInstance();
        fragments.add(recordFragment);
        rebirthFragment = CommissionFragment.newInstance();
        fragments.add(rebirthFragment);
        new RecordPresenterImpl(recordFragment, OkHttpUtils.getInstance());
        new CommissionPresenterImpl(rebirthFragment, OkHttpUtils.getInstance());
        // Tab titles come from R.array.invite and pair with the fragments by index, so the array's
        // order must match the fragments list.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getResources().getStringArray(R.array.invite), fragments);
        popupAdapter = new FilterPopupAdapter();
        // Created before any view exists; the anchor is only set on each filter click.
        popupWindow = new ListPopupWindow(getContext());
        popupWindow.setAdapter(popupAdapter);
        recordDate = getString(R.string.all_time);
        rebirthDate = getString(R.string.all_time);
        recordStatus = getString(R.string.all);
        rebirthStatus = getString(R.string.all);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mine_fragment_invite, container, false);

        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.my_invitation));
        TextView tvRight = (TextView) v.findViewById(R.id.tv_right);
        tvRight.setText(getString(R.string.rule));
        tvRight.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_rule);
        // setCompoundDrawables draws using the drawable's current bounds, unlike the
        // intrinsic-bounds variant, so without explicit bounds the icon would not appear.
        drawable.setBounds(0, 0,
                drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvRight.setCompoundDrawables(drawable, null, null, null);
        tvRight.setOnClickListener(this);
        ImageButton ibtnLeft = (ImageButton) v.findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        ibtnLeft.setOnClickListener(this);
        tvOneAccount = (TextView) v.findViewById(R.id.tv_one);
        tvOnePrice = (TextView) v.findViewById(R.id.tv_one_price);
        tvOneUnit = (TextView) v.findViewById(R.id.tv_one_unit);
        tvTwoAccount = (TextView) v.findViewById(R.id.tv_two);
        tvTwoPrice = (TextView) v.findViewById(R.id.tv_two_price);
        tvTwoUnit = (TextView) v.findViewById(R.id.tv_two_unit);
        tvThreeAccount = (TextView) v.findViewById(R.id.tv_three);
        tvThreePrice = (TextView) v.findViewById(R.id.tv_three_price);
        tvThreeUnit = (TextView) v.findViewById(R.id.tv_three_unit);
        tvDirect = (TextView) v.findViewById(R.id.tv_direct);
        tvIndirect = (TextView) v.findViewById(R.id.tv_indirect);
        tvTotal = (TextView) v.findViewById(R.id.tv_total);
        tvTimeFilter = (TextView) v.findViewById(R.id.tv_time);
        tvStatusFilter = (TextView) v.findViewById(R.id.tv_status);
        tvCode = (TextView) v.findViewById(R.id.tv_code);
        tvCopy = (TextView) v.findViewById(R.id.tv_copy);
        tabLayout = (TabLayout) v.findViewById(R.id.tab_invite);
        viewPager = (ViewPager) v.findViewById(R.id.vp_invite);

        v.findViewById(R.id.tv_copy).setOnClickListener(this);
        v.findViewById(R.id.tv_see).setOnClickListener(this);
        v.findViewById(R.id.btn_invite).setOnClickListener(this);
        tvTimeFilter.setOnClickListener(this);
        tvStatusFilter.setOnClickListener(this);

        viewPager.setAdapter(pagerAdapter);
        // Builds the tabs from the adapter's page titles and keeps the tab selection and the pager
        // page in step.
        tabLayout.setupWithViewPager(viewPager);
        // setNestedScrollingEnabled exists on View only from API 21, so the guard keeps older
        // devices from calling a missing method.
        if (Build.VERSION.SDK_INT >= 21) {
            viewPager.setNestedScrollingEnabled(false);
        }

        // Each tab keeps its own date and status filter labels
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 restores the record labels and any other position restores the
                // rebirth labels, matching the order of the fragments list.
                if (tab.getPosition() == 0) {
                    tvTimeFilter.setText(recordDate);
                    tvStatusFilter.setText(recordStatus);
                } else {
                    tvTimeFilter.setText(rebirthDate);
                    tvStatusFilter.setText(rebirthStatus);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The clicked position indexes the current filterOptions array. The popup is dismissed
        // only after the selection has been applied.
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onFilterOptionSelected(i);
                popupWindow.dismiss();
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the presenter's three requests; this runs after onCreateView, so the text views
        // the callbacks write to are already bound.
        presenter.start();
    }

    /**
     * Both are created in onCreate; rebirthFragment is the CommissionFragment shown on the second
     * tab.
     */
    private RecordFragment recordFragment;
    private CommissionFragment rebirthFragment;

    /**
     * Null until the first invite record arrives.
     */
    private String rule;
    /**
     * Applies a popup choice to the selected tab. The record tab gets the date as a string
     * position and the status as an int, and the commission tab gets both as strings. Each branch
     * then refreshes its fragment. For example, choosing the third date option (position 2) on tab
     * 0 sets recordDate to filterOptions[2], calls setDateFilter("2") and then refresh().
     */
    private void onFilterOptionSelected(int position) {
        if (tabLayout.getSelectedTabPosition() == 0) {
            if ("date".equals(filterType)) {
                recordDate = filterOptions[position];
                tvTimeFilter.setText(filterOptions[position]);
                recordFragment.setDateFilter(String.valueOf(position));
            } else {
                recordStatus = filterOptions[position];
                tvStatusFilter.setText(filterOptions[position]);
                recordFragment.setStatusFilter(position);
            }
            recordFragment.refresh();
        } else {
            if ("date".equals(filterType)) {
                rebirthDate = filterOptions[position];
                tvTimeFilter.setText(filterOptions[position]);
                rebirthFragment.setCommissionTime(String.valueOf(position));
            } else {
                rebirthStatus = filterOptions[position];
                tvStatusFilter.setText(filterOptions[position]);
                rebirthFragment.setCommissionStatus(String.valueOf(position));
            }
            rebirthFragment.refresh();
        }
    }

    /**
     * Null until the first filter click. It is replaced on each click and read by both
     * FilterPopupAdapter and onFilterOptionSelected.
     */
    private String[] filterOptions;

    /**
     * Caches the tv_country text view of a popup row, so reused rows skip findViewById.
     */
    private class OptionViewHolder extends RecyclerView.ViewHolder {
        TextView tvOption;

        OptionViewHolder(View v) {
            super(v);
            tvOption = (TextView) v.findViewById(R.id.tv_country);
        }
    }

    /**
     * Reads filterOptions at call time rather than keeping its own copy, so reassigning the field
     * and calling notifyDataSetChanged is how the popup gets new options.
     */
    public class FilterPopupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filterOptions.length;
        }

        @Override
        public Object getItem(int position) {
            return filterOptions[position];
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the position, which is also what onFilterOptionSelected
            // receives.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OptionViewHolder holder;
            // A new row is inflated only when no recycled view is offered; recycled rows keep
            // their holder in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.mine_item_invite_popup,
                        parent, false);
                holder = new OptionViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (OptionViewHolder) convertView.getTag();
            }
            holder.tvOption.setText(filterOptions[position]);
            return convertView;
        }
    }
}
