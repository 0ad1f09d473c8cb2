/*
 * Robolectric tests drive the preview screen against a local stub backend that setUp starts before
 * each test. Each test uploads a generated JPEG through the app's Retrofit client and puts the
 * server's result and a spec carrying only its id into the intent that builds PreviewActivity. The
 * tests then find the data-bound pages among the attached fragments, tap views and check the
 * intent that each tap starts. The shared fields are filled by open, so every other helper needs
 * open to have run first. The static upload helper is also used by the picture viewer test.
 */
package com.cymezo.VisaIDPhoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.Screens;
import com.cymezo.VisaIDPhoto.StubBackend;
import com.cymezo.VisaIDPhoto.binding.FragmentPreviewBinding;
import com.cymezo.VisaIDPhoto.binding.FragmentPrintPreviewBinding;
import com.cymezo.VisaIDPhoto.domain.CheckResult;
import com.cymezo.VisaIDPhoto.domain.Spec;
import com.cymezo.VisaIDPhoto.domain.bean.UploadResultBean;
import com.cymezo.VisaIDPhoto.fragment.PreviewFragment;
import com.cymezo.VisaIDPhoto.fragment.PrintPreviewFragment;
import com.cymezo.VisaIDPhoto.network.PhotoApi;
import com.cymezo.VisaIDPhoto.network.RetrofitClient;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    /**
     * The activity, spec and upload result of the current test, all set by open and read by
     * assertPayment to compare the payment intent's extras.
     */
    private PreviewActivity screen;
    private Spec spec;
    private UploadResultBean.Result result;

    @Before
    public void setUp() {
        StubBackend.start();
    }

    /** Uploads a plain photo for the spec, as the camera does: the server's answer. */
    static UploadResultBean.Result upload(String specId) throws Exception {
        // Nothing is drawn on the image, so it stays black. Its JPEG is small, which matters for
        // spec 3, whose size check then fails.
        BufferedImage photo = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(photo, "jpg", jpeg);
        Map<String, Object> data = new HashMap<>();
        data.put("spec_id", specId);
        data.put("file", Base64.getEncoder().encodeToString(jpeg.toByteArray()));
        // The request is synchronous on the test thread: a JSON body with spec_id and the base64
        // JPEG, plus the string "1" as the second argument. A missing body makes the chained call
        // throw, which fails the test.
        return RetrofitClient.getInstance().createService(PhotoApi.class).uploadSpecPic(RequestBody.create(
                MediaType.parse("application/json"), JSON.toJSONString(data)), "1").execute().body().getResult();
    }

    /** Opens the preview of a new upload for the spec. */
    private void open(String specId) throws Exception {
        result = upload(specId);
        // Gson fills only spec_id, so assertions about specs compare ids and never other fields.
        spec = new Gson().fromJson("{\"spec_id\":\"" + specId + "\"}", Spec.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("result", result).putExtra("spec", spec);
        // setup() takes the activity through create, start and resume, so its fragments and their
        // views exist before page is called.
        screen = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    /**
     * Returns the binding of the first attached fragment of the given type. The binding type is
     * chosen by the caller and is not checked. If no such fragment is attached, the test fails
     * with the type in the message.
     */
    private <T extends ViewDataBinding> T page(Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return DataBindingUtil.getBinding(fragment.getView());
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private String title() {
        return ((TextView) screen.findViewById(R.id.preview_title)).getText().toString();
    }

    private Intent next(Class<?> expected) {
        // Each call removes the intent it returns from the shadow's queue, so successive calls
        // check successive starts. If nothing was started, the null intent makes the next line
        // throw.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void tapPhoto(RecyclerView carousel, int position) {
        // The holder exists only while position 1 is laid out, so the carousel must still show
        // that item.
        carousel.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_preview).performClick();
    }

    private static void settle() {
        // Moves the main looper's clock two seconds ahead, which runs delayed work such as the
        // carousel's scroll settling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void assertPayment(Intent payment, int backNumber) {
        // The fee must match exactly (delta 0). A missing back_number reads as -1, so it cannot
        // pass by accident.
        assertEquals(result.getFee(), payment.getFloatExtra("fee", 0), 0);
        assertEquals(result.getOrder_id(), payment.getStringExtra("order_id"));
        assertEquals(result.getSerial_number(), payment.getStringExtra("serial_number"));
        assertEquals(backNumber, payment.getIntExtra("back_number", -1));
        assertEquals(spec.getSpec_id(), ((Spec) payment.getSerializableExtra("spec")).getSpec_id());
    }

    @Test
    public void ePhotoPageOpensThePictureRulesDetailsAndPayment() throws Exception {
        open("4");
        assertEquals(1, result.getCheck());
        assertEquals("电子照预览", title());
        FragmentPreviewBinding binding = page(PreviewFragment.class);
        assertEquals(screen.getString(R.string.id_photo_check_pass), binding.tipTextView.getText().toString());
        // The adapter reports Integer.MAX_VALUE items rather than the number of urls.
        assertEquals(Integer.MAX_VALUE, binding.previewList.getAdapter().getItemCount());

        // An off-centre photo opens once the carousel has settled on it, the centred one at once.
        tapPhoto(binding.previewList, 1);
        // Tapping item 1 while it is off-centre starts nothing yet. Only after settle does the
        // picture screen open. The second tap at position 1, now centred, opens it at once.
        assertNull(shadowOf(screen).getNextStartedActivity());
        settle();
        Intent picture = next(PreviewPictureActivity.class);
        assertEquals(result.getUrl().get(1), picture.getStringExtra("url"));
        assertEquals(result.getSize(), picture.getIntegerArrayListExtra("size"));
        tapPhoto(binding.previewList, 1);
        assertEquals(result.getUrl().get(1), next(PreviewPictureActivity.class).getStringExtra("url"));

        binding.button.performClick();
        Intent payment = next(PaymentActivity.class);
        assertPayment(payment, 1);
        // After a passed check, isChecked is not put at all and reads as the default -1. A failed
        // check puts 0.
        assertEquals(-1, payment.getIntExtra("isChecked", -1));
        binding.previewImage.performClick();
        next(PayRuleActivity.class);
        ((ViewGroup) binding.tipTextView.getParent()).getChildAt(3).performClick();
        Intent details = next(DetectionInfoActivity.class);
        assertEquals("越南签证", ((CheckResult) details.getSerializableExtra("result")).getName());
        assertEquals("4", ((Spec) details.getSerializableExtra("spec")).getSpec_id());
        // The expected uri is the CDN host followed by the url of the centred item, index 1.
        assertEquals(Uri.parse("http://cdn.sample-host.example/" + result.getUrl().get(1)), details.getParcelableExtra("uri"));
    }

    @Test
    public void printPageShowsTheCentredSheetAndOrdersIt() throws Exception {
        open("4");
        FragmentPrintPreviewBinding binding = page(PrintPreviewFragment.class);
        ViewPager pager = screen.findViewById(R.id.preview_view_pager);
        // Switching the pager to its second page changes the screen title to the print preview
        // text.
        pager.setCurrentItem(1);
        assertEquals("冲印照预览", title());
        assertEquals(View.VISIBLE, binding.qualifiedLayout.getVisibility());
        assertEquals(View.GONE, binding.failedLayout.getVisibility());
        // Polls until the sheet view holds a bitmap, since firstCopyRed gives -1 before then. A
        // red below 128 means the blue sheet of item 0 is shown.
        Screens.until(() -> firstCopyRed(binding.eightFaceImage) >= 0);
        assertTrue(firstCopyRed(binding.eightFaceImage) < 128);

        tapPhoto(binding.printPreviewList, 1);
        settle();
        assertEquals(result.getUrl().get(1), next(PreviewPictureActivity.class).getStringExtra("url"));
        // After item 1 is tapped and the carousel settles, the sheet changes to the white one,
        // whose red is above 200.
        Screens.until(() -> firstCopyRed(binding.eightFaceImage) > 200);

        // Children 0 and 1 of the qualified layout are the pay and print-order buttons. The print
        // order uses the print url of the centred item 1.
        binding.qualifiedLayout.getChildAt(0).performClick();
        assertPayment(next(PaymentActivity.class), 1);
        binding.qualifiedLayout.getChildAt(1).performClick();
        Intent composing = next(ComposingActivity.class);
        assertEquals(result.getUrl_print().get(1), composing.getStringExtra("composingUrl"));
        assertEquals(result.getOrder_id_print(), composing.getStringExtra("order_id_print"));
        assertEquals(result.getOrder_id(), composing.getStringExtra("order_id"));
        assertEquals(1, composing.getIntExtra("back_number", -1));
    }

    /** Red of a pixel inside the first copy on the shown sheet: the sheets of spec 4 are blue, then white. */
    private static int firstCopyRed(ImageView sheetView) {
        // Returns -1 until the view holds a BitmapDrawable, so callers can poll for a value of 0
        // or more.
        if (!(sheetView.getDrawable() instanceof BitmapDrawable)) {
            return -1;
        }
        Bitmap sheet = ((BitmapDrawable) sheetView.getDrawable()).getBitmap();
        // Samples at one eighth of the width and one quarter of the height: on an 800×600 sheet
        // that is pixel (100, 150).
        return Color.red(sheet.getPixel(sheet.getWidth() / 8, sheet.getHeight() / 4));
    }

    @Test
    public void failedCheckOffersRetakeAndPayAnywayOnBothPages() throws Exception {
        // Spec 3 asks for at least 20 KB: a plain photo is smaller, so the check fails.
        open("3");
        // The failed check shows its tip view. The photo page's main button retakes with the same
        // spec, while tapping the preview still offers payment with back_number 0 and isChecked 0.
        assertEquals(0, result.getCheck());
        FragmentPreviewBinding photo = page(PreviewFragment.class);
        assertEquals(screen.getString(R.string.id_photo_check_fail), photo.tipTextView.getText().toString());
        assertEquals(View.VISIBLE, photo.tipView.getVisibility());
        photo.button.performClick();
        assertEquals("3", ((Spec) next(CameraActivity.class).getSerializableExtra("spec")).getSpec_id());
        photo.previewContainer.performClick();
        Intent payment = next(PaymentActivity.class);
        assertPayment(payment, 0);
        assertEquals(0, payment.getIntExtra("isChecked", -1));

        // In the failed state the print page hides both the order buttons and the sheet image, and
        // offers the same retake and pay-anyway actions as the photo page.
        FragmentPrintPreviewBinding print = page(PrintPreviewFragment.class);
        assertEquals(View.GONE, print.qualifiedLayout.getVisibility());
        assertEquals(View.GONE, print.eightFaceImage.getVisibility());
        print.actionButton.performClick();
        assertEquals("3", ((Spec) next(CameraActivity.class).getSerializableExtra("spec")).getSpec_id());
        print.containerLayout.performClick();
        payment = next(PaymentActivity.class);
        assertPayment(payment, 0);
        assertEquals(0, payment.getIntExtra("isChecked", -1));
    }
}
