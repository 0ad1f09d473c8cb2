/*
 * Checks how the detection details screen renders a spec together with a CheckResult. The first
 * test gets its CheckResult from the stub server through the app's own Retrofit service, sending
 * the photo as the spec page does. The second builds one by hand to set each pass or fail. Helpers
 * from SpecInfoActivityTest supply specs by country name, JPEG files of given sizes, text and
 * visibility lookups, and the circle colour. assertPass checks each result by both its text and
 * its colour.
 */
package com.cymezo.VisaIDPhoto.activity;

import static com.cymezo.VisaIDPhoto.activity.SpecInfoActivityTest.circleColor;
import static com.cymezo.VisaIDPhoto.activity.SpecInfoActivityTest.jpeg;
import static com.cymezo.VisaIDPhoto.activity.SpecInfoActivityTest.shown;
import static com.cymezo.VisaIDPhoto.activity.SpecInfoActivityTest.spec;
import static com.cymezo.VisaIDPhoto.activity.SpecInfoActivityTest.text;
import static com.cymezo.VisaIDPhoto.activity.SpecInfoActivityTest.white;
import static com.cymezo.VisaIDPhoto.activity.SpecInfoActivityTest.with;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.Screens;
import com.cymezo.VisaIDPhoto.StubBackend;
import com.cymezo.VisaIDPhoto.config.AppConstants;
import com.cymezo.VisaIDPhoto.domain.CheckResult;
import com.cymezo.VisaIDPhoto.domain.Spec;
import com.cymezo.VisaIDPhoto.network.PhotoApi;
import com.cymezo.VisaIDPhoto.network.RetrofitClient;
import com.cymezo.VisaIDPhoto.util.ImageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class DetectionInfoActivityTest {
    @Before
    public void setUp() {
        // Puts the proxy in place, so Retrofit's requests in check() reach the stub server.
        StubBackend.start();
    }

    /** The server's check of the photo, sent as the spec page sends it. */
    private static CheckResult check(Spec spec, File photo) throws IOException {
        Map<String, Object> data = new HashMap<>();
        data.put("spec_id", spec.getSpec_id());
        // The photo goes as base64 read from its path, alongside the spec id.
        data.put("file", ImageUtil.encodeImageToBase64(photo.getPath()));
        RequestBody body = RequestBody.create(MediaType.parse(AppConstants.JSON_MEDIA_TYPE), JSON.toJSONString(data));
        // Runs synchronously on the test thread. Retrofit's body() is null for a non-2xx answer.
        return RetrofitClient.getInstance().createService(PhotoApi.class).checkSpecification(body).execute().body();
    }

    private static DetectionInfoActivity open(Spec spec, File photo, CheckResult result) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetectionInfoActivity.class)
                .putExtra("spec", spec).putExtra("uri", Uri.fromFile(photo)).putExtra("result", result);
        return Robolectric.buildActivity(DetectionInfoActivity.class, intent).setup().get();
    }

    private static void assertPass(TextView view, boolean pass) {
        assertEquals(pass ? "通过" : "不通过", view.getText().toString());
        // A pass shows black text (#000000) and a fail shows #ff4e72, so a wrong colour fails even
        // with the right word.
        assertEquals(Color.parseColor(pass ? "#000000" : "#ff4e72"), view.getCurrentTextColor());
    }

    private static void assertPass(Activity activity, int id, boolean pass) {
        assertPass((TextView) activity.findViewById(id), pass);
    }

    /** The label, value and result texts of a checklist row. */
    private static String row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.detection_list_view);
        // A null convertView makes the adapter inflate a fresh row, so the ListView never has to
        // be laid out.
        View row = list.getAdapter().getView(position, null, list);
        // Fields are joined with "|", so a row with no value or result shows as empty segments,
        // for example "label||".
        return ((TextView) row.findViewById(R.id.detection_item_label)).getText() + "|"
                + ((TextView) row.findViewById(R.id.detection_item_value)).getText() + "|"
                + ((TextView) row.findViewById(R.id.detection_item_result)).getText();
    }

    @Test
    public void showsTheServersCheckOfThePhoto() throws Exception {
        Spec us = spec("美国");
        File photo = jpeg(600, 600);
        DetectionInfoActivity activity = open(us, photo, check(us, photo));

        // The pixel size echoes the 600×600 JPEG made above.
        assertEquals("600×600px", text(activity, R.id.detection_info_px_tv));
        assertPass(activity, R.id.detection_info_px_result, true);
        assertEquals("51×51mm(2×2英寸)", text(activity, R.id.detection_info_paper_tv));
        assertPass(activity, R.id.detection_info_paper_result, true);
        // the white, grey-centred JPEG is under 10 KB and carries no ppi
        assertEquals("10～240KB", text(activity, R.id.detection_info_file_len_tv));
        assertPass(activity, R.id.detection_info_file_len_result, false);
        assertEquals("300", text(activity, R.id.detection_info_res_tv));
        assertPass(activity, R.id.detection_info_res_result, false);
        assertEquals("JPG", text(activity, R.id.detection_info_format_tv));
        assertPass(activity, R.id.detection_info_format_result, true);
        assertPass(activity, R.id.detection_info_circle_result, true);
        // Circle index 0 is checked for white.
        assertTrue(white(circleColor(activity.findViewById(R.id.detection_info_circle), 0)));

        ListView list = activity.findViewById(R.id.detection_list_view);
        // The checklist always lists 20 rows for this spec.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("头部长度:|25-35mm|", row(activity, 3));

        // the photo shows, its view sized to the picture's square shape
        View image = activity.findViewById(R.id.detection_image);
        // Polls until the image view's layout params are square, matching the 600×600 picture.
        Screens.until(() -> image.getLayoutParams().width == image.getLayoutParams().height);
    }

    @Test
    public void rowsTheSpecDoesNotNameAreHiddenAndChecklistRowsShowTheirResults() throws Exception {
        // An empty ppi and a null photo_format are what hide the resolution and format rows
        // checked below.
        Spec japan = with(with(spec("日本"), "ppi", ""), "photo_format", null);
        // Only five fields are set. The others keep their defaults, so row 1 shows no result.
        CheckResult result = new CheckResult();
        result.setPx_and_mm(0);
        result.setFile_size(1);
        result.setBackground_color(0);
        result.setFacial_pose(1);
        result.setHead_length(0);
        DetectionInfoActivity activity = open(japan, jpeg(413, 531), result);
        assertPass(activity, R.id.detection_info_px_result, false);
        assertEquals("35×45mm", text(activity, R.id.detection_info_paper_tv));
        assertEquals("不大于2048KB", text(activity, R.id.detection_info_file_len_tv));
        assertPass(activity, R.id.detection_info_file_len_result, true);
        assertPass(activity, R.id.detection_info_circle_result, false);
        for (int id : new int[]{R.id.detection_info_res_tv_title, R.id.detection_info_res_tv, R.id.detection_info_res_result,
                R.id.detection_info_format_tv_title, R.id.detection_info_format_tv, R.id.detection_info_format_result}) {
            assertFalse(shown(activity, id));
        }

        // facial_pose 1 makes row 0 pass, and head_length 0 makes row 3 fail.
        assertEquals("正面（人脸姿态自然）||通过", row(activity, 0));
        assertEquals("面部无遮挡||", row(activity, 1));
        assertEquals("头部长度:|32-36mm|不通过", row(activity, 3));
        ListView list = activity.findViewById(R.id.detection_list_view);
        assertPass((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.detection_item_result), false);

        // The same result is reused with another spec, whose missing file-size rule hides the file
        // length rows.
        DetectionInfoActivity vietnam = open(spec("越南"), jpeg(472, 709), result);
        for (int id : new int[]{R.id.detection_info_file_len_tv_title, R.id.detection_info_file_len_tv, R.id.detection_info_file_len_result}) {
            assertFalse(shown(vietnam, id));
        }
        assertEquals("40×60mm(4×6厘米)", text(vietnam, R.id.detection_info_paper_tv));
    }
}
