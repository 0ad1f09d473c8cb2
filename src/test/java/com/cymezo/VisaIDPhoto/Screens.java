package com.cymezo.VisaIDPhoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Looper;
import android.view.ViewGroup;

import com.cymezo.VisaIDPhoto.network.RetrofitClient;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

/** Test helpers shared by the screen tests. */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    public interface Job {
        void run() throws Exception;
    }

    /** Runs the job with the backend unreachable: the proxy points at a closed local port. */
    public static void withServerDown(Job job) throws Exception {
        int closedPort;
        try (ServerSocket closed = new ServerSocket(0)) {
            closedPort = closed.getLocalPort();
        }
        withProxyPort(closedPort, job);
    }

    /** Runs the job with the app's requests going to another local port instead of the backend. */
    public static void withProxyPort(int proxyPort, Job job) throws Exception {
        Field client = RetrofitClient.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        ((OkHttpClient) client.get(RetrofitClient.getInstance())).connectionPool().evictAll();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(proxyPort));
        try {
            job.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** The data binding of an activity's content view. */
    public static <T extends ViewDataBinding> T bindingOf(Activity activity) {
        return DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }
}
