/*
 * Tests the My orders list on top of a print order that was paid through the payment screen. The
 * helper pays the order, which stores its photo id and print id in the app preferences, adds an id
 * the server does not know, and opens the list. The tests then check the rows, where tapping a row
 * leads, the stored ids, and deleting checked rows on the server. The delete helper confirms the
 * dialog and waits until the adapter shrinks, because the list is reloaded asynchronously.
 */
package com.cymezo.VisaIDPhoto.activity;

import static com.cymezo.VisaIDPhoto.Screens.bindingOf;
import static com.cymezo.VisaIDPhoto.Screens.until;
import static com.cymezo.VisaIDPhoto.activity.ComposingActivityTest.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.ShadowPayTask;
import com.cymezo.VisaIDPhoto.binding.LocalPicBinding;
import com.cymezo.VisaIDPhoto.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/** My orders (LocalPicActivity) with a print order paid on its payment screen (ShadowPayTask). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
public class LocalPicActivityTest {
    /**
     * The screen reads its order ids from these same preferences, so the test can seed them and
     * read them back.
     */
    private final AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
    /**
     * Set by openWithPaidOrder from the payment intent, so they are valid only after that call.
     */
    private String orderId;
    private String printId;

    /** Pays a print order (which stores its two ids), adds an id the server doesn't know, opens My orders. */
    private LocalPicActivity openWithPaidOrder() throws Exception {
        Intent payment = ComposingActivityTest.placedPrintOrder(1);
        orderId = payment.getStringExtra("order_id");
        printId = payment.getStringExtra("order_id_print");
        // The payment screen is destroyed once paid so it does not stay alive next to My orders.
        ComposingActivityTest.payPrintOrder(payment).destroy();
        // The server does not know this id, so the list is expected to show two rows, not three.
        prefs.addLocalOrder("unknown");
        LocalPicActivity screen = Robolectric.buildActivity(LocalPicActivity.class).setup().get();
        LocalPicBinding binding = bindingOf(screen);
        // Rows appear after an asynchronous load, so the test polls until exactly the two known
        // orders are shown.
        until(() -> binding.orderListView.getChildCount() == 2);
        return screen;
    }

    private static CheckBox rowCheckBox(LocalPicBinding binding, int row) {
        return (CheckBox) binding.orderListView.getChildAt(row).findViewById(R.id.local_pic_item_check_box);
    }

    private static String row(LocalPicBinding binding, int row, int id) {
        return ((TextView) binding.orderListView.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Stores the row count before deleting, then waits until it drops, so a reload that removes
     * nothing makes the wait fail.
     */
    private static void delete(LocalPicActivity screen) throws Exception {
        LocalPicBinding binding = bindingOf(screen);
        int rows = binding.orderListView.getAdapter().getCount();
        binding.deleteButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> binding.orderListView.getAdapter().getCount() < rows);
    }

    @Test
    public void storedOrdersAreListedAndOpenTheirPages() throws Exception {
        LocalPicActivity screen = openWithPaidOrder();
        LocalPicBinding binding = bindingOf(screen);
        // Row 0 is the electronic photo, titled with its spec name; row 1 is the print order.
        assertEquals("申根签证 电子照", row(binding, 0, R.id.local_pic_item_name) + " " + row(binding, 0, R.id.local_pic_item_type));
        assertEquals("冲印照", row(binding, 1, R.id.local_pic_item_type));
        assertEquals(View.GONE, binding.emptyTextView.getVisibility());
        // Comparing sets ignores order and shows the unknown id was dropped from storage after the
        // load.
        assertEquals(new HashSet<>(Arrays.asList(orderId, printId)), new HashSet<>(prefs.getLocalOrderList()));
        // opened again (the ids are stored anew each time): the same order
        LocalPicBinding again = bindingOf(Robolectric.buildActivity(LocalPicActivity.class).setup().get());
        until(() -> again.orderListView.getChildCount() == 2);
        assertEquals("电子照", row(again, 0, R.id.local_pic_item_type));
        assertEquals("冲印照", row(again, 1, R.id.local_pic_item_type));

        // The electronic row opens ExtractPicActivity for spec "3" with page "local", while the
        // print row opens ComposingInfoActivity with fromWhere 1.
        shadowOf(binding.orderListView).performItemClick(0);
        Intent extract = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExtractPicActivity.class.getName(), extract.getComponent().getClassName());
        assertEquals(orderId, extract.getStringExtra("order_id"));
        assertEquals("3", extract.getStringExtra("spec_id"));
        assertEquals("local", extract.getStringExtra("page"));
        shadowOf(binding.orderListView).performItemClick(1);
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(ComposingInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(printId, info.getStringExtra("order_id_print"));
        assertEquals(1, info.getIntExtra("fromWhere", 0));
    }

    @Test
    public void checkedOrdersAreDeletedOnTheServerAndFromTheList() throws Exception {
        LocalPicActivity screen = openWithPaidOrder();
        LocalPicBinding binding = bindingOf(screen);
        // With nothing checked, delete only shows a toast and opens no confirm dialog.
        binding.deleteButton.performClick();
        assertEquals("未选择有效内容", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        binding.selectAllCheckBox.performClick();
        until(() -> rowCheckBox(binding, 0).isChecked() && rowCheckBox(binding, 1).isChecked());
        // Select all checked both rows; unchecking row 0 leaves only the print order to delete.
        rowCheckBox(binding, 0).performClick();
        delete(screen);
        // Asking the server about both ids confirms that only the photo order remains there.
        JSONArray left = api("checkPic", new JSONObject().fluentPut("order_list", Arrays.asList(orderId, printId)))
                .getJSONArray("order_list");
        assertEquals(1, left.size());
        assertEquals(orderId, left.getJSONObject(0).getString("order_id"));
        assertEquals(View.GONE, binding.emptyTextView.getVisibility());

        // After the first delete, the remaining photo order has moved to row 0.
        rowCheckBox(binding, 0).performClick();
        delete(screen);
        // Once the list is empty, the empty text is shown and the server no longer lists the photo
        // order.
        assertEquals(View.VISIBLE, binding.emptyTextView.getVisibility());
        assertTrue(api("checkPic", new JSONObject().fluentPut("order_list", Arrays.asList(orderId)))
                .getJSONArray("order_list").isEmpty());
    }
}
