/*
 * Turns a key string into a directory path. It prefers app-specific external storage and falls
 * back to paths under the app's internal data directory. Keys are matched as literal strings, and
 * an unknown key returns an empty string.
 */
package com.velvovan.app.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePathUtils {

    public static String getStoragePath(Context context, String path){
        String result = "";
        switch (path){
            case "Environment.DIRECTORY_DCIM":
                File dcimpathFile = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
                // getExternalFilesDir returns null when external storage is unavailable. The
                // fallback path is built by hand and is not created here.
                result = dcimpathFile!=null ? dcimpathFile.getPath() : "/data/data/" + context.getPackageName() + "/files/DCIM";
                break;
            case "Environment.DIRECTORY_PICTURES":
                File picturespathFile = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                result =  picturespathFile!=null ? picturespathFile.getPath() : "/data/data/" + context.getPackageName() + "/files/Pictures";
                break;
            case "SaveImagePath":
                String filepath = "";
                // With mounted storage the folder sits under the external storage root. Otherwise
                // it uses the app's Pictures directory, and if that is null too, filepath stays
                // empty.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    filepath = Environment.getExternalStorageDirectory().getPath()+ "/velvovan";
                } else {
                    File picturesPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    if(picturesPath!=null){
                        filepath = picturesPath.getPath();
                    }
                }
                AppUtils.logInfo("","SaveImagePath---"+filepath);
                File file = new File(filepath);
                if(!file.exists()){
                    try {
                        // mkdir creates only the last path level and its result is not checked, so
                        // the returned path may not exist.
                        file.mkdir();
                    }catch (Exception e){}

                }
                result = filepath;
                break;
            case "":
                File restpathFile = context.getExternalFilesDir(null);
                if(restpathFile!=null){
                    result = restpathFile.getPath();
                }else {
                    String rootPath = "/data/data/" + context.getPackageName() + "/files";
                    File rootfile = new File(rootPath);
                    // When the hand-built internal path does not exist, getFilesDir supplies the
                    // actual internal files directory.
                    if(!rootfile.exists()){
                        result = context.getFilesDir().getAbsolutePath();
                    }else {
                        result = rootPath;
                    }
                }
                break;
        }
        return result;
    }
}
