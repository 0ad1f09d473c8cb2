/*
 * Robolectric tests of the launch flow. The welcome screen shows a version text and, after a delay
 * measured in real time, starts the home screen and finishes, unless back was pressed first. The
 * home screen's photo and search entries each start their screen, and the two search entries
 * differ only by an "activity_switch" extra.
 */
package com.cymezo.VisaIDPhoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cymezo.VisaIDPhoto.Screens.bindingOf;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.binding.ActivityWelcomeBinding;
import com.cymezo.VisaIDPhoto.binding.MainBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashShowsTheVersionThenOpensHome() throws Exception {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Running the main looper's queued work first lets the welcome text be set before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityWelcomeBinding binding = bindingOf(splash);
        assertEquals("V1.2", binding.welcomeText.getText().toString());
        // Right after setup nothing has been started yet, so the home screen must be waiting on
        // the delay.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The delay is waited out with a real sleep of 3.3 s, so this test takes at least that
        // long.
        Thread.sleep(3300);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheSplashCancelsHome() throws Exception {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Back before the delay runs out must stop the pending start of the home screen.
        splash.onBackPressed();
        Thread.sleep(3300);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void homeOpensMyPhotosTheCameraSearchAndTheCheckSearch() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainBinding binding = bindingOf(home);
        binding.minePhotoImage.performClick();
        assertEquals(LocalPicActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        binding.contentLayout.performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // Each default handed to getIntExtra is the opposite of the expected value (0 here, 1
        // below), so a missing extra fails the check.
        assertEquals(1, search.getIntExtra("activity_switch", 0));

        home.findViewById(R.id.main_check_photo_layout).performClick();
        Intent check = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(0, check.getIntExtra("activity_switch", 1));
    }
}
