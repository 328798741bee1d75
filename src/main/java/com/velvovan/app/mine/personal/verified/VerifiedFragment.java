/*
 * Shows the real-name verification form: a country picker popup filled by the presenter, plus name
 * and passport fields. Submit sends the picked country's value and the typed text to the
 * presenter; on success the result goes back to the calling activity, which then closes. The
 * country list, adapter and popup are made once in onCreate and shared, so later list updates show
 * in the popup without rebuilding it.
 */
package com.velvovan.app.mine.personal.verified;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.bean.CountryBean;
import com.velvovan.app.user.bean.UserAuthBean;
import com.velvovan.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class VerifiedFragment extends BaseFragment implements VerifiedContract.VerifiedView {
    private VerifiedContract.VerifiedPresenter presenter;
    private EditText regionEdit;
    private EditText nameEdit;
    private EditText passportEdit;

    /**
     * Owned here and read by CountryAdapter; its contents change only in showCountries.
     */
    private ArrayList<CountryBean> countries;
    /**
     * Starts as the bare CountryBean made in onCreate and becomes the entry tapped in the popup;
     * submit reads its value.
     */
    private CountryBean selectedCountry;

    private CountryAdapter adapter;
    private ListPopupWindow popupWindow;

    public static VerifiedFragment newInstance() {
        return new VerifiedFragment();
    }

    @Override public void setView(VerifiedContract.VerifiedPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Sends the auth record back under "userAuth" with result code 1, where PersonalFragment reads
     * it in onActivityResult, then closes the host activity.
     */
    @Override public void showVerifiedResult(UserAuthBean userAuth) {
        Intent userAuthIntent = new Intent();
        userAuthIntent.putExtra("userAuth", userAuth);
        getActivity().setResult(1, userAuthIntent);
        getActivity().finish();
    }

    @Override public void showError(String message) {
        showToast(message);
    }

    /**
     * The adapter reads this same list, so it is cleared and refilled rather than replaced, and
     * then told of the change.
     */
    @Override public void showCountries(List<CountryBean> countryList) {
        countries.clear();
        countries.addAll(countryList);
        adapter.notifyDataSetChanged();
    }

    @Override public boolean isActive() {
        return isAdded();
    }

    @Override public void showLoading() {
        showProgress(true);
    }

    @Override public void hideLoading() {
        hideProgress();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_region:
                AppUtils.logInfo("FundsFragment", "国家或地区");
                // The popup opens only once countries have arrived; with an empty list a tap does
                // nothing.
                if (countries.size() > 0) {
                    popupWindow.show();
                }
                break;
            case R.id.btn_submit:
                AppUtils.logInfo("FundsFragment", "提交验证");
                // Before any country is picked, this sends the value of the bare CountryBean from
                // onCreate; the presenter rejects an empty value with a prompt.
                presenter.submitVerification(selectedCountry.getValue(), nameEdit.getText().toString(),
                    passportEdit.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Made here rather than in onCreateView so the list, adapter and popup outlive view
     * re-creation; onCreateView only attaches the popup to the new views.
     */
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedCountry = new CountryBean();
        countries = new ArrayList<>();
        adapter = new CountryAdapter();

        popupWindow = new ListPopupWindow(getContext());
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mine_fragment_verified, container, false);
        regionEdit = (EditText) root.findViewById(R.id.et_region);
        nameEdit = (EditText) root.findViewById(R.id.et_name);
        passportEdit = (EditText) root.findViewById(R.id.et_passport);
        // The region field only opens the country popup; it is not typed into
        regionEdit.setFocusable(false);
        regionEdit.setFocusableInTouchMode(false);
        regionEdit.setOnClickListener(this);
        root.findViewById(R.id.btn_submit).setOnClickListener(this);

        popupWindow.setAdapter(adapter);
        popupWindow.setAnchorView(regionEdit);
        // position indexes countries directly, since the adapter serves the same list in the same
        // order; the label is shown and the entry is kept for submit.
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCountry = countries.get(position);
                regionEdit.setText(selectedCountry.getLabel());
                popupWindow.dismiss();
            }
        });
        return root;
    }

    /**
     * Each resume calls the presenter's onStart, which fetches the country list again.
     */
    @Override public void onResume() {
        super.onResume();
        presenter.onStart();
    }

    @Override public void loadCountries() {
    }

    /**
     * Holds the label view, found once per inflated row and kept on that row as its tag.
     */
    private class CountryViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        CountryViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tv_country);
        }
    }

    private class CountryAdapter extends BaseAdapter {

        @Override public int getCount() {
            return countries.size();
        }

        @Override public Object getItem(int position) {
            return countries.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled: a new row is inflated and given a holder as its tag, while a reused
         * convertView hands back its holder, so findViewById runs once per row. Either way, the
         * label is reset for this position.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            CountryViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.mine_item_verified_country, parent, false);
                holder = new CountryViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CountryViewHolder) convertView.getTag();
            }
            holder.label.setText(countries.get(position).getLabel());
            return convertView;
        }
    }
}
