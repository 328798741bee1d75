/*
 * Fetches text for TextFragment from a configuration endpoint when no inline content was passed.
 * The constructor registers this object with the view. loadContent builds the query and passes the
 * first returned item's content to showContent.
 */
package com.velvovan.app.user.text;

import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.user.bean.TextBean;

import java.util.HashMap;

public class TextPresenter implements TextContract.Presenter {

    private TextContract.View view;
    private OkHttpUtils httpClient;

    public TextPresenter(TextContract.View view, OkHttpUtils httpClient) {
        this.view = view;
        this.httpClient = httpClient;
        view.attachView(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadContent(String type) {
        HashMap<String, String> params = new HashMap<>();

        // The type parameter is always 7. A keyword is added only for type_agreement, and other
        // types send type alone. A null type makes the string switch throw.
        params.put("type", 7+"");
        switch (type){
            case "type_agreement":
                params.put("keyword", "agree");
                break;
            default:
                break;
        }
        httpClient.doGet(ApiConsts.URL.PUB_CONFIG_CONTENT, params, new GsonObjectCallback<TextBean>() {
            @Override
            public void onResponse(TextBean response) {
                handleResult(response);
            }

            public void handleResult(TextBean result) {
                // isActive stops writes to a fragment that is no longer added. An empty item list
                // leaves the view unchanged.
                if (view.isActive() && result.getItems().size() > 0) {
                    view.showContent(result.getItems().get(0).getContent());

                }
            }

            @Override
            public void onFailed(int code, String des) {

            }
        });

    }

}
