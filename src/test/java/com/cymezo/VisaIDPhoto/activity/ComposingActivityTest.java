/*
 * Exercises the print-order screen and its payment screen against the stub server. Static helpers
 * set up server state directly over OkHttp. upload posts a generated JPEG for spec 3.
 * placedPrintOrder also places a print order and returns the intent the payment screen expects.
 * payPrintOrder taps pay and waits for the next activity. Tests drive the screens, then read the
 * order back through get_print_info to check what the screens sent. A static WECHAT_PAYMENT_ACTION
 * broadcast plays the answer of the WeChat payment entry.
 */
package com.cymezo.VisaIDPhoto.activity;

import static com.cymezo.VisaIDPhoto.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.ShadowPayTask;
import com.cymezo.VisaIDPhoto.StubBackend;
import com.cymezo.VisaIDPhoto.config.AppConstants;
import com.cymezo.VisaIDPhoto.util.AppPreferences;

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
import java.util.Base64;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Print order (ComposingActivity) and its payment (ComposingPaymentActivity) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ComposingActivityTest {
    /**
     * Built on the Robolectric application, so it reads and writes the same preferences the
     * screens use.
     */
    private final AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());

    /** Calls the backend (GET when body is null). */
    static JSONObject api(String path, JSONObject body) throws Exception {
        // OkHttp follows the proxy system properties StubBackend.start sets, so upload calls start
        // before its first request.
        Request.Builder request = new Request.Builder().url(AppConstants.BASE_URL + "api/" + path);
        if (body != null) {
            // POST with a JSON body when one is given; otherwise the request stays a GET.
            request.post(RequestBody.create(MediaType.parse(AppConstants.JSON_MEDIA_TYPE), body.toJSONString()));
        }
        // The whole response body is parsed as one JSON object, and callers pick fields from it.
        return JSON.parseObject(new OkHttpClient().newCall(request.build()).execute().body().string());
    }

    /** Uploads a JPEG made here for spec 3 (two backgrounds), as the camera screen does. */
    static JSONObject upload() throws Exception {
        StubBackend.start();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 600×600 JPEG is enough for the server to accept the upload.
        ImageIO.write(new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // Returns only the result object. Callers read order_id_print, serial_number, order_id and
        // url_print from it.
        return api("upload_spec_pic", new JSONObject().fluentPut("spec_id", "3")
                .fluentPut("file", Base64.getEncoder().encodeToString(jpeg.toByteArray()))).getJSONObject("result");
    }

    /** An upload with its print order placed (type 1: 15, 2: 30); the payment screen's intent. */
    static Intent placedPrintOrder(int printType) throws Exception {
        // Each call makes a fresh upload, so every test pays its own order.
        JSONObject upload = upload();
        api("print_photo", new JSONObject().fluentPut("order_id_print", upload.getString("order_id_print"))
                .fluentPut("consignee_name", "李四").fluentPut("consignee_phone", "13900000000")
                .fluentPut("consignee_addr", "广州市").fluentPut("print_type", printType));
        // The price extra follows printType, for example 1 gives "15" and 2 gives "30", matching
        // what the payment screen then displays.
        return new Intent(RuntimeEnvironment.getApplication(), ComposingPaymentActivity.class)
                .putExtra("order_id_print", upload.getString("order_id_print"))
                .putExtra("serial_number", upload.getString("serial_number"))
                .putExtra("order_id", upload.getString("order_id")).putExtra("composing_price", printType == 2 ? "30" : "15");
    }

    /** Taps pay (Alipay) on the payment screen and waits for the next screen. */
    static ActivityController<ComposingPaymentActivity> payPrintOrder(Intent intent) throws Exception {
        ActivityController<ComposingPaymentActivity> screen = Robolectric.buildActivity(ComposingPaymentActivity.class, intent).setup();
        // No method is chosen, so the default payment method (Alipay) is used.
        screen.get().findViewById(R.id.payment_pay_btn).performClick();
        // peek leaves the started intent in place, so callers can still take it with
        // getNextStartedActivity.
        until(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        return screen;
    }

    private static View submitButton(Activity screen) {
        // The content frame's first child is the layout root, and the submit button is taken as
        // its last child.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return root.getChildAt(root.getChildCount() - 1);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void printOrderIsPlacedWithTheConsigneeAndOpensItsPayment() throws Exception {
        JSONObject upload = upload();
        // Saved consignee info prefills the name and phone fields, as the next assertion checks.
        prefs.saveComposingInfo("张三", "13800000000", "北京市");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComposingActivity.class)
                .putExtra("order_id_print", upload.getString("order_id_print"))
                .putExtra("serial_number", upload.getString("serial_number"))
                .putExtra("composingUrl", upload.getJSONArray("url_print").getString(1))
                .putExtra("order_id", upload.getString("order_id")).putExtra("back_number", 1);
        ComposingActivity screen = Robolectric.buildActivity(ComposingActivity.class, intent).setup().get();
        assertEquals("张三 13800000000", text(screen, R.id.composing_name_edit) + " " + text(screen, R.id.composing_phone_edit));
        assertEquals(upload.getString("serial_number"), text(screen, R.id.composing_serial_number));
        // The image loads asynchronously, so the test polls until a drawable is set.
        until(() -> ((ImageView) screen.findViewById(R.id.composing_image)).getDrawable() != null);

        ((EditText) screen.findViewById(R.id.composing_address_edit)).setText("上海市");
        // Choosing the thirty price is what makes the server store print_type 2.
        screen.findViewById(R.id.composing_price_thirty).performClick();
        submitButton(screen).performClick();
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent payment = shadowOf(screen).getNextStartedActivity();
        assertEquals(ComposingPaymentActivity.class.getName(), payment.getComponent().getClassName());
        for (String extra : new String[]{"order_id_print", "order_id", "serial_number"}) {
            assertEquals(upload.getString(extra), payment.getStringExtra(extra));
        }
        assertEquals(1, payment.getIntExtra("back_number", 0));
        assertEquals("30", payment.getStringExtra("composing_price"));
        // Submitting writes the edited address back to the preferences.
        assertEquals("上海市", prefs.getComposingInfo().get("address"));
        JSONObject placed = api("get_print_info/" + upload.getString("order_id_print"), null);
        // Type and address are joined, so one assertion checks both fields the server stored.
        assertEquals("2|上海市", placed.getString("print_type") + "|" + placed.getString("consignee_addr"));
    }

    @Test
    @Config(shadows = ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void paidAlipayOrderIsConfirmedAndShowsItsResult() throws Exception {
        Intent intent = placedPrintOrder(1);
        String printId = intent.getStringExtra("order_id_print");
        ComposingPaymentActivity screen = payPrintOrder(intent).get();
        // Type 1 shows a price of 15 on the payment screen.
        assertEquals("15", text(screen, R.id.payment_root_word));
        assertEquals(intent.getStringExtra("serial_number"), text(screen, R.id.payment_serial_number));

        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // Status 1 marks a paid result. The failure case below gets 0.
        assertEquals(1, result.getIntExtra("status", 0));
        assertEquals(printId + " 15", result.getStringExtra("order_id_print") + " " + result.getStringExtra("price"));
        assertEquals("已支付", api("get_print_info/" + printId, null).getString("result"));

        View detail = screen.findViewById(R.id.payment_see_detail_btn);
        assertEquals(View.VISIBLE, detail.getVisibility());
        detail.performClick();
        Intent info = shadowOf(screen).getNextStartedActivity();
        // Class name and order id are concatenated to be checked in one assertion.
        assertEquals(ComposingInfoActivity.class.getName() + printId, info.getComponent().getClassName() + info.getStringExtra("order_id_print"));
        // Back after a paid order goes to MainActivity and finishes this screen.
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unpaidAnswersFailAndOnlyAWechatSuccessConfirms() throws Exception {
        Intent intent = placedPrintOrder(1);
        // Without ShadowPayTask in this test, the payment answer is not a success, so the result
        // screen gets status 0.
        ActivityController<ComposingPaymentActivity> alipayScreen = payPrintOrder(intent);
        ComposingPaymentActivity alipay = alipayScreen.get();
        Intent failed = shadowOf(alipay).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals(0, failed.getIntExtra("status", 1));
        until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        alipay.onBackPressed();
        // After a failed payment, back only finishes the screen and starts nothing.
        assertNull(shadowOf(alipay).getNextStartedActivity());
        assertTrue(alipay.isFinishing());
        // Destroyed before a second payment screen is built from the same intent.
        alipayScreen.destroy();

        ComposingPaymentActivity wechat = Robolectric.buildActivity(ComposingPaymentActivity.class, intent).setup().get();
        ((View) wechat.findViewById(R.id.pay_checkbox_wechat).getParent()).performClick();
        wechat.findViewById(R.id.payment_pay_btn).performClick();
        // WXPayEntryActivity hands WeChat's answer on: cancelled (-2), then paid (0).
        wechat.sendBroadcast(new Intent(ComposingPaymentActivity.WECHAT_PAYMENT_ACTION).putExtra("code", -2));
        // Idling delivers the broadcast on the main thread before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Waits, then confirms the cancelled answer left the order unpaid on the server.
        Thread.sleep(2000);
        assertEquals("未支付", api("get_print_info/" + intent.getStringExtra("order_id_print"), null).getString("result"));
        wechat.sendBroadcast(new Intent(ComposingPaymentActivity.WECHAT_PAYMENT_ACTION).putExtra("code", 0));
        until(() -> shadowOf(wechat).peekNextStartedActivity() != null);
        assertEquals(1, shadowOf(wechat).getNextStartedActivity().getIntExtra("status", 0));

        // Built without extras, so only the typed name is filled. The incomplete form shows a
        // toast and starts nothing.
        ComposingActivity composing = Robolectric.buildActivity(ComposingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComposingActivity.class)).setup().get();
        ((EditText) composing.findViewById(R.id.composing_name_edit)).setText("王五");
        submitButton(composing).performClick();
        assertEquals("请填写完整的收货信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(composing).getNextStartedActivity());
    }
}
