// Stand-in for the Umeng share SDK, which can't be had here: the share platforms PaymentActivity names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN_CIRCLE
}
