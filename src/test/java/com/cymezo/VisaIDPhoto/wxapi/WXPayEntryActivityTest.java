/*
 * Robolectric tests of WXPayEntryActivity, the activity that receives WeChat's payment answer.
 * payAnswer sends a PayResp through the SDK's MMessageActV2 from a context that reports package
 * com.tencent.mm, then takes the started-activity intent Robolectric recorded; the tests launch
 * the activity with it and expect one broadcast carrying the error code, and the activity to
 * finish whatever intent it gets.
 */
package com.cymezo.VisaIDPhoto.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.cymezo.VisaIDPhoto.activity.PaymentActivity;
import com.cymezo.VisaIDPhoto.config.AppConstants;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    /**
     * The intent the WeChat app sends back after a payment: a PayResp bundle, sent through the
     * SDK's own message channel from the package com.tencent.mm (which fills in the sender,
     * version and checksum extras that IWXAPI.handleIntent checks).
     */
    public static Intent payAnswer(int errCode) {
        final Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Target package and class send the answer to this app's WXPayEntryActivity.
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + AppConstants.WECHAT_APP_ID;
        args.bundle = bundle;
        // Only getPackageName is overridden; everything else, including startActivity, goes to the
        // real application.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // Robolectric records the start instead of running it; the intent is taken off that record
        // to launch the activity in the tests.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void payAnswerBecomesThePaymentBroadcastAndCloses() {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, payAnswer(0)).setup().get();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals(PaymentActivity.WECHAT_PAYMENT_ACTION, sent.get(0).getAction());
        // The default 100 would show a missing extra; 0 is the success code put in.
        assertEquals(0, sent.get(0).getIntExtra("code", 100));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void cancelledAnswerIsHandedOnAndAStrangeIntentOnlyCloses() {
        Robolectric.buildActivity(WXPayEntryActivity.class, payAnswer(-2)).setup();
        Intent strange = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("_wxapi_command_type", 5);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, strange).setup().get();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the cancelled answer's broadcast is there; the intent without the SDK's extras adds
        // none.
        assertEquals(1, sent.size());
        assertEquals(-2, sent.get(0).getIntExtra("code", 100));
        assertTrue(entry.isFinishing());
    }
}
