/*
 * Shows one currency account's record screen. It puts RecordFragment in the content frame and
 * links it to a RecordFragmentPresenter. The three buttons each act on the account from the
 * intent: one opens ChargActivity with its mark, one opens CoinActivity with the whole account,
 * and one broadcasts a local "main" intent carrying the relation id before closing with result
 * 888.
 */
package com.velvovan.app.mine.account.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.mine.account.charg.ChargActivity;
import com.velvovan.app.mine.account.coin.CoinActivity;
import com.velvovan.app.mine.bean.AccountBean;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

/**
 * 交易记录
 */
public class RecordActivity extends BaseActivity {

    private AccountBean account;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_record);
    }

    @Override
    protected void initView() {

        // The account arrives as a Serializable extra under "currency", and every branch of
        // onClick dereferences it, so this screen must be started with that extra.
        account = (AccountBean) getIntent().getSerializableExtra("currency");

        findViewById(R.id.ll_charging).setOnClickListener(this);
        findViewById(R.id.ll_coin).setOnClickListener(this);
        findViewById(R.id.ll_transaction).setOnClickListener(this);

        // Looking up an existing fragment first reuses one the FragmentManager restored after
        // recreation, so newInstance runs only on a fresh start and no second copy is stacked.
        RecordFragment fragment = (RecordFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null){
            fragment = RecordFragment.newInstance(account);
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }

        // A presenter is built on every initView, including for a restored fragment, because it is
        // held only by the fragment's field and reattaches itself through setPresenter.
        new RecordFragmentPresenter(fragment, OkHttpUtils.getInstance());
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()){
            case R.id.ll_charging: // 充币
                intent = new Intent(this, ChargActivity.class);
                intent.putExtra("Mark", account.getMark());
                startActivity(intent);
                break;

            case R.id.ll_coin: // 提币
                intent = new Intent(this, CoinActivity.class);
                intent.putExtra("currency", account);
                startActivity(intent);
                break;

            case R.id.ll_transaction: // 交易
                // The broadcast uses LocalBroadcastManager, so only receivers registered in this
                // app's process for the "main" action see it.
                intent = new Intent("main");
                intent.putExtra("main", "business");
                intent.putExtra("relationId", account.getRelation_id());
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                // The result is set before finish so a caller that started this screen for a
                // result gets 888 when it closes this way.
                setResult(888);
                finish();
                break;
        }
    }
}
