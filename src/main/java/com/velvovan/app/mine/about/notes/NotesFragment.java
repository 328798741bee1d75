/*
 * Lists release notes in a RecyclerView under a fixed header row, with a loading layout shown
 * until the presenter delivers data. Each resume calls start on the presenter, which fetches the
 * notes and passes them to showNotes. That method replaces the contents of the fragment's own list
 * and refreshes the adapter, which reads that list directly. The adapter and the list are created
 * once in onCreate, so they outlive view recreation.
 */
package com.velvovan.app.mine.about.notes;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.SpaceItemDecoration;
import com.velvovan.app.mine.bean.ConfigListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Name：NotesFragment
 * @Describe：发布说明内容界面
 */
public class NotesFragment extends BaseFragment implements NotesContract.View {

    // 发布说明控制器
    private NotesContract.Presenter presenter;

    // 加载布局
    private LinearLayout loadingLayout;

    // 发布说明列表
    private RecyclerView notesList;

    // 发布说明数据列表
    private ArrayList<ConfigListBean> notes;

    // 发布说明Adapter
    private NotesAdapter adapter;

    public static NotesFragment newInstance() {
        return new NotesFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notes = new ArrayList<>();
        adapter = new NotesAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mine_fragment_notes, container, false);

        // 加载布局
        loadingLayout = (LinearLayout) root.findViewById(R.id.ll_load);

        // 发布说明列表
        notesList = (RecyclerView) root.findViewById(R.id.rv_notes);
        notesList.setAdapter(adapter);
        // Adds spacing between rows using the dp_2 dimension resource converted to pixels.
        notesList.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.dp_2)));
        notesList.setLayoutManager(new LinearLayoutManager(getActivity()));

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setPresenter(NotesContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showNotes(List<ConfigListBean> notes) {
        // Clearing before adding means that the fetch made on every resume replaces the rows
        // instead of appending duplicates. The incoming items are copied into this list, so later
        // changes to the caller's list do not reach the adapter.
        this.notes.clear();
        this.notes.addAll(notes);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void hideLoading() {
        // Nothing in this fragment makes the layout visible again, so once hidden it stays hidden
        // for the life of this view.
        loadingLayout.setVisibility(View.GONE);
    }

    // 发布说明Adapter
    private class NotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 is a content row; any other type, which here can only be 0, inflates the
            // header.
            if (viewType == 1) {
                return new ContentHolder(LayoutInflater.from(getContext()).inflate(R.layout.mine_item_notes_content, parent, false));
            }

            return new TopHolder(LayoutInflater.from(getContext()).inflate(R.layout.mine_item_notes_top, parent, false));
        }

        @Override
        public int getItemViewType(int position) {
            // Only the first row is the header; with three notes, for example, the types are 0, 1,
            // 1, 1.
            return position == 0 ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The header has nothing to bind, and content rows are shifted by one to index the
            // list, so row 3 shows notes.get(2).
            if (position > 0) {
                bindItem((ContentHolder) holder, position - 1);
            }
        }

        /**
         * 渲染发布说明数据
         *
         * @param holder   发布说明布局控件
         * @param position 位置
         */
        private void bindItem(ContentHolder holder, int position) {
            holder.versionText.setText(notes.get(position).getTitle());
            // Shows only the first ten characters of update_time as the date.
            holder.dateText.setText(notes.get(position).getUpdate_time().substring(0, 10));
            // Content is treated as HTML, so tags in it become styled text instead of being shown
            // literally.
            holder.contentText.setText(Html.fromHtml(notes.get(position).getContent()));
        }

        @Override
        public int getItemCount() {
            // One extra row for the header, so an empty list still shows the header alone.
            return notes.size() + 1;
        }
    }

    // 发布说明头布局控件
    private class TopHolder extends RecyclerView.ViewHolder {

        TopHolder(View itemView) {
            super(itemView);
        }
    }

    // 发布说明内容布局控件
    private class ContentHolder extends RecyclerView.ViewHolder {

        // 版本标题
        TextView versionText;

        // 更新日期
        TextView dateText;

        // 更新内容
        TextView contentText;

        ContentHolder(View itemView) {
            super(itemView);
            // 版本标题
            versionText = (TextView) itemView.findViewById(R.id.tv_version);

            // 更新日期
            dateText = (TextView) itemView.findViewById(R.id.tv_date);

            // 更新内容
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

}
