/*
 * Runs once when the app process starts. It keeps the application context in a static field for
 * code that has no Context of its own, starts the Fresco and Universal Image Loader pipelines, and
 * creates the photo and cache directories so later downloads and captures can write into them.
 */
package com.cymezo.VisaIDPhoto;

import android.app.Application;
import android.content.Context;

import com.cymezo.VisaIDPhoto.config.AppConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class DetectionApplication extends Application {
    private static Context appContext;

    /**
     * Returns null until onCreate has stored the context, so callers must not run before the
     * Application is created.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // 图片管线不依赖本地库（缓冲内存、关闭原生代码），任何环境下都能加载图片
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // 下载与拍照都写入这两个目录
        new File(AppConstants.PHOTO_DIR).mkdirs();
        // mkdirs also creates missing parent directories; a directory that already exists is left
        // as it is.
        new File(AppConstants.CACHE_DIR).mkdirs();
    }
}
