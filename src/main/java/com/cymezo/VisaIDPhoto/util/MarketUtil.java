package com.cymezo.VisaIDPhoto.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;

public class MarketUtil {
    public static boolean isWeChatInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                // Compares against one fixed package name; isAppInstalled below does the same for
                // any given name.
                if (packageInfo.packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface MarketCallback {
        void onMarketFound();

        void onMarketNotFound();
    }

    /**
     * Every channel named in the cases maps to an empty string, and any other channel maps to a
     * fixed store package; a null channel throws NullPointerException from the switch.
     */
    private String getMarketPackage(String channel) {
        String packageName;

        switch (channel) {
            case "huawei":
                packageName = "";
                break;
            case "jinli":
                packageName = "";
                break;
            case "sougou":
                packageName = "";
                break;
            case "oppo":
                packageName = "";
                break;
            case "QQ":
                packageName = "";
                break;
            case "xiaomi":
                packageName = "";
                break;
            case "pp":
                packageName = "";
                break;
            case "baidu":
                packageName = "";
                break;
            case "anzhi":
                packageName = "";
                break;
            case "360":
                packageName = "";
                break;
            case "lianxiang":
                packageName = "";
                break;
            case "vivo":
                packageName = "";
                break;
            case "wandoujia":
                packageName = "";
                break;
            default:
                packageName = "com.tencent.android.qqdownloader";
                break;
        }
        return packageName;
    }

    public static void openMarket(Context context, MarketCallback callback) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed because the given Context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean tencentMarketExist = isAppInstalled(context, "com.tencent.android.qqdownloader");
        if (tencentMarketExist) {
            try {
                if (callback != null) {
                    // Called before startActivity, so onMarketFound is reported even if the launch
                    // then fails and the exception is only printed.
                    callback.onMarketFound();
                }
                // Pins the intent to that store so no chooser appears.
                intent.setPackage("com.tencent.android.qqdownloader");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (callback != null) {
                callback.onMarketNotFound();
            }
            context.startActivity(Intent.createChooser(intent, "请选择要查看的市场软件"));
        }
    }
}
