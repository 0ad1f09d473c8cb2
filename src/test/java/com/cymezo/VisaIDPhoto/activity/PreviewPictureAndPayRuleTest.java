/*
 * Tests two small screens with Robolectric: the full-screen picture viewer and the pay-rule web
 * page. The viewer test uploads a photo through PreviewActivityTest.upload against the stub
 * backend. It then calls PreviewPictureActivity.start from a plain host activity and builds the
 * viewer from the intent the host recorded, so both the launch helper and the screen are covered.
 * The pay-rule test drives the web view's chrome client by hand to check the progress bar.
 */
package com.cymezo.VisaIDPhoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.Screens;
import com.cymezo.VisaIDPhoto.StubBackend;
import com.cymezo.VisaIDPhoto.binding.PayRuleBinding;
import com.cymezo.VisaIDPhoto.config.AppConstants;
import com.cymezo.VisaIDPhoto.domain.bean.UploadResultBean;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreviewPictureAndPayRuleTest {

    @Test
    public void pictureShowsAtItsAspectRatioAndATapClosesIt() throws Exception {
        StubBackend.start();
        UploadResultBean.Result result = PreviewActivityTest.upload("4");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The size list from the upload result is copied into an ArrayList before it is passed to
        // start.
        PreviewPictureActivity.start(host, result.getUrl().get(0), new ArrayList<>(result.getSize()));
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Building the activity from the recorded intent gives it exactly the extras that start
        // put there.
        PreviewPictureActivity screen = Robolectric.buildActivity(PreviewPictureActivity.class, intent).setup().get();

        SimpleDraweeView picture = screen.findViewById(R.id.preview_picture_image);
        // The expected ratio is width over height: 472/709 is about 0.6657, checked within 0.0001.
        assertEquals(472f / 709f, picture.getAspectRatio(), 0.0001f);
        Uri address = Uri.parse("http://images.demo-host.example/" + result.getUrl().get(0));
        // Polls until Fresco's memory cache holds the bitmap for the image host plus the first
        // url, which shows that the viewer requested that address.
        Screens.until(() -> Fresco.getImagePipeline().isInBitmapMemoryCache(address));

        picture.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void payRuleShowsAndLoadsTheRulePageWithItsProgress() {
        PayRuleActivity screen = Robolectric.buildActivity(PayRuleActivity.class).setup().get();
        PayRuleBinding binding = Screens.bindingOf(screen);
        assertEquals(AppConstants.PAY_RULE_URL, binding.payRuleUrlText.getText().toString());
        // The shadow web view records the last URL passed to loadUrl, so this checks the page
        // really loaded, not just the label.
        assertEquals(AppConstants.PAY_RULE_URL, shadowOf(binding.payRuleWebView).getLastLoadedUrl());

        // The web view reports its loading progress; the bar follows and goes at 100.
        shadowOf(binding.payRuleWebView).getWebChromeClient().onProgressChanged(binding.payRuleWebView, 40);
        assertEquals(View.VISIBLE, binding.progressBar.getVisibility());
        assertEquals(40, binding.progressBar.getProgress());
        shadowOf(binding.payRuleWebView).getWebChromeClient().onProgressChanged(binding.payRuleWebView, 100);
        assertEquals(View.GONE, binding.progressBar.getVisibility());
    }
}
