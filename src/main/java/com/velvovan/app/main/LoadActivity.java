/*
 * Shows a launch screen that forwards to MainActivity once the app holds permission to write
 * external storage. When that permission is already granted, a worker thread waits 1500 ms and
 * posts to a Handler on the main thread, which opens MainActivity and finishes this screen.
 * Otherwise the permission is requested, and the result callback does the navigation; a denial
 * asks again, unless the user chose never to be asked, which closes the app.
 */
package com.velvovan.app.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.utils.AppUtils;

public class LoadActivity extends BaseActivity {

    private Handler handler;
    private Thread waiter;

    private void goToMain() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void initViews() {
        AppUtils.logout();
        // The Handler is created on the thread running initViews, so handleMessage and goToMain
        // run on that looper even though the message comes from a worker thread; the message's
        // what value is ignored.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                goToMain();
                return false;
            }
        });
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            waiter = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Sleeping here keeps the splash visible for 1.5 s without blocking the UI
                        // thread; if the thread is interrupted, it never navigates.
                        Thread.sleep(1500);
                        handler.sendEmptyMessage(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            waiter.start();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash during the wait interrupts the worker, so MainActivity is not opened.
        if (waiter != null) {
            waiter.interrupt();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array arrives when the request is cancelled; returning leaves the user
        // on this screen.
        if (0 == grantResults.length) {
            return;
        }
        if (PackageManager.PERMISSION_GRANTED == grantResults[0]) {
            goToMain();
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Denied for good ("never ask again"): asking again would be refused at once, so the
            // app closes instead of looping.
            finish();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }
}
