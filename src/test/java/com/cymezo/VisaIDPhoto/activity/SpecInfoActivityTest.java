/*
 * Robolectric tests cover SpecInfoActivity, which shows a spec's details and either opens the
 * camera (mode 1) or picks a gallery photo for checking (mode 0). Specs come from the stub backend
 * by keyword and can be changed one JSON property at a time through with. Gallery answers are
 * faked by feeding the recorded ACTION_PICK intent a result, after which the test polls for the
 * next started screen or toast. The static helpers for images, colours and view lookups are
 * package-level, so other tests can use them.
 */
package com.cymezo.VisaIDPhoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.Screens;
import com.cymezo.VisaIDPhoto.StubBackend;
import com.cymezo.VisaIDPhoto.domain.CheckResult;
import com.cymezo.VisaIDPhoto.domain.Spec;
import com.cymezo.VisaIDPhoto.network.PhotoApi;
import com.cymezo.VisaIDPhoto.network.RetrofitClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SpecInfoActivityTest {
    @Before
    public void setUp() {
        StubBackend.start();
    }

    /** The first spec the server finds for the keyword. */
    static Spec spec(String keyword) throws IOException {
        // A synchronous call through the app's Retrofit client. It takes the first spec in the
        // reply, so the server must return at least one for the keyword.
        return RetrofitClient.getInstance().createService(PhotoApi.class).getSpecByKeyword(keyword).execute().body().getSpecs().get(0);
    }

    /** The spec with one property set to another value (null: absent). */
    static Spec with(Spec spec, String key, String value) {
        // The spec goes through a Gson JSON tree. addProperty with a null value stores a JSON
        // null, so the field comes back null, while "" gives an empty string.
        JsonObject json = new Gson().toJsonTree(spec).getAsJsonObject();
        json.addProperty(key, value);
        return new Gson().fromJson(json, Spec.class);
    }

    /** A white JPEG with a grey square in its middle. */
    static File jpeg(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(java.awt.Color.GRAY);
        // The grey square is half the size in each direction, centred: for 600×600 it covers 150
        // to 450 on both axes.
        g.fillRect(width / 4, height / 4, width / 2, height / 2);
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** The colour at the middle of the i-th circle the view draws. */
    static int circleColor(View circles, int i) {
        Bitmap bitmap = Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888);
        circles.draw(new Canvas(bitmap));
        // rd is 7 dp rounded to pixels: 7 at density 1, 14 at density 2.
        int rd = (int) (7 * circles.getResources().getDisplayMetrics().density + 0.5f);
        // Samples x = rd·(1+3i) at y = rd, so at density 1 circle 0 is read at (7, 7) and circle 1
        // at (28, 7). This assumes circles of radius rd whose centres are three radii apart.
        return bitmap.getPixel(rd * (1 + 3 * i), rd);
    }

    static boolean white(int color) {
        // Each channel must exceed 230, which allows slight anti-aliasing or JPEG shifts away from
        // pure white.
        return Color.red(color) > 230 && Color.green(color) > 230 && Color.blue(color) > 230;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static SpecInfoActivity open(Spec spec, int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecInfoActivity.class)
                .putExtra("spec", spec).putExtra("activity_switch", mode);
        return Robolectric.buildActivity(SpecInfoActivity.class, intent).setup().get();
    }

    /** Taps the button and lets the gallery answer with the Uri. */
    private static void pick(SpecInfoActivity activity, Uri uri) {
        activity.findViewById(R.id.spec_info_button).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Toasts are reset before the result arrives, so polling sees only toasts caused by this
        // pick.
        ShadowToast.reset();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void cameraModeShowsTheSpecAndOpensTheCamera() throws Exception {
        SpecInfoActivity activity = open(spec("美国"), 1);
        assertEquals("美国签证", text(activity, R.id.spec_info_title));
        // The texts are built from the US spec's fields: pixel size, paper size in mm and inches,
        // resolution, file size range and format.
        assertEquals("600×600px", text(activity, R.id.spec_info_px_tv));
        assertEquals("51×51mm(2×2英寸)", text(activity, R.id.spec_info_paper_tv));
        assertEquals("300", text(activity, R.id.spec_info_res_tv));
        assertEquals("10～240KB", text(activity, R.id.spec_info_file_len_tv));
        assertEquals("JPG", text(activity, R.id.spec_info_format_tv));
        assertTrue(white(circleColor(activity.findViewById(R.id.spec_info_circle), 0)));

        ListView list = activity.findViewById(R.id.spec_info_list_view);
        // Collapsed, the list has 5 rows and the button offers the other 15. Expanding shows all
        // 20 and makes the list taller; a second click collapses it again.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("头部长度:", list.getAdapter().getItem(3));
        assertEquals("查看其余15项", text(activity, R.id.spec_info_show_hide_button));
        int collapsed = list.getLayoutParams().height;
        activity.findViewById(R.id.spec_info_show_hide_button).performClick();
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("收起选项", text(activity, R.id.spec_info_show_hide_button));
        assertTrue(list.getLayoutParams().height > collapsed);
        activity.findViewById(R.id.spec_info_show_hide_button).performClick();
        assertEquals(5, list.getAdapter().getCount());

        assertEquals("去拍证件照", text(activity, R.id.spec_info_button));
        // In mode 1 the button opens the camera with the same spec.
        activity.findViewById(R.id.spec_info_button).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("美国签证", ((Spec) camera.getSerializableExtra("spec")).getName());
    }

    @Test
    public void rowsFollowWhatTheSpecGives() throws Exception {
        SpecInfoActivity japan = open(spec("日本"), 0);
        assertEquals("35×45mm", text(japan, R.id.spec_info_paper_tv));
        assertEquals("不大于2048KB", text(japan, R.id.spec_info_file_len_tv));
        assertEquals("选择照片去检测", text(japan, R.id.spec_info_button));

        // Removing only the maximum file size changes the size text to a minimum-only form. An
        // empty ppi and a null format hide both the title and the value of those rows.
        Spec us = with(with(with(spec("美国"), "file_size_max", null), "ppi", ""), "photo_format", null);
        SpecInfoActivity usMinOnly = open(us, 0);
        assertEquals("不小于10KB", text(usMinOnly, R.id.spec_info_file_len_tv));
        for (int id : new int[]{R.id.spec_info_res_tv_title, R.id.spec_info_res_tv, R.id.spec_info_format_tv_title, R.id.spec_info_format_tv}) {
            assertFalse(shown(usMinOnly, id));
        }

        SpecInfoActivity vietnam = open(spec("越南"), 0);
        // With no file size at all, both file size views are hidden. The first circle is blue,
        // with blue over red by more than 60, and the second is white.
        assertFalse(shown(vietnam, R.id.spec_info_file_len_tv_title) || shown(vietnam, R.id.spec_info_file_len_tv));
        int blue = circleColor(vietnam.findViewById(R.id.spec_info_circle), 0);
        assertTrue(Color.blue(blue) > Color.red(blue) + 60);
        assertTrue(white(circleColor(vietnam.findViewById(R.id.spec_info_circle), 1)));
    }

    @Test
    public void checkModeUploadsTheGalleryPhotoAndOpensItsResult() throws Exception {
        Spec us = spec("美国");
        SpecInfoActivity activity = open(us, 0);
        File photo = jpeg(600, 600);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting into the media store gives a content uri. Its DATA column names a file path,
        // and the test copies the photo there so that reading the entry finds real bytes.
        Uri content = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // the gallery holds the photo in the file its media store entry names
        try (Cursor entry = activity.getContentResolver().query(content, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            entry.moveToFirst();
            File stored = new File(entry.getString(0));
            stored.getParentFile().mkdirs();
            Files.copy(photo.toPath(), stored.toPath());
        }

        pick(activity, content);
        // peekNextStartedActivity leaves the intent queued, so the following
        // getNextStartedActivity still returns it.
        Screens.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetectionInfoActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("美国签证", ((Spec) result.getSerializableExtra("spec")).getName());
        Uri uri = result.getParcelableExtra("uri");
        assertEquals("file", uri.getScheme());
        // The result carries a file uri to a copy whose bytes are identical to the picked photo.
        assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(uri.getPath()).toPath())));
        CheckResult check = (CheckResult) result.getSerializableExtra("result");
        // The stub server marks both the pixel-and-size check and the background check as passed
        // (1) for this photo.
        assertEquals(Integer.valueOf(1), check.getPx_and_mm());
        assertEquals(Integer.valueOf(1), check.getBackground_color());
    }

    @Test
    public void tooLargeUnreadableRefusedAndUnreachableChecksEachToast() throws Exception {
        SpecInfoActivity activity = open(spec("美国"), 0);
        File large = new File(activity.getCacheDir(), "large.jpg");
        try (RandomAccessFile file = new RandomAccessFile(large, "rw")) {
            // 10·1024·1024+1 = 10485761 bytes, one byte over 10 MB. The toast is checked right
            // after pick without polling, so the refusal comes before any upload.
            file.setLength(1024 * 1024 * 10 + 1);
        }
        pick(activity, Uri.fromFile(large));
        assertEquals("图片文件过大，无法进行正常检测，请换其他相片", ShadowToast.getTextOfLatestToast());

        // no picture in the file: the server answers with an error
        File text = new File(activity.getCacheDir(), "text.jpg");
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("no picture");
        }
        pick(activity, Uri.fromFile(text));
        // This error uses a custom toast view with two text lines, read by id instead of through
        // getTextOfLatestToast.
        Screens.until(() -> ShadowToast.getLatestToast() != null);
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("没有检测到人脸或人脸过多", ((TextView) toast.findViewById(R.id.custom_toast_first_line_tv)).getText().toString());
        assertEquals("请上传单张人脸证件照哦", ((TextView) toast.findViewById(R.id.custom_toast_second_line_tv)).getText().toString());

        // a spec the server does not know: a code other than 200
        SpecInfoActivity unknown = open(with(spec("美国"), "spec_id", "99"), 0);
        File photo = jpeg(600, 600);
        pick(unknown, Uri.fromFile(photo));
        Screens.until(() -> "检测失败，请重试".equals(ShadowToast.getTextOfLatestToast()));

        // With the backend down, the same pick ends in the network-failure toast.
        Screens.withServerDown(() -> {
            pick(unknown, Uri.fromFile(photo));
            Screens.until(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        // None of these failures started another screen on either activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }
}
