/*
 * Robolectric tests of ChannelReader.getChannel against a zip written as the app's APK: installApk
 * writes empty entries with the given names and points the application's sourceDir at it, and the
 * channel is read from a META-INF/channel_ entry.
 */
package com.cymezo.VisaIDPhoto.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelReaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void forgetChannel() {
        // Clearing the static field after each test keeps one test's channel from showing in the
        // next.
        ChannelReader.channel = null;
    }

    private void installApk(String... entries) throws Exception {
        File apk = new File(context.getFilesDir(), "app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.closeEntry();
            }
        }
        context.getApplicationInfo().sourceDir = apk.getPath();
    }

    @Test
    public void channelComesFromTheApkEntry() throws Exception {
        installApk("classes.dex", "META-INF/channel_xiaomi");
        assertEquals("xiaomi", ChannelReader.getChannel(context));
    }

    @Test
    public void noChannelEntryGivesEmpty() throws Exception {
        installApk("classes.dex", "META-INF/MANIFEST.MF");
        // With no channel_ entry the answer is an empty string, not null.
        assertEquals("", ChannelReader.getChannel(context));
    }
}
