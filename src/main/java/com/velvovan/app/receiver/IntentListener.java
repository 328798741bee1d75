/*
 * Single callback that OneChainReceiver invokes with each broadcast Intent it receives.
 */
package com.velvovan.app.receiver;

import android.content.Intent;

/**
 * 处理广播接收到的意图
 */
public interface IntentListener {
    public abstract void handle(Intent intent);
}
