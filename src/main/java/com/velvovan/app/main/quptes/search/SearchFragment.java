/*
 * Implements the search view. Text typed into the search box is trimmed and sent to the presenter
 * with the full pair list, and matches come back through showResults into a ListPopupWindow
 * anchored under the box. Both lists are created once in onCreate and afterwards only cleared and
 * refilled, so the adapter keeps reading the same list object. Each popup row either toggles a
 * favorite through a checkbox shown to logged-in users, or opens the details screen for that pair
 * and closes the search activity.
 */
package com.velvovan.app.main.quptes.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.main.bean.PairBean;
import com.velvovan.app.main.quptes.details.QuptesDetailsActivity;
import com.velvovan.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements SearchContract.SearchView {

    private EditText etSearch;
    private ListPopupWindow popupWindow;
    private PopupAdapter adapter;

    private SearchContract.SearchPresenter presenter;

    /**
     * Full list from the server. setPairs replaces it wholesale, and it is searched again on each
     * text change.
     */
    private List<PairBean> allPairs;
    /**
     * Backs PopupAdapter. It is refilled in place so the adapter keeps pointing at this same
     * instance.
     */
    private List<PairBean> filteredPairs;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    /**
     * Does nothing when the popup is not showing, so onDestroyView, an empty query, a search with
     * no match and the activity's finish can all call it.
     */
    @Override
    public void hidePopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setPairs(List<PairBean> pairs) {
        allPairs.clear();
        allPairs.addAll(pairs);
    }

    @Override
    public void showResults(List<PairBean> pairs) {
        // Copies the matches in and refreshes the adapter. The popup is shown only if it is not
        // already up, so typing more letters updates the open list instead of reopening it.
        filteredPairs.clear();
        filteredPairs.addAll(pairs);
        adapter.notifyDataSetChanged();
        if (!popupWindow.isShowing()) {
            popupWindow.show();
        }
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the pair list each time the fragment resumes. The presenter must already be set
        // by then, which SearchPresenterImpl's constructor does.
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A popup left showing would leak its window when the screen is rebuilt, e.g. on rotation.
        hidePopup();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allPairs = new ArrayList<>();
        filteredPairs = new ArrayList<>();
        adapter = new PopupAdapter();
        // Created here, before onCreateView attaches the adapter and anchor, so hidePopup and
        // showResults have a window to work with.
        popupWindow = new ListPopupWindow(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.main_fragment_search, container, false);

        etSearch = result.findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppUtils.logError("SearchFragment", "搜索内容 -> " + s.toString());
                // A blank or whitespace-only query hides the popup instead of matching every pair;
                // for example, typing two spaces trims to empty.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    hidePopup();
                } else {
                    // Only the trimmed text is sent as the key; the presenter does the
                    // lowercasing.
                    presenter.filterPairs(s.toString().trim(), allPairs);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        popupWindow.setAdapter(adapter);
        popupWindow.setAnchorView(etSearch);
        popupWindow.setAnimationStyle(android.R.style.Animation_Activity);

        return result;
    }

    private class PopupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filteredPairs.size();
        }

        @Override
        public Object getItem(int position) {
            return filteredPairs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PopupHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.main_item_search_popup, parent, false);
                holder = new PopupHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PopupHolder) convertView.getTag();
            }
            // Rows are recycled, so the checked state is set from the bean on every bind rather
            // than left over from a row shown earlier.
            holder.checkBox.setChecked(filteredPairs.get(position).getFav() == 1);
            holder.nameText.setText(filteredPairs.get(position).getValue());

            final PopupHolder itemHolder = holder;

            // Listeners are set again on each bind so they capture the current position, not the
            // position the recycled row first showed.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the add-favorite request, then records the checkbox's new state in the
                    // bean: checked stores 1 and unchecked stores 0, so a later rebind shows what
                    // was clicked.
                    presenter.addFavorite(filteredPairs.get(position).getId());
                    filteredPairs.get(position).setFav(itemHolder.checkBox.isChecked() ? 1 : 0);
                }
            });

            holder.popupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent searchIntent = new Intent(getContext(), QuptesDetailsActivity.class);
                    searchIntent.putExtra("title", filteredPairs.get(position).getValue());
                    searchIntent.putExtra("relationId", filteredPairs.get(position).getId());
                    // isOptional is true only when the pair's fav value is exactly 1.
                    searchIntent.putExtra("isOptional", filteredPairs.get(position).getFav() == 1);
                    startActivity(searchIntent);
                    // Closes the search activity after launching details; the activity's finish
                    // override also dismisses this popup.
                    getActivity().finish();
                }
            });

            return convertView;
        }

    }

    /**
     * Holds one row's views. It is stored as the row's tag so getView can reuse the found views
     * instead of searching for them again.
     */
    private class PopupHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        CheckBox checkBox;
        LinearLayout popupLayout;

        PopupHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            checkBox = itemView.findViewById(R.id.cb_optional);
            popupLayout = itemView.findViewById(R.id.ll_popup);
            // Checkbox visibility follows the login state at the moment the row is inflated;
            // recycled rows keep that setting.
            checkBox.setVisibility(OneApplication.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        }

    }

}
