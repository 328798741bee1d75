/*
 * Runs a bound service whose only work is a Timer that fires every 3000 ms, starting 3000 ms after
 * creation, and reads state on each tick. onDestroy cancels the timer, and binding returns a new
 * LocalBinder that has no members.
 */
package com.velvovan.app.main;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.util.Timer;
import java.util.TimerTask;

public class MainService extends Service {

    private Timer timer;
    /**
     * Read by the timer task on every tick; it is 1 from creation on.
     */
    private int state = 1;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                switch (state) {
                    default:
                        return;
                }
            }
        }, 3000, 3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    public class LocalBinder extends Binder {

    }
}
