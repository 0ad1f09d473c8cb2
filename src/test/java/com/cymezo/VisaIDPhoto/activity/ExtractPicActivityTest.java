/*
 * Covers the screen that shows a paid order's extraction code and final photo. @Before uploads
 * through PaymentActivityTest.upload and pays with a promotion code via payFree, so each test
 * starts with a paid order id. open() passes order_id, spec_id "2" and a page extra. The page
 * extra decides what back does: "local" finishes the screen, "payment" goes home. shown() waits
 * until the extract code text is filled, and buttons are found by their label through withText.
 */
package com.cymezo.VisaIDPhoto.activity;

import static com.cymezo.VisaIDPhoto.activity.PaymentActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.cymezo.VisaIDPhoto.Screens;
import com.cymezo.VisaIDPhoto.StubBackend;
import com.cymezo.VisaIDPhoto.binding.ExtractPicBinding;
import com.cymezo.VisaIDPhoto.config.AppConstants;
import com.cymezo.VisaIDPhoto.domain.Spec;
import com.cymezo.VisaIDPhoto.domain.bean.FinalPicBean;
import com.cymezo.VisaIDPhoto.network.PhotoApi;
import com.cymezo.VisaIDPhoto.network.RetrofitClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class ExtractPicActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app's own Retrofit service. Tests also use it to read the expected final picture from
     * the server.
     */
    private PhotoApi api;
    private String orderId;

    /** An order paid the free way (a promotion code covering the fee). */
    @Before
    public void paidOrder() throws IOException {
        StubBackend.start();
        api = RetrofitClient.getInstance().createService(PhotoApi.class);
        orderId = PaymentActivityTest.upload(api).getOrder_id();
        // back_number is sent as the string "0" inside the hand-built JSON.
        String json = "{\"order_id\":\"" + orderId + "\",\"promotion_code\":\"FREEPHOTO\",\"back_number\":\"0\"}";
        // The payment response is not read. Later tests rely on the server then treating the order
        // as paid.
        api.payFree(RequestBody.create(MediaType.parse(AppConstants.JSON_MEDIA_TYPE), json)).execute();
    }

    private ExtractPicActivity open(String order, String page) {
        Intent intent = new Intent(app, ExtractPicActivity.class).putExtra("order_id", order)
                .putExtra("spec_id", "2").putExtra("page", page);
        return Robolectric.buildActivity(ExtractPicActivity.class, intent).setup().get();
    }

    private static ExtractPicBinding shown(ExtractPicActivity a) throws InterruptedException {
        ExtractPicBinding binding = Screens.bindingOf(a);
        // A non-empty code text is the sign that the final picture info has loaded.
        Screens.until(() -> binding.extractCodeText.length() > 0);
        return binding;
    }

    private static void click(ExtractPicActivity a, String label) {
        withText(a.getWindow().getDecorView(), label).performClick();
    }

    private String clip() {
        // Reads the text of the clipboard's first item, so something must have been copied first.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void showsCodeAndPhotoAndCopiesThem() throws Exception {
        ExtractPicActivity a = open(orderId, "payment");
        ExtractPicBinding binding = shown(a);
        FinalPicBean pic = api.getFinalPic(orderId).execute().body();
        assertEquals(pic.getExtract_code(), binding.extractCodeText.getText().toString());
        // the photo (413x531) loaded: the view takes its aspect ratio at the laid-out height
        int height = binding.extractImage.getLayoutParams().height;
        // The width follows the 413×531 ratio at the current height, for example a height of 531
        // gives a width of 413.
        Screens.until(() -> binding.extractImage.getLayoutParams().width == (int) (413f / 531f * height));

        click(a, "复制提取码");
        assertEquals(pic.getExtract_code(), clip());
        click(a, "复制地址和提取码");
        assertEquals("提取地址：portal.sample-site.example/t\n提取码：" + pic.getExtract_code(), clip());
    }

    @Test
    public void savesPhotoAndPrintSheetWithOneTip() throws Exception {
        ExtractPicActivity a = open(orderId, "payment");
        shown(a);
        String time = api.getFinalPic(orderId).execute().body().getTime();
        // Both file names come from the server's time field: the photo is time.jpg and the print
        // sheet is Composing plus time plus .jpg.
        File photo = new File(AppConstants.PHOTO_DIR, time + ".jpg");
        File sheet = new File(AppConstants.PHOTO_DIR, "Composing" + time + ".jpg");
        click(a, "保存到相册");
        Screens.until(() -> photo.length() > 0 && sheet.length() > 0 && a.getSupportFragmentManager().findFragmentByTag("save_tip") != null);
        // Waits, then polls once more, so that a second tip would already be added before the
        // count.
        Thread.sleep(300);
        Screens.until(() -> true);
        int tips = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            tips += "save_tip".equals(f.getTag()) ? 1 : 0;
        }
        // Two files are saved, yet exactly one save_tip fragment must exist.
        assertEquals(1, tips);
    }

    @Test
    public void takeAgainOpensTheCameraWithTheSpec() throws Exception {
        ExtractPicActivity a = open(orderId, "payment");
        shown(a);
        click(a, "再拍一张");
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it took.
        Screens.until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(CameraActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("2", ((Spec) next[0].getSerializableExtra("spec")).getSpec_id());
    }

    @Test
    public void extractSiteOpensInABrowserAndBackDependsOnWhereItCameFrom() throws Exception {
        ExtractPicActivity fromList = open(orderId, "local");
        click(fromList, "打开提取网址");
        Intent browser = shadowOf(fromList).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://portal.sample-site.example/t", browser.getDataString());
        fromList.onBackPressed();
        assertTrue(fromList.isFinishing());
        assertNull(shadowOf(fromList).getNextStartedActivity());

        ExtractPicActivity fromPayment = open(orderId, "payment");
        fromPayment.onBackPressed();
        Intent home = shadowOf(fromPayment).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flags must be exactly NEW_TASK|CLEAR_TASK, with nothing else set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(fromPayment.isFinishing());
    }

    @Test
    public void savedTipOfADownloadEndingWhileAwayShowsOnReturn() throws Exception {
        // The controller is kept to drive the lifecycle by hand.
        ActivityController<ExtractPicActivity> c = Robolectric.buildActivity(ExtractPicActivity.class,
                new Intent(app, ExtractPicActivity.class).putExtra("order_id", orderId).putExtra("page", "payment")).setup();
        ExtractPicActivity a = c.get();
        shown(a);
        // Stopped before the save, so the download finishes while the screen is in the background.
        c.pause().stop();
        click(a, "保存到相册");
        Screens.until(() -> a.getSupportFragmentManager().findFragmentByTag("save_tip") != null);
        c.restart().start().resume();
        // The tip added while stopped must be showing once the screen is resumed.
        assertTrue(((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("save_tip")).getDialog().isShowing());
    }

    @Test
    public void unpaidOrderAndFailedDownloadShowTheirErrors() throws Exception {
        // A fresh upload that was never paid gives a failure toast when the screen loads.
        ExtractPicActivity unpaid = open(PaymentActivityTest.upload(api).getOrder_id(), "payment");
        Screens.until(() -> "获取信息失败".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        click(unpaid, "保存到相册");
        click(unpaid, "复制提取码");
        click(unpaid, "复制地址和提取码");
        // After the reset, each of the three buttons shows one toast, all with the same text.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("获取信息失败", ShadowToast.getTextOfLatestToast());

        ExtractPicActivity a = open(orderId, "payment");
        shown(a);
        File dir = new File(AppConstants.PHOTO_DIR);
        // Removing the photo folder makes the save fail with the download toast, and no tip is
        // added.
        for (File f : dir.listFiles()) {
            f.delete();
        }
        assertTrue(dir.delete());
        click(a, "保存到相册");
        Screens.until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("save_tip"));

        // no connection to the file host
        ShadowToast.reset();
        // With no server, the save shows the same download failure toast.
        Screens.withServerDown(() -> {
            click(a, "保存到相册");
            Screens.until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        });
    }
}
