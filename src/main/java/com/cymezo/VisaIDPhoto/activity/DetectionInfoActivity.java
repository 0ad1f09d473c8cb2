/*
 * Shows how one photo did against a photo spec. The spec, the check result and the photo URI come
 * from the launching intent, and every row's text and pass/fail state are filled from them. The px
 * and paper-size rows both take their verdict from the same px_and_mm result. File-size,
 * resolution and format rows are hidden when the spec gives no limit for them. The photo view is
 * resized to the loaded image's aspect ratio, and onStart() feeds the spec's background colours to
 * the circle view.
 */
package com.cymezo.VisaIDPhoto.activity;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.activity.base.BaseActivity;
import com.cymezo.VisaIDPhoto.adapter.DetectionInfoAdapter;
import com.cymezo.VisaIDPhoto.domain.CheckResult;
import com.cymezo.VisaIDPhoto.domain.Spec;
import com.cymezo.VisaIDPhoto.util.ListUtil;
import com.cymezo.VisaIDPhoto.view.LittleCircleView;
import com.cymezo.VisaIDPhoto.view.SpecColor;

import java.util.List;

public class DetectionInfoActivity extends BaseActivity {
    private Spec spec;
    private CheckResult checkResult;
    private Uri photoUri;
    private ListView listView;
    private List<String> items;
    private DetectionInfoAdapter infoAdapter;
    private LittleCircleView circleView;

    private TextView pxLabel;
    private TextView pxResultView;
    private TextView paperSizeLabel;
    private TextView paperSizeResultView;
    private TextView fileLenTitle;
    private TextView fileLenLabel;
    private TextView fileLenResultView;
    private TextView resolutionTitle;
    private TextView resolutionLabel;
    private TextView resolutionResultView;
    private TextView formatTitle;
    private TextView formatLabel;
    private TextView formatResultView;
    private TextView circleResultView;

