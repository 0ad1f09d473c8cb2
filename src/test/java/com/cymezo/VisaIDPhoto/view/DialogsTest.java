/*
 * Robolectric tests of the app's dialogs and toast over a MainActivity built anew for every test.
 * showCustomDialog shows the fragment through the support fragment manager and idles the main
 * looper so its view exists; its listener logs each button call together with whether the dialog
 * was still showing. The other dialogs log a word through their callbacks, and toasts are read
 * back through ShadowToast.
 */
package com.cymezo.VisaIDPhoto.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.activity.MainActivity;
import com.cymezo.VisaIDPhoto.fragment.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** CustomDialog, ShareDialog, UpdateDialog and CustomToast shown over the home screen. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * Call log shared by the listeners and callbacks of one test; the final assertions compare its
     * whole text.
     */
    private final List<String> calls = new ArrayList<>();

    private CustomDialog showCustomDialog(int cancelVisibility) {
        final CustomDialog dialog = CustomDialog.newInstance("提示", "照片已保存", cancelVisibility);
        dialog.setListener(new CustomDialog.DialogListener() {
            @Override
            public void onCancel() {
                // isShowing at callback time tells whether the dialog was dismissed before the
                // listener ran.
                calls.add("cancel, showing " + dialog.getDialog().isShowing());
            }

            @Override
            public void onCommit() {
                calls.add("commit, showing " + dialog.getDialog().isShowing());
            }
        });
        dialog.show(host.getSupportFragmentManager(), "tip");
        // show() commits the fragment transaction asynchronously; idling runs it so getView() is
        // no longer null.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void customDialogShowsItsTextsAndEachButtonClosesThenCallsBack() {
        CustomDialog withCancel = showCustomDialog(View.VISIBLE);
        View view = withCancel.getView();
        assertEquals("提示", text(view, R.id.custom_dialog_tv_tip));
        assertEquals("照片已保存", text(view, R.id.custom_dialog_message));
        // This click's log entry is checked together with the commit one at the end.
        view.findViewById(R.id.custom_dialog_cancel).performClick();

        CustomDialog commitOnly = showCustomDialog(View.GONE);
        view = commitOnly.getView();
        assertEquals(View.GONE, view.findViewById(R.id.custom_dialog_cancel).getVisibility());
        float twelve = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, host.getResources().getDisplayMetrics());
        // With the cancel button gone, the message is expected at 12 sp, converted with the host's
        // display metrics.
        assertEquals(twelve, ((TextView) view.findViewById(R.id.custom_dialog_message)).getTextSize(), 0.01f);
        view.findViewById(R.id.custom_dialog_commit).performClick();
        // Both buttons called back only after dismissing their dialogs.
        assertEquals("[cancel, showing false, commit, showing false]", calls.toString());
    }

    @Test
    public void shareAndUpdateDialogsCallBackAndTheUpdateCannotBeCancelled() {
        ShareDialog share = new ShareDialog(host, () -> calls.add("share"));
        share.show();
        // ShareDialog is a Dialog, not a fragment, so its text is looked up through the window's
        // decor view.
        assertTrue(text(share.getWindow().getDecorView(), R.id.dialog_share_tv3).startsWith("本App分享到朋友圈"));
        share.findViewById(R.id.dialog_share_btn).performClick();
        // The share button calls back but leaves the dialog open.
        assertTrue(share.isShowing());

        UpdateDialog update = new UpdateDialog(host, () -> calls.add("update"));
        update.show();
        update.onBackPressed();
        // Back does not close the update dialog.
        assertTrue(update.isShowing());
        update.findViewById(R.id.dialog_share_btn).performClick();
        assertEquals("[share, update]", calls.toString());
    }

    @Test
    public void customToastHidesAnEmptySecondLine() {
        CustomToast.makeText(host, "没有检测到人脸", "", Toast.LENGTH_LONG).show();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("没有检测到人脸", text(toast.getView(), R.id.custom_toast_first_line_tv));
        // An empty second line hides its TextView.
        assertEquals(View.GONE, toast.getView().findViewById(R.id.custom_toast_second_line_tv).getVisibility());
        assertEquals(Gravity.CENTER, toast.getGravity());

        CustomToast.makeText(host, "没有检测到人脸", "请重新拍摄", Toast.LENGTH_SHORT).show();
        View twoLines = ShadowToast.getLatestToast().getView();
        assertEquals(View.VISIBLE, twoLines.findViewById(R.id.custom_toast_second_line_tv).getVisibility());
        assertEquals("请重新拍摄", text(twoLines, R.id.custom_toast_second_line_tv));
    }
}
