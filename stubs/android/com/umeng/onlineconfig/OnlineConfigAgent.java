// Stand-in for the Umeng online-config SDK, which can't be had here. There is no online-config
// server, so no parameter has a value: callers get "" and use their bundled defaults.
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {
    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    public String getConfigParams(Context context, String key) {
        return "";
    }
}
