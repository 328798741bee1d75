/*
 * Renders HTML into a single TextView. newInstance stores type and content as arguments, and
 * onCreate reads them back. In onResume, non-empty content is shown directly. Otherwise the
 * attached presenter fetches text for the type and hands the result back through showContent.
 */
package com.velvovan.app.user.text;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;

public class TextFragment extends BaseFragment implements TextContract.View {

    private TextView textView;

    private String type;
    private String content;

    private TextContract.Presenter presenter;


    public TextFragment() {
    }

    /**
     * Arguments travel in a Bundle so they survive recreation, when the framework rebuilds the
     * fragment through the empty constructor.
     */
    public static TextFragment newInstance(String type, String content) {
        TextFragment fragment = new TextFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("content", content);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("type");
        content = getArguments().getString("content");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.user_fragment_text, container, false);
        textView = (TextView) root.findViewById(R.id.textView);
        return root;
    }

    @Override
    public void attachView(TextContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Null or empty content falls back to a network fetch. presenter is set only by
        // attachView, so that call must happen before this runs.
        if(TextUtils.isEmpty(content)){
            presenter.loadContent(type);
        }else {
            textView.setText(Html.fromHtml(content));
        }
    }

    @Override
    public void showContent(String text) {
        textView.setText(Html.fromHtml(text));
    }

    @Override
    public void onClick(View v) {

    }
}
