/*
 * Two static helpers take a picked image from a Uri to a file path and from a path to Base64 text.
 * Both report failure by returning null.
 */
package com.cymezo.VisaIDPhoto.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * 相册返回的 content:// 从媒体库查文件路径，file:// 直接取路径；查不到返回 null。
     */
    public static String getPathFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Any scheme other than file, content included, goes through this query of the single DATA
        // column. A null or empty cursor leaves path null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return path;
    }

    /**
     * 整个文件读出后转成不换行的 Base64，读取失败返回 null。
     */
    public static String encodeImageToBase64(String path) {
        File file = new File(path);
        // The buffer is sized from the length reported before the file is opened.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int offset = 0;
            // A single read may return fewer bytes than asked, so the loop keeps going until the
            // buffer is full or the stream ends.
            while (offset < bytes.length) {
                int read = in.read(bytes, offset, bytes.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // NO_WRAP keeps the whole encoding on one line with no line breaks inserted.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
