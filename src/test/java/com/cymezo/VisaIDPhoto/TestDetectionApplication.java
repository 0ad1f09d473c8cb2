package com.cymezo.VisaIDPhoto;

import java.io.File;

/**
 * Test host set-up: plays what a device gives and the JVM lacks, then starts the real application.
 */
public class TestDetectionApplication extends DetectionApplication {
    @Override
    public void onCreate() {
        // Robolectric leaves nativeLibraryDir null; SoLoader (inside Fresco.initialize) needs a folder.
        File libs = new File(getFilesDir(), "lib");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
        // Retrofit posts callbacks to the main thread only on Dalvik, as on a device.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        super.onCreate();
    }
}
