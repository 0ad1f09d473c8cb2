/*
 * Shows one photo Spec received through the intent. onStart fills the size, resolution, file-size
 * and format rows, hiding any row whose value is empty, and a SpecInfoAdapter lists the spec's
 * options with an expand/collapse toggle. The action button depends on activity_switch: 0 picks a
 * gallery image, checks its size and uploads it to be checked against the spec; any other value
 * opens CameraActivity with the spec. A check result with no error and code "200" opens
 * DetectionInfoActivity with the spec, the photo's file Uri and the result.
 */
package com.cymezo.VisaIDPhoto.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.adapter.SpecInfoAdapter;
import com.cymezo.VisaIDPhoto.activity.base.BaseActivity;
import com.cymezo.VisaIDPhoto.config.AppConstants;
import com.cymezo.VisaIDPhoto.domain.Spec;
import com.cymezo.VisaIDPhoto.domain.bean.CheckResultBean;
import com.cymezo.VisaIDPhoto.network.PhotoApi;
import com.cymezo.VisaIDPhoto.network.RetrofitClient;
import com.cymezo.VisaIDPhoto.util.ImageUtil;
import com.cymezo.VisaIDPhoto.util.ListUtil;
import com.cymezo.VisaIDPhoto.view.CustomToast;
import com.cymezo.VisaIDPhoto.view.LittleCircleView;
import com.cymezo.VisaIDPhoto.view.SpecColor;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SpecInfoActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult to recognise the gallery pick.
     */
    public static final int REQUEST_PICK_IMAGE = 1001;
    /**
     * Taken from the "activity_switch" extra: 0 means check an existing photo, and any other value
     * means take a new one.
     */
    private int activitySwitch = 0;

    private ProgressDialog progressDialog;

    private TextView titleText;
    private TextView pixelSizeText;
    private TextView paperSizeText;
    private TextView resolutionTitle;
    private TextView resolutionText;
    private TextView fileSizeTitle;
    private TextView fileSizeText;
    private TextView formatTitle;
    private TextView formatText;
    private LittleCircleView colorCircleView;
    private ListView optionListView;
    private TextView showHideButton;
    private Button actionButton;

    private Spec spec;
    private SpecInfoAdapter infoAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spec_info);
        Intent intent = getIntent();
        // The caller must supply the "spec" extra, because every later method reads spec directly.
        spec = (Spec) intent.getSerializableExtra("spec");
        activitySwitch = intent.getIntExtra("activity_switch", 0);

        initViews();

        infoAdapter = new SpecInfoAdapter(this, spec);
        optionListView.setAdapter(infoAdapter);

        // Done again in hideShowItem after each toggle, because the number of visible rows
        // changes.
        ListUtil.setListViewHeight(optionListView);
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.spec_info_title);
        pixelSizeText = (TextView) findViewById(R.id.spec_info_px_tv);
        paperSizeText = (TextView) findViewById(R.id.spec_info_paper_tv);
        resolutionTitle = (TextView) findViewById(R.id.spec_info_res_tv_title);
        resolutionText = (TextView) findViewById(R.id.spec_info_res_tv);
        fileSizeTitle = (TextView) findViewById(R.id.spec_info_file_len_tv_title);
        fileSizeText = (TextView) findViewById(R.id.spec_info_file_len_tv);
        formatTitle = (TextView) findViewById(R.id.spec_info_format_tv_title);
        formatText = (TextView) findViewById(R.id.spec_info_format_tv);
        colorCircleView = (LittleCircleView) findViewById(R.id.spec_info_circle);
        optionListView = (ListView) findViewById(R.id.spec_info_list_view);
        showHideButton = (TextView) findViewById(R.id.spec_info_show_hide_button);
        actionButton = (Button) findViewById(R.id.spec_info_button);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("提示");
        progressDialog.setMessage("请稍等...");
    }

    @Override
    protected void onStart() {
        super.onStart();
        titleText.setText(spec.getName());

        // background_color holds a JSON array, which is parsed into SpecColor objects for the
        // circle view.
        List<SpecColor> colors = JSON.parseArray(spec.getBackground_color(), SpecColor.class);
        colorCircleView.setLists(colors);

        // For example, a width of 354 and a height of 472 give "354×472px".
        pixelSizeText.setText(spec.getWidth_px() + "×" + spec.getHeight_px() + "px");
        // Non-empty size options are appended in parentheses after the millimetre size.
        if (spec.getSize_options() != null && !"".equals(spec.getSize_options())) {
            paperSizeText.setText(spec.getWidth_mm() + "×" + spec.getHeight_mm() + "mm" + "(" + spec.getSize_options() + ")");
        } else {
            paperSizeText.setText(spec.getWidth_mm() + "×" + spec.getHeight_mm() + "mm");
        }

        // An empty resolution, like an empty format below, hides both the title and the value
        // instead of leaving a blank row.
        if (spec.getPpi() != null && !"".equals(spec.getPpi())) {
            resolutionText.setText(spec.getPpi());
        } else {
            resolutionTitle.setVisibility(View.GONE);
            resolutionText.setVisibility(View.GONE);
        }

        showFileSize();

        if (spec.getPhoto_format() != null && !"".equals(spec.getPhoto_format())) {
            formatText.setText(spec.getPhoto_format());
        } else {
            formatTitle.setVisibility(View.GONE);
            formatText.setVisibility(View.GONE);
        }

        if (infoAdapter.isExpanded()) {
            showHideButton.setText("收起选项");
        } else {
            // The label counts the items beyond the first five, e.g. 12 options give "查看其余7项".
            showHideButton.setText("查看其余" + (infoAdapter.getTotalCount() - 5) + "项");
        }

        // The button text matches what checkOrTakePic will do for the same activitySwitch.
        if (activitySwitch == 0) {
            actionButton.setText("选择照片去检测");
        } else {
            actionButton.setText("去拍证件照");
        }

    }

    /**
     * Flips the adapter's expanded state, updates the label with the same rule as onStart, then
     * resizes the list for the new row count.
     */
    public void hideShowItem(View view) {
        if (infoAdapter.isExpanded()) {
            infoAdapter.collapse();
            showHideButton.setText("查看其余" + (infoAdapter.getTotalCount() - 5) + "项");
        } else {
            infoAdapter.expand();
            showHideButton.setText("收起选项");
        }
        ListUtil.setListViewHeight(optionListView);
    }

    public void checkOrTakePic(View view) {
        if (activitySwitch == 0) {
            pickImage();
        } else {
            takePic();
        }
    }


    private void pickImage() {
        // Picks from the external images collection; the result returns to onActivityResult under
        // REQUEST_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    private void takePic() {
        Intent intent = new Intent(this, CameraActivity.class);
        // CameraActivity receives the spec; no result comes back to this screen.
        intent.putExtra("spec", spec);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or missing data is ignored.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_PICK_IMAGE) {
                Uri uri = data.getData();
                // The Uri is turned into a file path so the file's size can be read and the same
                // path encoded later.
                File file = new File(ImageUtil.getPathFromUri(uri, this));
                // The limit is 1024*1024*10 = 10,485,760 bytes; a larger file is refused before
                // any upload.
                if (file.length() > 1024 * 1024 * 10) {
                    Toast.makeText(this, "图片文件过大，无法进行正常检测，请换其他相片", Toast.LENGTH_SHORT).show();
                } else {
                    uploadPhoto(file.getPath());
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sizes are stored as byte strings and shown in KB using integer division, e.g. "20480" gives
     * 20 and "1500" gives 1. A non-numeric string makes Integer.valueOf throw
     * NumberFormatException. With only a minimum the text reads "不小于…KB", with only a maximum
     * "不大于…KB", and with both a "min～max" range.
     */
    private void showFileSize() {
        Integer maxFileSize = null, minFileSize = null;
        if (spec.getFile_size_max() != null && !"".equals(spec.getFile_size_max())) {
            maxFileSize = Integer.valueOf(spec.getFile_size_max()) / 1024;
        }
        if (spec.getFile_size_min() != null && !"".equals(spec.getFile_size_min())) {
            minFileSize = Integer.valueOf(spec.getFile_size_min()) / 1024;
        }
        // When neither bound is set, both the title and the value are hidden.
        if (maxFileSize == null && minFileSize == null) {
            fileSizeTitle.setVisibility(View.GONE);
            fileSizeText.setVisibility(View.GONE);
        }

        if (maxFileSize == null) {
            fileSizeText.setText("不小于" + minFileSize + "KB");
        } else if (minFileSize == null) {
            fileSizeText.setText("不大于" + maxFileSize + "KB");
        } else {
            fileSizeText.setText(minFileSize + "～" + maxFileSize + "KB");
        }
    }

    /**
     * Encodes the whole image as Base64 and posts it as a JSON object with "spec_id" and "file",
     * using the media type from AppConstants. The dialog stays up until a callback dismisses it.
     */
    private void uploadPhoto(final String path) {
        progressDialog.show();
        String text = ImageUtil.encodeImageToBase64(path);
        PhotoApi photoApi = RetrofitClient.getInstance().createService(PhotoApi.class);

        Map<String, Object> data = new HashMap<>();
        data.put("spec_id", spec.getSpec_id());
        data.put("file", text);

        String jsonString = JSON.toJSONString(data);
        RequestBody requestBody = RequestBody.create(MediaType.parse(AppConstants.JSON_MEDIA_TYPE), jsonString);
        photoApi.checkSpecification(requestBody)
                .enqueue(new retrofit2.Callback<CheckResultBean>() {

                    @Override
                    public void onResponse(Call<CheckResultBean> call, Response<CheckResultBean> response) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A missing body is treated as a failed check.
                        if (response.body() == null || "".equals(response.body())) {
                            Toast.makeText(SpecInfoActivity.this, "检测失败，请重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        CheckResultBean resultBean = response.body();
                        // A non-null error is treated as a face-detection problem and shown as a
                        // styled toast asking for a single face.
                        if (resultBean.getError() != null) {
                            CustomToast.makeText(SpecInfoActivity.this, "没有检测到人脸或人脸过多",
                                    Html.fromHtml("请上传<font color='#beaaff'>单张人脸</font>证件照哦"), Toast.LENGTH_SHORT).show();
                        } else if (!resultBean.getCode().equals("200")) {
                            Toast.makeText(SpecInfoActivity.this, "检测失败，请重试", Toast.LENGTH_SHORT).show();
                        } else {

                            // The Uri is built from the local path so the next screen can load the
                            // same file.
                            Uri uri = Uri.parse("file://" + path);
                            Intent intent = new Intent(SpecInfoActivity.this, DetectionInfoActivity.class);
                            intent.putExtra("spec", spec);
                            intent.putExtra("uri", uri);
                            intent.putExtra("result", resultBean);
                            startActivity(intent);

                        }
                    }

                    @Override
                    public void onFailure(Call<CheckResultBean> call, Throwable t) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A transport failure only shows a toast; the user can press the button
                        // again to retry.
                        Toast.makeText(SpecInfoActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
