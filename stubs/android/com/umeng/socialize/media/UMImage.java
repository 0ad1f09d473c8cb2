// Stand-in for the Umeng share SDK, which can't be had here: a share thumbnail given as a resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
