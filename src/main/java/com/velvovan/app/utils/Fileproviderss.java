/*
 * Empty FileProvider subclass that ViewSaveThread names to build content URIs.
 */
package com.velvovan.app.utils;

import android.support.v4.content.FileProvider;

public class Fileproviderss extends FileProvider {
}
