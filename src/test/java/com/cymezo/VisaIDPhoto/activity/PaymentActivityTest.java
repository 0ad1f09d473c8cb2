/*
 * Tests the payment screen against a local stub backend. Before each test, a fresh unpaid order is
 * uploaded for spec 2, and the screen is opened with the extras the preview sends. The tests cover
 * the fee and serial shown, the order id stored locally, the server's share switch, promotion
 * codes, and the share and store-comment discounts. They also follow the Alipay and WeChat answers
 * through to ExtractPicActivity, after which the server serves the final photo with code "200"
 * instead of "403". Discounts are checked on the amount shown in the should-pay views.
 */
package com.cymezo.VisaIDPhoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.Screens;
import com.cymezo.VisaIDPhoto.ShadowPayTask;
import com.cymezo.VisaIDPhoto.StubBackend;
import com.cymezo.VisaIDPhoto.config.AppConstants;
import com.cymezo.VisaIDPhoto.domain.bean.UploadResultBean;
import com.cymezo.VisaIDPhoto.network.PhotoApi;
import com.cymezo.VisaIDPhoto.network.RetrofitClient;
import com.cymezo.VisaIDPhoto.util.AppPreferences;
import com.cymezo.VisaIDPhoto.wxapi.WXPayEntryActivity;
import com.cymezo.VisaIDPhoto.wxapi.WXPayEntryActivityTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Base64;

