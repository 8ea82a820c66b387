/*
 * A single shared instance stores and reads a library path string under the key clibpath in the
 * private preferences file Cocos2dxPrefsFile. It also exposes a fixed subdirectory suffix and
 * hands full data wiping to DataCleanManager.
 */
package com.peldenia.ddtank.common;

import android.content.Context;
import android.content.SharedPreferences;

import utils.DataCleanManager;

public class AppHelper {
    private static final AppHelper _instance = new AppHelper();

    private static final String  PREFS_NAME = "Cocos2dxPrefsFile";
    private static final String  CLIB_KEY = "clibpath";
    private static final String CLiB_ADDDIR = "/mylib/";

    public static AppHelper getInstance()
    {
        return _instance;
    }

    public String getClibPath(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns the empty string when no path has been stored yet.
        return settings.getString(CLIB_KEY, "");
    }

    public void setClibPath(Context context,String path)
    {
        // We need an Editor object to make preference changes.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The commit that follows writes synchronously, so the value is on disk before this method
        // returns; its boolean result is not checked.
        editor.putString(CLIB_KEY,path);

        // Commit the edits!
        editor.commit();
    }

    public void cleanAllData(Context context)
    {
        DataCleanManager.cleanApplicationData(context);
    }

    public String getClibAdddir() {
        return CLiB_ADDDIR;
    }
}
