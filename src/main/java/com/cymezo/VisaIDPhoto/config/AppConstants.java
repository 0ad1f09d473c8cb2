/*
 * Holds app-wide constants: server endpoints, the JSON content type, and the on-device folders
 * where photos are written.
 */
package com.cymezo.VisaIDPhoto.config;

import android.os.Environment;

import java.io.File;

public class AppConstants {
    //  微信相关
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String BASE_URL = "http://api.sample-host.example/";
    /**
     * Ends with the query key, so callers append the keyword value.
     */
    public static final String SPECS_URL = BASE_URL + "api/getSpecs?keyword=";
    public static final String DELIVERY_INSTRUCTIONS_URL = "http://sample-host.example/delivery_instructions";
    public static final String PAY_RULE_URL = "http://www.sample-host.example/payrule";
    public static final String JSON_MEDIA_TYPE = "application/json; charset=utf-8";
    /**
     * Resolved once when the class loads; the paths below join onto it with plain slashes, putting
     * the cache folder and temp photo inside the photo folder.
     */
    public static final File EXTERNAL_STORAGE_DIR = Environment.getExternalStorageDirectory();
    public static final String PHOTO_DIR = EXTERNAL_STORAGE_DIR + "/签证证件照";
    public static final String CACHE_DIR = PHOTO_DIR + "/cache";
    public static final String TEMP_PHOTO_PATH = PHOTO_DIR + "/temp.jpg";
}
