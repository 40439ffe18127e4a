/*
 * Stores in the app's default SharedPreferences whether the permission explanation dialog has been
 * shown, as the boolean key "Permission", which reads false until set.
 */
package com.zennovan.piclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MySharePrefrences {


    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isPermissionDialogShown(Context context) {
        return getPrefs(context).getBoolean("Permission", false);

    }

    public static void setPermissionDialogShown(Context context, boolean flag) {
        // commit writes synchronously; its success result is not checked.
        getPrefs(context).edit().putBoolean("Permission", flag).commit();

    }
}
