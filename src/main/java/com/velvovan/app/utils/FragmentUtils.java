/*
 * Adds a fragment to an activity container in one transaction.
 */
package com.velvovan.app.utils;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {

    /**
     * The {@code fragment} is added to the container view with id {@code
     * frameId}. The operation is performed by the {@code fragmentManager}.
     * 向Activity中添加Fragment
     */
    public static void addFragment(@NonNull FragmentManager fragmentManager,
                                   @NonNull Fragment fragment,
                                   int frameId) {
        // commit runs asynchronously, so the fragment is not attached yet when this returns. add
        // does not replace an existing fragment in frameId, so callers check first, as
        // TextActivity does.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commit();
    }

}
