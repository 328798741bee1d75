/*
 * Shows the user's total holdings, with a toggle that masks them, and a list of per-currency
 * wallets that can be searched and filtered to hide small balances. Each resume asks the presenter
 * for the account. Once the account arrives, the presenter also fetches the first wallet page,
 * which replaces the list and hides the loading view. Searching, clearing the search box or
 * toggling the small-balance box resets page to 1 and requests wallets again, using the fiat unit
 * mark read from preferences. Tapping a row opens RecordActivity for that currency.
 */
package com.velvovan.app.mine.account.funds;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.mine.SpaceItemDecoration;
import com.velvovan.app.mine.account.record.RecordActivity;
import com.velvovan.app.mine.bean.AccountBean;
import com.velvovan.app.mine.bean.FavSetBean;
import com.velvovan.app.mine.bean.MyAccountBean;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.utils.PreferenceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 资金管理界面.
 */
public class FundsFragment extends BaseFragment implements
        TextView.OnEditorActionListener, FundsContract.View {
    /**
     * Set by the presenter's constructor through setPresenter. onResume and every listener call it
     * without a null check, so it must be set before the fragment resumes.
     */
    private FundsContract.Presenter presenter;

    private LinearLayout llLoad;            // 加载视图
    private TextView tvBtc, tvMoney;        // 数字货币、法币数量
    private CheckBox cbStatus;              // 资产状态
    private EditText etSearch;              // 搜索币种
    private CheckBox cbSmall;               // 是否隐藏小额
    private RecyclerView rvRecord;          // 类型列表

    /**
     * Backing list for FundsAdapter. It is created in onCreate, cleared and refilled by
     * showWallets, and read by position when rows are bound or clicked.
     */
    private ArrayList<AccountBean> records;
    private FundsAdapter adapter;
    private MyAccountBean myAccount;    // 我的资金
    /**
     * Page number sent with every wallet request. The code shown only ever sets it to 1, so each
     * showWallets result replaces the list.
     */
    private int page = 1;
    /**
     * Fiat unit taken from the saved favSet preference. It is sent as the unit for account and
     * wallet requests, and shown in the masked total and in each row's estimate title.
     */
    private String mark;

    public static FundsFragment newInstance() {
        return new FundsFragment();
    }

    // 显示资金
    private void showAmounts() {
        // Nothing is written until showAccount has stored an account. So unmasking before the
        // first load leaves the masked text in place.
        if (myAccount == null) {
            return;
        }
        tvBtc.setText(myAccount.getTotalAmountBTC());
        tvMoney.setText(" ≈ " + myAccount.getTotalAmountCNY());
    }

    // 显示隐藏资金
    private void showHiddenAmounts() {
        // The masked text keeps the unit labels, BTC and the preference mark, so only the amounts
        // themselves are hidden.
        tvBtc.setText("******** " + getString(R.string.btc));
        tvMoney.setText("≈ **** " + mark);
    }

    // 显示提示对话框
    private void showHintDialog() {
        // A detached fragment has no activity to inflate or host the dialog, so nothing is shown.
        if (getActivity() == null) {
            return;
        }
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_mine_funds, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The dialog is not cancelable, so it closes only through its OK button, which is wired
        // below after show.
        dialog.setCancelable(false);
        Button btn = view.findViewById(R.id.btn_ok);
        dialog.setView(view);
        dialog.show();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //--  Methods implemented from FundsContract.View.

    @Override
    public void hideLoading() {
        llLoad.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(FundsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showAccount(MyAccountBean bean) {
        myAccount = bean;
        if (!cbStatus.isChecked()) {
            showAmounts();
        }
    }

    @Override
    public void showWallets(List<AccountBean> wallets) {
        // Page 1 means a fresh query, so old rows are dropped. For example, with 5 rows shown, a
        // page-1 result of 2 wallets leaves 2 rows, while any other page would append them to give
        // 7.
        if (1 == page) {
            records.clear();
        }
        records.addAll(wallets);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isActive() {
        // Lets the presenter drop results that arrive after the fragment has been removed.
        return isAdded();
    }

    //-- Methods implemented from Fragment.

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 888 from an activity started for a result, here RecordActivity, closes the
        // hosting activity as well.
        if (resultCode == 888) {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_status:    // 资产状态
                // The box's state after the click decides the display: checked masks the totals,
                // and unchecked restores them from myAccount.
                if (cbStatus.isChecked()) {
                    showHiddenAmounts();
                } else {
                    showAmounts();
                }
                break;
            case R.id.cb_small:     // 是否隐藏小额
                // Changing the small-balance filter restarts at page 1 and keeps whatever text is
                // in the search box.
                page = 1;
                presenter.loadWallets(etSearch.getText().toString(), String.valueOf(page), mark,
                        cbSmall.isChecked());
                break;
            case R.id.iv_hint:      // 提示
                AppUtils.logInfo("FundsFragment", "提示");
                showHintDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        records = new ArrayList<>();
        adapter = new FundsAdapter();
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext());
        // getMark is called on the result directly, so this expects a favSet object to have been
        // saved already.
        FavSetBean bean = preferenceHelper.getObject("favSet", FavSetBean.class);
        mark = bean.getMark();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_funds, container, false);
        llLoad = view.findViewById(R.id.ll_load);
        tvBtc = view.findViewById(R.id.tv_btc);
        tvMoney = view.findViewById(R.id.tv_money);
        rvRecord = view.findViewById(R.id.rv_record);
        etSearch = view.findViewById(R.id.et_search);
        cbSmall = view.findViewById(R.id.cb_small);
        cbStatus = view.findViewById(R.id.cb_status);

        // Both check boxes and the hint icon route to this fragment's onClick, which dispatches on
        // the view id.
        cbStatus.setOnClickListener(this);
        cbSmall.setOnClickListener(this);

        // 币种列表
        rvRecord.setAdapter(adapter);
        rvRecord.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.dp_2)));
        rvRecord.setLayoutManager(new LinearLayoutManager(this.getActivity()));

        etSearch.setOnEditorActionListener(this);
        view.findViewById(R.id.iv_hint).setOnClickListener(this);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an empty or whitespace-only box triggers a reload, which restores the
                // unfiltered first page. Typing new text does not search until the search action
                // reaches onEditorAction.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    page = 1;
                    presenter.loadWallets("", String.valueOf(page), mark, cbSmall.isChecked());
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                ;
            }
        });
        return view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The check is on the untrimmed text, so only a truly empty box is rejected. Returning
            // true consumes the action after the prompt is shown.
            if (TextUtils.isEmpty(etSearch.getText().toString())) {
                showMessage(getString(R.string.input_search));
                return true;
            }
            AppUtils.hideKeyboard(getContext(), etSearch);
            page = 1;
            presenter.loadWallets(etSearch.getText().toString(), String.valueOf(page), mark, cbSmall.isChecked());
        }
        // Returning false for handled searches and for other actions leaves further handling to
        // the editor's default behaviour.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from RecordActivity refetches the account and the
        // wallet page with the search text and the small-balance filter still shown.
        presenter.loadAccount(String.valueOf(page), mark);
        presenter.loadWallets(etSearch.getText().toString(), String.valueOf(page), mark, cbSmall.isChecked());
    }

    private class FundsViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout clFunds;
        TextView tvName;            // 资产名称
        TextView tvBalance;         // 可用余额
        TextView tvFreeze;          // 冻结中
        TextView tvEstimate;        // 估计折合
        TextView tvEstimateTitle;   // 估计折合标题

        FundsViewHolder(View view) {
            super(view);
            clFunds = view.findViewById(R.id.cl_funds);
            tvName = view.findViewById(R.id.tv_name);
            tvBalance = view.findViewById(R.id.tv_balance);
            tvFreeze = view.findViewById(R.id.tv_freeze);
            tvEstimate = view.findViewById(R.id.tv_estimate);
            tvEstimateTitle = view.findViewById(R.id.tv_estimate_title);
        }
    }

    // 币种列表Adapter
    private class FundsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The row count follows records directly, so notifyDataSetChanged after showWallets is
         * what refreshes the list.
         */
        @Override
        public int getItemCount() {
            return records.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((FundsViewHolder) holder, position);
        }

        /**
         * Balance and frozen amount are both formatted with the wallet's own decimal_precision,
         * while the assessment is shown exactly as received.
         */
        private void bindItem(FundsViewHolder holder, final int position) {
            holder.tvName.setText(records.get(position).getMark());
            holder.tvBalance.setText(AppUtils.formatDecimalString(records.get(position).getAmount(),
                    records.get(position).getDecimal_precision()));
            holder.tvFreeze.setText(AppUtils.formatDecimalString(records.get(position).getForzen_amount(),
                    records.get(position).getDecimal_precision()));
            holder.tvEstimate.setText(records.get(position).getAssessment());
            holder.tvEstimateTitle.setText(AppUtils.wrapInParens("", mark));
            holder.clFunds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), RecordActivity.class);
                    // The whole AccountBean is passed as the currency extra, cast to Serializable.
                    // Request code 1 routes the result back to onActivityResult.
                    intent.putExtra("currency", (Serializable) records.get(position));
                    startActivityForResult(intent, 1);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FundsViewHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.mine_item_funds_content, parent, false));
        }
    }
}
