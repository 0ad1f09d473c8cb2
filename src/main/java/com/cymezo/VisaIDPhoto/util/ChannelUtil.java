/*
 * Reads one value from the application's manifest meta-data and returns it as a string, or an
 * empty string when the package lookup fails.
 */
package com.cymezo.VisaIDPhoto.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ChannelUtil {
    public static String getMetaData(Context context, String key) {
        String resultData = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = applicationInfo.metaData.get(key);
            // String.valueOf turns an absent key's null into the text "null".
            resultData = String.valueOf(value);
            Log.d("CHANNEL", " channel : " + resultData);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resultData == null ? "" : resultData;
    }
}
