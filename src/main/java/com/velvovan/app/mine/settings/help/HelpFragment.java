/*
 * Lists help entries in a RecyclerView as expandable rows. Each row shows a title, a checkbox and
 * HTML content that is visible only while the entry's open flag is set. The presenter supplies the
 * entries on each resume through showConfigs. showConfigs replaces the fragment-owned list that
 * the inner adapter reads from, and the click handlers change each entry's open flag and then
 * rebind that row.
 */
package com.velvovan.app.mine.settings.help;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.SpaceItemDecoration;
import com.velvovan.app.mine.bean.ConfigListBean;

import java.util.ArrayList;

public class HelpFragment extends BaseFragment implements HelpContract.HelpViewContract {

	private HelpContract.HelpPresenterContract presenter;

	private RecyclerView recyclerView;

	/**
	 * The fragment owns this list, and the adapter reads it directly. It is filled only through
	 * showConfigs.
	 */
	private ArrayList<ConfigListBean> configs;
	private HelpAdapter adapter;

	public static HelpFragment newInstance() {
		return new HelpFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list and adapter are created in onCreate rather than onCreateView, so they outlive
		// view recreation and are reattached to the new RecyclerView.
		configs = new ArrayList<>();
		adapter = new HelpAdapter();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.mine_fragment_help, container, false);

		recyclerView = (RecyclerView) root.findViewById(R.id.rv_help);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new SpaceItemDecoration(getResources()
				.getDimensionPixelOffset(R.dimen.dp_2)));
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The help entries are requested again on every resume.
		presenter.start();
	}

	@Override
	public void setPresenter(HelpContract.HelpPresenterContract presenter) {
		this.presenter = presenter;
	}

	@Override
	public void showError(String msg) {
		showMessage(msg);
	}

	@Override
	public void showConfigs(ArrayList<ConfigListBean> configs) {
		// The entries are copied into the fragment's own list instead of keeping the caller's
		// list. Clearing first stops repeated resumes from appending duplicates.
		this.configs.clear();
		this.configs.addAll(configs);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean isActive() {
		return isAdded();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private class HelpViewHolder extends RecyclerView.ViewHolder {
		TextView titleView, contentView;
		CheckBox openCheckBox;

		HelpViewHolder(View v) {
			super(v);
			titleView = (TextView) v.findViewById(R.id.tv_name);
			contentView = (TextView) v.findViewById(R.id.tv_content);
			openCheckBox = (CheckBox) v.findViewById(R.id.cb_open);
		}
	}

	private class HelpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new HelpViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.mine_item_help, parent, false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((HelpViewHolder) holder, position);
		}

		private void bindItem(final HelpViewHolder holder, final int position) {
			holder.titleView.setText(configs.get(position).getTitle());
			holder.contentView.setText(Html.fromHtml(configs.get(position).getContent()));
			holder.openCheckBox.setChecked(configs.get(position).isOpen());
			// The open flag stored on the entry, not the recycled view, decides whether the
			// content is shown. This keeps rows correct when views are reused.
			holder.contentView.setVisibility(configs.get(position).isOpen() ? View.VISIBLE : View.GONE);

			holder.openCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The checkbox has already toggled itself when this runs, so its new state is
					// copied into the entry.
					configs.get(position).setOpen(holder.openCheckBox.isChecked());
					notifyItemChanged(position);
				}
			});

			holder.titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A title tap toggles the checkbox by hand, because only the checkbox toggles
					// itself. The result is then stored the same way.
					holder.openCheckBox.setChecked(!holder.openCheckBox.isChecked());
					configs.get(position).setOpen(holder.openCheckBox.isChecked());
					// Rebinding the row applies the new open flag to the content visibility.
					notifyItemChanged(position);
				}
			});
		}

		@Override
		public int getItemCount() {
			return configs.size();
		}
	}
}