    private SimpleDraweeView photoImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detection_info);

        // Views must be looked up before populateInfo() writes to them.
        findViews();

        spec = (Spec) getIntent().getSerializableExtra("spec");
        checkResult = (CheckResult) getIntent().getSerializableExtra("result");
        photoUri = getIntent().getParcelableExtra("uri");

        populateInfo();

        infoAdapter = new DetectionInfoAdapter(this, spec, checkResult);
        listView.setAdapter(infoAdapter);
        // Called after setAdapter, so the helper works with the adapter's rows.
        ListUtil.setListViewHeight(listView);
    }

    private void findViews() {
        listView = (ListView) findViewById(R.id.detection_list_view);
        circleView = (LittleCircleView) findViewById(R.id.detection_info_circle);

        pxLabel = (TextView) findViewById(R.id.detection_info_px_tv);
        pxResultView = (TextView) findViewById(R.id.detection_info_px_result);
        paperSizeLabel = (TextView) findViewById(R.id.detection_info_paper_tv);
        paperSizeResultView = (TextView) findViewById(R.id.detection_info_paper_result);
        fileLenTitle = (TextView) findViewById(R.id.detection_info_file_len_tv_title);
        fileLenLabel = (TextView) findViewById(R.id.detection_info_file_len_tv);
        fileLenResultView = (TextView) findViewById(R.id.detection_info_file_len_result);
        resolutionTitle = (TextView) findViewById(R.id.detection_info_res_tv_title);
        resolutionLabel = (TextView) findViewById(R.id.detection_info_res_tv);
        resolutionResultView = (TextView) findViewById(R.id.detection_info_res_result);
        formatTitle = (TextView) findViewById(R.id.detection_info_format_tv_title);
        formatLabel = (TextView) findViewById(R.id.detection_info_format_tv);
        formatResultView = (TextView) findViewById(R.id.detection_info_format_result);
        circleResultView = (TextView) findViewById(R.id.detection_info_circle_result);

        photoImage = (SimpleDraweeView) findViewById(R.id.detection_image);
    }

    private void populateInfo() {
        pxLabel.setText(spec.getWidth_px() + "×" + spec.getHeight_px() + "px");
        showPassState(pxResultView, checkResult.getPx_and_mm());

        // Appends size options in brackets only when they are non-empty. For example, 35, 45 and
        // options "X" give "35×45mm(X)".
        paperSizeLabel.setText(spec.getWidth_mm() + "×" + spec.getHeight_mm() + "mm"
                + ((spec.getSize_options() == null || "".equals(spec.getSize_options())) ? "" : "(" + spec.getSize_options() + ")"));
        // Uses the same px_and_mm verdict as the pixel row, so the two rows always agree.
        showPassState(paperSizeResultView, checkResult.getPx_and_mm());

        updateFileSizeText();
        showPassState(fileLenResultView, checkResult.getFile_size());

        showOptionalRow(resolutionTitle, resolutionLabel, resolutionResultView, checkResult.getPpi(), spec.getPpi());
        showOptionalRow(formatTitle, formatLabel, formatResultView, checkResult.getPhoto_format(), spec.getPhoto_format());

        showPassState(circleResultView, checkResult.getBackground_color());

        // resize the image view to the loaded photo's aspect ratio
        BaseControllerListener controllerListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
                if (imageInfo != null) {
                    ImageInfo info = (ImageInfo) imageInfo;
                    ViewGroup.LayoutParams params = photoImage.getLayoutParams();
                    // Keeps the layout height and sets the width by the image ratio. For a 413×531
                    // image and height 300: 413/531*300 ≈ 233.3, truncated to 233.
                    params.width = (int) ((float) info.getWidth() / (float) info.getHeight() * params.height);
                    photoImage.setLayoutParams(params);
                }
            }
        };

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener).setUri(photoUri).build();
        photoImage.setController(controller);
    }

    private void updateFileSizeText() {
        Integer maxSize = null;
        // Limits are byte counts stored as strings. Integer division turns them into whole KB,
        // rounding down: "50000" gives 48. A non-numeric string makes Integer.valueOf throw.
        if (spec.getFile_size_max() != null && !"".equals(spec.getFile_size_max())) {
            maxSize = Integer.valueOf(spec.getFile_size_max()) / 1024;
        }
        Integer minSize = null;
        if (spec.getFile_size_min() != null && !"".equals(spec.getFile_size_min())) {
            minSize = Integer.valueOf(spec.getFile_size_min()) / 1024;
        }

        // With no limit at all the whole row is hidden. With one limit the label shows only that
        // bound, and with both it shows a min～max range.
        if (maxSize == null && minSize == null) {
            fileLenTitle.setVisibility(View.GONE);
            fileLenLabel.setVisibility(View.GONE);
            fileLenResultView.setVisibility(View.GONE);
        }
        else if (maxSize == null) {
            fileLenLabel.setText("不小于" + minSize + "KB");
        }
        else if (minSize == null) {
            fileLenLabel.setText("不大于" + maxSize + "KB");
        }
        else {
            fileLenLabel.setText(minSize + "～" + maxSize + "KB");
        }
    }

    private void showPassState(TextView tv, Integer isPassed) {
        // A null result leaves the view's text and colour unchanged. 1 shows a pass in black; any
        // other value shows a fail in #ff4e72.
        if (isPassed != null && !"".equals(isPassed)) {
            String isPassText = isPassed == 1 ? "通过" : "不通过";
            String colorText = isPassed == 1 ? "#000000" : "#ff4e72";
            tv.setText(isPassText);
            tv.setTextColor(Color.parseColor(colorText));
        }
    }

    private void showOptionalRow(TextView titleTv, TextView contentTv, TextView resultTv, Integer isPassed, String content) {
        // An empty or null spec value hides title, value and result together. Otherwise the spec
        // value is shown with its verdict.
        if (TextUtils.isEmpty(content)) {
            titleTv.setVisibility(View.GONE);
            contentTv.setVisibility(View.GONE);
            resultTv.setVisibility(View.GONE);
        }
        else {
            contentTv.setText(content);
            showPassState(resultTv, isPassed);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Re-parses the spec's background-colour JSON array each time the screen becomes visible
        // and passes the list to the circle view.
        List<SpecColor> specColors = JSON.parseArray(spec.getBackground_color(), SpecColor.class);
        circleView.setLists(specColors);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
