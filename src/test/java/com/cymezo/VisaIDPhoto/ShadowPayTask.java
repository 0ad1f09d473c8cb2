package com.cymezo.VisaIDPhoto;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Test only: plays Alipay answering "paid" (9000), which the billing stand-in never does. Use with
 * {@code @Config(shadows = ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk.app")}.
 */
@Implements(PayTask.class)
public class ShadowPayTask {
    /** The order strings the app handed to Alipay. */
    public static final java.util.List<String> orders = new java.util.ArrayList<>();

    @Implementation
    protected Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        orders.add(orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("result", "");
        return result;
    }
}
