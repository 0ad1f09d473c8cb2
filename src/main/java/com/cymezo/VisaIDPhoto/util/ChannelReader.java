/*
 * Finds the app's distribution channel by scanning the installed APK's zip entries for a marker
 * entry, and caches the first match in the static channel field.
 */
package com.cymezo.VisaIDPhoto.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReader {
    public static String channel;
    public static String getChannel(Context context){
        return readChannelFromApk(context);
    }
    // The channel is taken from an entry named META-INF/channel_<name> inside the installed APK.
    public static String readChannelFromApk(Context context) {
        // After the first successful read the cached name is returned without reopening the APK; a
        // miss leaves it empty, so the next call scans again.
        if (!TextUtils.isEmpty(channel)){
            return channel;
        }
        String ret = "";
        String sourceDir = context.getApplicationInfo().sourceDir;

        ZipFile zipfile = null;
        Enumeration<?> entries;

        try {
            zipfile = new ZipFile(sourceDir);
            entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.contains("META-INF/channel_")) {
                    // Strips the marker prefix, so an entry named META-INF/channel_abc yields
                    // "abc".
                    ret = entryName.replaceAll("META-INF/channel_", "");
                    channel = ret;
                    break;
                }
            }
        } catch (IOException e){
            // On a read failure the method falls through and returns the empty string.
            e.printStackTrace();
        } finally {
            if (zipfile != null){
                try {
                    zipfile.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
}
