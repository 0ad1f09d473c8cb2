/*
 * Shows toasts through one shared Toast built from the application context, updating its text and
 * duration on later calls instead of creating new ones.
 */
package com.cymezo.VisaIDPhoto.util;

import android.widget.Toast;

import com.cymezo.VisaIDPhoto.DetectionApplication;

public class ToastUtil {
    private static final String TAG = "leqi";
    /**
     * Created on first show and then reused, so every later message goes through this one
     * instance.
     */
    private static Toast toast;

    public static void logVerbose(String log) {
    }

    public static void logDebug(String log) {
    }


    public static void logInfo(String log) {
    }

    public static void logWarn(String log) {
    }

    public static void logError(String log) {
    }

    public static void showToast(String text, int duration) {
        if (toast == null) {
            // Toast.makeText needs a thread with a Looper, so call these methods from the main
            // thread.
            toast = Toast.makeText(DetectionApplication.getAppContext(), text, duration);
        } else {
            toast.setDuration(duration);
            toast.setText(text);
        }
        toast.show();
    }

    public static void showToast(int strId, int duration) {
        if (toast == null) {
            toast = Toast.makeText(DetectionApplication.getAppContext(), strId, duration);
        } else {
            toast.setDuration(duration);
            toast.setText(strId);
        }
        toast.show();
    }

    public static void showShortToast(String text) {
        // Shorthand for showToast with Toast.LENGTH_SHORT.
        ToastUtil.showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(int strId) {
        ToastUtil.showToast(strId, Toast.LENGTH_SHORT);
    }
}