import javax.imageio.ImageIO;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
    /**
     * The Robolectric application, shared by the preferences, the package manager shadow and the
     * intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PhotoApi api;
    private UploadResultBean.Result order;

    /**
     * The stub backend is started before the service is created and the order is uploaded, so each
     * test starts with its own unpaid order.
     */
    @Before
    public void newOrder() throws IOException {
        StubBackend.start();
        api = RetrofitClient.getInstance().createService(PhotoApi.class);
        order = upload(api);
    }

    /** A new unpaid order at the server: a photo uploaded for spec 2, as CameraActivity sends it. */
    public static UploadResultBean.Result upload(PhotoApi api) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The image is a blank 413x531 RGB picture encoded as JPEG; the JSON body carries spec_id
        // "2" and the file as Base64.
        ImageIO.write(new BufferedImage(413, 531, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        String json = "{\"spec_id\":\"2\",\"file\":\"" + Base64.getEncoder().encodeToString(jpeg.toByteArray()) + "\"}";
        return api.uploadSpecPic(RequestBody.create(MediaType.parse(AppConstants.JSON_MEDIA_TYPE), json), "1")
                .execute().body().getResult();
    }

    /** The payment screen as PreviewFragment opens it. */
    private ActivityController<PaymentActivity> open(UploadResultBean.Result order) throws IOException {
        return Robolectric.buildActivity(PaymentActivity.class, intentFor(order)).setup();
    }

    private Intent intentFor(UploadResultBean.Result order) throws IOException {
        // The spec extra is fetched from the server for id "2", so it matches the spec the order
        // was uploaded for.
        return new Intent(app, PaymentActivity.class).putExtra("fee", order.getFee())
                .putExtra("order_id", order.getOrder_id()).putExtra("serial_number", order.getSerial_number())
                .putExtra("back_number", 0).putExtra("spec", api.getSignSpecById("2").execute().body().getResult());
    }

    /**
     * Joins the texts of two views that show one amount, so it can be compared as a single string
     * such as "3.00".
     */
    private static String text(Activity a, int root, int suffix) {
        return ((TextView) a.findViewById(root)).getText().toString() + ((TextView) a.findViewById(suffix)).getText();
    }

    private static String shouldPay(Activity a) {
        return text(a, R.id.payment_should_pay_root_word, R.id.payment_should_pay_suffix);
    }

    /**
     * Searches the tree depth first and returns the first TextView whose text equals the given
     * text, or null if none matches.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof check in the loop condition ends the loop at once for a view that is not
        // a group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void pay(Activity a) {
        // Throws a NullPointerException if no view shows the pay button's text.
        withText(a.getWindow().getDecorView(), "立即支付").performClick();
    }

    private static void enterCode(Activity a, String code) {
        EditText edit = a.findViewById(R.id.payment_discount_edit_view);
        edit.setText(code);
        // Calling onEditorAction with IME_ACTION_DONE acts like pressing the keyboard's done key,
        // which submits the code.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static void untilToast(String text) throws InterruptedException {
        Screens.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void installWeChat() {
        // Registering the package name with the shadow package manager makes the screen treat
        // WeChat as installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** Waits for ExtractPicActivity and checks the server now holds the order as paid. */
    private void untilExtractOpens(PaymentActivity a) throws Exception {
        // A one-slot array lets the polling lambda keep the intent it found, since captured locals
        // must be effectively final.
        Intent[] next = new Intent[1];
        Screens.until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(ExtractPicActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(order.getOrder_id(), next[0].getStringExtra("order_id"));
        assertEquals("2", next[0].getStringExtra("spec_id"));
        assertEquals("payment", next[0].getStringExtra("page"));
        assertTrue(a.isFinishing());
        // The server now serves the final photo with code "200"; before payment it answers "403",
        // as the WeChat test shows.
        assertEquals("200", api.getFinalPic(order.getOrder_id()).execute().body().getCode());
    }

    @Test
    public void showsFeeRecordsOrderAndFollowsTheMomentsControl() throws Exception {
        AppPreferences prefs = new AppPreferences(app);
        // The preferences are set before the screen opens, so it starts from share switch 0 with
        // the comment already made.
        prefs.setShareContainerSwitch(0);
        prefs.setMarketComment(true);
        PaymentActivity a = open(order).get();
        assertEquals("3.00", text(a, R.id.payment_root_word, R.id.payment_suffix));
        assertEquals(order.getSerial_number(), ((TextView) a.findViewById(R.id.payment_serial_number)).getText());
        // Opening the screen puts the order id first in the local order list.
        assertEquals(order.getOrder_id(), prefs.getLocalOrderList().get(0));
        // the server's control (1 in data.json) opens the share row; the comment row stays hidden once commented
        Screens.until(() -> a.findViewById(R.id.layout_pay_share).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.layout_pay_comment).getVisibility());
        // The switch value read from the server is written back to the preferences.
        assertEquals(1, prefs.getShareContainerSwitch());
    }

    @Test
    public void aControlAnswerThatIsNotJsonKeepsTheStoredRows() throws Exception {
        // a page in place of the control's JSON, read at once (io work runs on the calling thread)
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", exchange -> {
            byte[] html = "<html>维护中</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        page.start();
        List<Throwable> errors = new ArrayList<>();
        // Errors that reach RxJava's global handler are collected, and the trampoline scheduler
        // makes the request finish inside setup.
        RxJavaPlugins.setErrorHandler(errors::add);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Intent intent = intentFor(order);
        try {
            Screens.withProxyPort(page.getAddress().getPort(), () -> {
                PaymentActivity a = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
                // The share row stays visible, so the bad answer did not change the stored switch.
                assertEquals(View.VISIBLE, a.findViewById(R.id.layout_pay_share).getVisibility());
            });
        } finally {
            // Resetting in finally restores the default Rx handlers and schedulers for later
            // tests, even when the block fails.
            RxJavaPlugins.reset();
            page.stop(0);
        }
        // An empty list means the parse failure was handled without reaching RxJava's global error
        // handler.
        assertEquals(Collections.emptyList(), errors);
    }

    @Test
    public void promotionCodeByDoneKeyOrLeavingTheField() throws Exception {
        PaymentActivity a = open(order).get();
        enterCode(a, "NOPE");
        untilToast("优惠码无效");

        // typed in lower case, shown and taken as HALF
        ((EditText) a.findViewById(R.id.payment_discount_edit_view)).setText("half");
        // leaving the field closes the soft keyboard: the window's hidden part grows, then is gone
        View root = a.getWindow().getDecorView();
        int w = root.getWidth(), h = root.getHeight();
        root.layout(0, 0, w, h * 2);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        root.layout(0, 0, w, h);
        // The two layout passes give the listener a larger height and then the original one; that
        // change is what counts as leaving the field.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        Screens.until(() -> a.findViewById(R.id.payment_discount_layout).getVisibility() == View.VISIBLE);
        // HALF takes half of 3.00, so 1.50 is shown both as the discount and as the amount to pay.
        assertEquals("1.50", text(a, R.id.payment_discount_root_word, R.id.payment_discount_suffix));
        assertEquals("1.50", shouldPay(a));
    }

    @Test
    public void shareCommentAndACodeCoveringTheRestTakeTheFreePath() throws Exception {
        installWeChat();
        ActivityController<PaymentActivity> c = open(order);
        PaymentActivity a = c.get();
        a.findViewById(R.id.layout_pay_share).performClick();
        a.findViewById(R.id.layout_pay_comment).performClick();
        // The comment discount is applied when the screen returns to the foreground, so a stop and
        // restart cycle is needed.
        c.pause().stop().restart().start().resume();
        // After the share and comment take 1.00 each from 3.00, the code covers the remaining
        // 1.00, giving 0.00.
        enterCode(a, "visa100");
        Screens.until(() -> a.findViewById(R.id.payment_discount_layout).getVisibility() == View.VISIBLE);
        assertEquals("0.00", shouldPay(a));
        // Clearing the started intents removes the share chooser, so the next one checked is
        // ExtractPicActivity.
        shadowOf(a).clearNextStartedActivities(); // the share sheet
        pay(a);
        untilExtractOpens(a);
    }

    @Test
    public void alipayStandInAnswersUnpaid() throws Exception {
        PaymentActivity a = open(order).get();
        pay(a);
        untilToast("支付失败");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    @Config(shadows = ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void paidAlipayAnswerConfirmsAndOpensExtract() throws Exception {
        PaymentActivity a = open(order).get();
        pay(a);
        untilExtractOpens(a);
        assertTrue(ShadowPayTask.orders.get(ShadowPayTask.orders.size() - 1).contains(order.getOrder_id()));
    }

    @Test
    public void weChatAnswerArrivesThroughTheEntryActivity() throws Exception {
        PaymentActivity a = open(order).get();
        ((View) withText(a.getWindow().getDecorView(), "微信支付").getParent()).performClick();
        pay(a);
        // a cancelled answer confirms nothing
        Robolectric.buildActivity(WXPayEntryActivity.class, WXPayEntryActivityTest.payAnswer(-2)).setup();
        untilToast("支付失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(2000);
        assertEquals("403", api.getFinalPic(order.getOrder_id()).execute().body().getCode());
        // Answer 0 confirms the payment and leads to ExtractPicActivity.
        Robolectric.buildActivity(WXPayEntryActivity.class, WXPayEntryActivityTest.payAnswer(0)).setup();
        untilExtractOpens(a);
    }

    @Test
    public void shareToMomentsNeedsWeChatAndTakesOneOffOncePerOrder() throws Exception {
        View share = open(order).get().findViewById(R.id.layout_pay_share);
        // Without WeChat installed, sharing only shows a toast.
        share.performClick();
        untilToast("请先安装微信！");

        installWeChat();
        PaymentActivity a = open(order).get();
        a.findViewById(R.id.layout_pay_share).performClick();
        // Sharing opens a chooser and takes 1.00 off at once, so 3.00 becomes 2.00.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals("分享成功，立减1元", ShadowToast.getTextOfLatestToast());
        assertEquals("2.00", shouldPay(a));

        // A new screen for the same order keeps the share discount and refuses a second share.
        PaymentActivity again = open(order).get();
        assertEquals("2.00", shouldPay(again));
        again.findViewById(R.id.layout_pay_share).performClick();
        assertEquals("您本单已经参与过分享活动了", ShadowToast.getTextOfLatestToast());
        assertEquals("2.00", shouldPay(again));
        PaymentActivity other = open(upload(api)).get();
        // A different order with no discount applied keeps the should-pay row hidden.
        assertEquals(View.GONE, other.findViewById(R.id.payment_should_pay_layout).getVisibility());
    }

    @Test
    public void storeCommentTakesOneOffOnce() throws Exception {
        ActivityController<PaymentActivity> c = open(order);
        PaymentActivity a = c.get();
        a.findViewById(R.id.layout_pay_comment).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        // The comment discount appears on return from the chooser; the row is hidden, and a second
        // return takes nothing more off.
        c.pause().stop().restart().start().resume();
        assertEquals("评论成功，立减1元", ShadowToast.getTextOfLatestToast());
        assertEquals("2.00", shouldPay(a));
        assertEquals(View.GONE, a.findViewById(R.id.layout_pay_comment).getVisibility());
        c.pause().stop().restart().start().resume();
        assertEquals("2.00", shouldPay(a));
    }

    @Test
    public void discountsAddUpInFenAndNeverGoBelowZero() throws Exception {
        installWeChat();
        PaymentActivity a = open(order).get();
        // In fen: 300 minus 100 for the share minus 150 for HALF leaves 50. So HALF takes half of
        // the original fee, not half of what is left.
        a.findViewById(R.id.layout_pay_share).performClick();
        enterCode(a, "HALF");
        Screens.until(() -> a.findViewById(R.id.payment_discount_layout).getVisibility() == View.VISIBLE);
        assertEquals("0.50", shouldPay(a));

        PaymentActivity b = open(upload(api)).get();
        enterCode(b, "FREEPHOTO");
        Screens.until(() -> b.findViewById(R.id.payment_discount_layout).getVisibility() == View.VISIBLE);
        // FREEPHOTO already brings the amount to 0, and the share that follows still leaves 0.00.
        b.findViewById(R.id.layout_pay_share).performClick();
        assertEquals("0.00", shouldPay(b));
    }
}
