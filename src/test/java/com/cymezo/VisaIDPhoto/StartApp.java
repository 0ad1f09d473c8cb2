/*
 * Boots the app through its launcher intent under Robolectric, with the stub server as HTTP proxy,
 * and prints the visible text of the first two screens. start() resolves the launch intent from
 * the package manager and hands it to show(). show() builds and sets up that activity, drains the
 * main looper and walks its decor view. After waiting past the splash, start() passes the activity
 * the splash started through show() the same way. print() stops at any view that is not VISIBLE,
 * so text inside a hidden container never appears.
 */
package com.cymezo.VisaIDPhoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: runs the app as its users start it, under Robolectric (its host
 * here), with the backend stand-in up. Launches the manifest's launcher activity, lets the 3 s
 * splash pass and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Starting the stub first sets the proxy properties, so the app's very first requests
        // already reach it.
        String backend = StubBackend.start();
        System.out.println("backend (stubs/server): " + backend + " port " + System.getProperty("stubBackend.port"));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = show(launch);
        // Waits just past the 3 s splash. If the splash has started nothing by then,
        // getNextStartedActivity returns null and show fails on intent.getComponent().
        Thread.sleep(3200);
        show(shadowOf(splash).getNextStartedActivity());
    }

    private static Activity show(Intent intent) throws Exception {
        // The activity class comes from the intent's component name, so only explicit intents can
        // be shown.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work posted to the main thread during setup before the view tree is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + type.getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
        return activity;
    }

    private static void print(View view) {
        // Non-visible views return before the recursion, so their whole subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
