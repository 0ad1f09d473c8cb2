/*
 * Robolectric tests cover the pay result screen and the print order detail screen.
 * PayResultActivity is started through its launch helper from a bare activity, and the recorded
 * intent builds the real screen. The detail test first places a print order through
 * ComposingActivityTest.placedPrintOrder, then opens the detail screen with that order's id. It
 * waits for data binding to settle, then compares the visible texts, which shownTexts collects
 * depth-first. Support dialling goes through a confirm dialog, and each button is checked after
 * idling the main looper.
 */
package com.cymezo.VisaIDPhoto.activity;

import static com.cymezo.VisaIDPhoto.Screens.bindingOf;
import static com.cymezo.VisaIDPhoto.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.binding.ComposingInfoBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Pay result (PayResultActivity) and print order detail (ComposingInfoActivity) with its support dial. */
@RunWith(RobolectricTestRunner.class)
public class PrintOrderResultTest {
    /**
     * The application context used to build the intent for the detail screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The texts of the shown views, in layout order. */
    private static List<String> shownTexts(View view, List<String> texts) {
        // A view that is GONE or INVISIBLE is skipped together with all its children, so the list
        // holds only texts a user could see.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are visited in index order, giving depth-first layout order. The instanceof
        // test in the loop condition ends the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownTexts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    private PayResultActivity launchResult(int status) {
        // Only created, never resumed: the activity serves just as the caller that launch starts
        // from.
        Activity payment = Robolectric.buildActivity(Activity.class).create().get();
        // Arguments are status, print order id, serial number and price string. Status 1 is
        // success and 0 is failure.
        PayResultActivity.launch(payment, status, "Pabc", "201901010001", "30");
        return Robolectric.buildActivity(PayResultActivity.class, shadowOf(payment).getNextStartedActivity()).setup().get();
    }

    @Test
    public void payResultShowsTheOutcomeAndOnSuccessLeadsToTheDetail() {
        PayResultActivity paid = launchResult(1);
        assertEquals("支付成功", ((TextView) paid.findViewById(R.id.pay_result_status)).getText().toString());
        assertEquals("201901010001", ((TextView) paid.findViewById(R.id.pay_result_serial_number)).getText().toString());
        // The price string gets a unit suffix appended when shown.
        assertEquals("30元", ((TextView) paid.findViewById(R.id.pay_result_price)).getText().toString());
        paid.findViewById(R.id.pay_result_detail_button).performClick();
        Intent detail = shadowOf(paid).getNextStartedActivity();
        assertEquals(ComposingInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Pabc", detail.getStringExtra("order_id_print"));
        // Opening the detail also finishes the result screen. On failure the detail button is
        // GONE.
        assertTrue(paid.isFinishing());

        PayResultActivity failed = launchResult(0);
        assertEquals("支付失败", ((TextView) failed.findViewById(R.id.pay_result_status)).getText().toString());
        assertEquals(View.GONE, failed.findViewById(R.id.pay_result_detail_button).getVisibility());
    }

    @Test
    public void printOrderDetailShowsTheOrderAndDialsSupport() throws Exception {
        // Places a real print order on the stub backend, so its id and serial number exist on the
        // server.
        Intent order = ComposingActivityTest.placedPrintOrder(2);
        Intent intent = new Intent(app, ComposingInfoActivity.class)
                .putExtra("order_id_print", order.getStringExtra("order_id_print")).putExtra("fromWhere", 1);
        ComposingInfoActivity screen = Robolectric.buildActivity(ComposingInfoActivity.class, intent).setup().get();
        ComposingInfoBinding binding = bindingOf(screen);
        // Waits until the order detail is set and data binding has no pending work. Otherwise the
        // views could still show empty texts.
        until(() -> binding.getOrderDetail() != null && !binding.hasPendingBindings());

        String shown = String.join("|", shownTexts(binding.getRoot(), new ArrayList<String>()));
        // Joining with "|" makes the check pin both adjacency and order, for example the amount
        // split into currency sign, integer part and decimals.
        assertTrue(shown, shown.contains(order.getStringExtra("serial_number") + "|实付金额：|¥|30|.00"));
        assertTrue(shown, shown.contains("|李四|13900000000|广州市|配送状态：|未发货|"));
        // This order has no shipment yet, so the courier rows are not shown.
        assertFalse(shown, shown.contains("快递公司") || shown.contains("快递单号"));

        // The dial button is the second child of the bottom contact layout's first child, which
        // ties this lookup to the layout.
        View dial = ((ViewGroup) binding.bottomContactLayout.getChildAt(0)).getChildAt(1);
        dial.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // After the negative button, the looper is idled so any posted start would have happened,
        // yet nothing is started. The positive button starts ACTION_DIAL with a tel: uri.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        dial.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        // Opened with fromWhere 1, back finishes the screen without starting another one.
        screen.onBackPressed();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }
}
