/*
 * Adapts a BroadcastReceiver to the IntentListener callback, passing each received Intent through
 * unchanged; with a null listener every broadcast is a no-op.
 */
package com.velvovan.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OneChainReceiver extends BroadcastReceiver {

    private IntentListener listener;

    public OneChainReceiver(IntentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null)
            listener.handle(intent);
    }
}
