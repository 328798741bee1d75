/*
 * Captures a View's drawing cache when made (on the UI thread), then on a background thread saves
 * it as a PNG under a timestamped name in the SaveImagePath directory. It then asks the media
 * scanner to index the file. On success the Handler gets message 1. On failure nothing is sent,
 * so callers only ever hear about success.
 */
package com.velvovan.app.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class ViewSaveThread extends Thread {

    private Bitmap mBitmap;
    private Context context;
    private Handler handler;

    public ViewSaveThread(View view, Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // The cache is built here, on the UI thread that creates this thread, not in run; it must
        // be enabled before getDrawingCache can build a bitmap, and it stays enabled afterwards.
        view.setDrawingCacheEnabled(true);
        //获得视图缓存于对列直到缓存被清除或者缓存被删除
        mBitmap = view.getDrawingCache();
    }

    private String getParentPath(String path) {
        // Expects at least one slash: for /a/b/1.png the result is /a/b. With no slash,
        // lastIndexOf gives -1 and substring throws.
        int i = path.lastIndexOf("/");
        AppUtils.logInfo("SaveViewToLocal", "filepaths" + path.substring(0, i));
        return path.substring(0, i);
    }

    private boolean saveBitmap(Context context, Bitmap mBitmap, String spath) {
        // 返回描述此抽象路径名的父目录的路径名的字符串
        String filepath = getParentPath(spath);
        createDirectory(filepath);
        File file = new File(spath);
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // 将Bitmap以PNG格式压缩写入文件
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            Intent intent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri;
            // Below Android N a plain file URI is used. From N on, a content URI from the
            // FileProvider authority is built, because exposing file URIs to other apps throws
            // there.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(file);
            } else {
                uri = Fileproviderss.getUriForFile(context,"com.velvovan.app.utils.Fileproviderss",file);
            }
            intent.setData(uri);
            context.sendBroadcast(intent);
            AppUtils.logInfo("SaveViewToLocal", "保存成功");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logInfo("SaveViewToLocal", "保存失败");
        }
        return false;
    }

    /**
     * 创建文件夹
     *
     * @param dirPath 文件夹路径
     * @return 文件夹已存在或创建成功时为true
     */
    private boolean createDirectory(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            return file.mkdir();
        } else {
            return true;
        }
    }

    @Override
    public void run() {
        // A millisecond timestamp gives each save a distinct file name.
        String fileName = System.currentTimeMillis() + ".png";// 图片名
        String filepath = StoragePathUtils.getStoragePath(context,"SaveImagePath") + "/" + fileName;// 图片保存的完整路径
        if (saveBitmap(context, mBitmap, filepath)) {
            handler.sendEmptyMessage(1);
            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                    + filepath)));
        }
    }
}
