/*
 * Checks MarketUtil's install lookups against Robolectric's package manager: with nothing
 * installed both answer false; once the shadow installs a PackageInfo for com.tencent.mm,
 * isWeChatInstalled and isAppInstalled for that name answer true.
 */
package com.cymezo.VisaIDPhoto.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketUtilTest {
    @Test
    public void installedPackagesAreFoundByExactName() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(MarketUtil.isWeChatInstalled(context));
        assertFalse(MarketUtil.isAppInstalled(context, "com.tencent.android.qqdownloader"));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(context.getPackageManager()).installPackage(weChat);
        assertTrue(MarketUtil.isWeChatInstalled(context));
        assertTrue(MarketUtil.isAppInstalled(context, "com.tencent.mm"));
        // A prefix of an installed package's name is not found.
        assertFalse(MarketUtil.isAppInstalled(context, "com.tencent"));
    }
}
