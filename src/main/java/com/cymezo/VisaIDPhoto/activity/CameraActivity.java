/*
 * Runs the photo step for one spec, from shutter to detection answer. The camera preview gets the
 * same resume and pause calls as the activity. takePicture captures a JPEG, savePicture rotates it
 * and writes it to the temp path, and uploadPicture posts it as base64 JSON together with the spec
 * id and app version. A "200" answer opens PreviewActivity with the result and the spec. A failed
 * capture, save, detection or network call shows a toast and restarts the preview so the user can
 * shoot again. The non-cancelable dialog is shown for the whole upload and closed in both
 * callbacks.
 */
package com.cymezo.VisaIDPhoto.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.activity.base.BaseActivity;
import com.cymezo.VisaIDPhoto.config.AppConstants;
import com.cymezo.VisaIDPhoto.domain.Spec;
import com.cymezo.VisaIDPhoto.domain.bean.UploadResultBean;
import com.cymezo.VisaIDPhoto.network.PhotoApi;
import com.cymezo.VisaIDPhoto.network.RetrofitClient;
import com.cymezo.VisaIDPhoto.util.ImageUtil;
import com.cymezo.VisaIDPhoto.util.ToastUtil;
import com.cymezo.VisaIDPhoto.view.CameraSurfacePreview;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes the photo for the "spec" extra, uploads it and opens the preview of the answer.
 */
public class CameraActivity extends BaseActivity {

    private CameraSurfacePreview cameraPreview;
    private ProgressDialog progressDialog;
    /**
     * Read from the "spec" extra; uploadPicture reads its spec_id and PreviewActivity receives it
     * again, so the activity must be launched with this extra.
     */
    private Spec spec;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        spec = (Spec) getIntent().getSerializableExtra("spec");
        cameraPreview = (CameraSurfacePreview) findViewById(R.id.camera_surface_preview);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("提示");
        progressDialog.setMessage("正在上传检测，请稍等...");
        // The user cannot close the dialog while the upload runs; only dismissProgressDialog
        // closes it, from either Retrofit callback.
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraPreview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraPreview.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // For home, finish() is called first and the event is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    public void switchCamera(View view) {
        // The preview itself tells the user when there is no other camera.
        cameraPreview.switchCamera();
    }

    public void takePicture(View view) {
        // Both failure branches call startPreview, so the preview is expected to stop after a
        // capture; on success it stays stopped until the upload fails or the user returns from
        // PreviewActivity.
        cameraPreview.takePicture(new CameraSurfacePreview.TakePictureListener() {
            @Override
            public void onSuccess(byte[] image) {
                if (savePicture(image)) {
                    uploadPicture();
                } else {
                    ToastUtil.showShortToast("保存照片失败");
                    cameraPreview.startPreview();
                }
            }

            @Override
            public void onFailed() {
                ToastUtil.showShortToast("拍照失败");
                cameraPreview.startPreview();
            }
        });
    }

    /**
     * Turns the JPEG upright by the camera's degree and writes it to AppConstants.TEMP_PHOTO_PATH.
     */
    private boolean savePicture(byte[] image) {
        // decodeByteArray returns null when the bytes are not a decodable image, which makes the
        // save fail and the preview restart.
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        if (bitmap == null) {
            return false;
        }
        Matrix matrix = new Matrix();
        // The degree comes from the preview; for example, 90 turns a 4000x3000 frame into a
        // 3000x4000 upright portrait.
        matrix.postRotate(cameraPreview.getDegree());
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        FileOutputStream out = null;
        try {
            // Every shot overwrites the same file, so uploadPicture always sends the newest
            // capture.
            out = new FileOutputStream(AppConstants.TEMP_PHOTO_PATH);
            // Quality 100 keeps the JPEG at maximum quality. The compress result becomes the
            // method's result, and finally closes the stream on every path, returns included.
            return rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Falls back to 1 when the package lookup fails and returns the number as text, for example 12
     * becomes "12", because the upload call takes it as a string.
     */
    private String getVersionCode() {
        PackageManager manager = getPackageManager();
        int versionCode = 1;
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode + "";
    }

    private void uploadPicture() {
        progressDialog.show();
        Map<String, Object> data = new HashMap<>();
        data.put("spec_id", spec.getSpec_id());
        // Reads back the file that savePicture has just written; this is why the upload only
        // starts after a successful save.
        data.put("file", ImageUtil.encodeImageToBase64(AppConstants.TEMP_PHOTO_PATH));
        // The body is a JSON object with the keys spec_id and file, sent with the JSON media type
        // from AppConstants.
        RequestBody body = RequestBody.create(MediaType.parse(AppConstants.JSON_MEDIA_TYPE), JSON.toJSONString(data));

        PhotoApi photoApi = RetrofitClient.getInstance().createService(PhotoApi.class);
        photoApi.uploadSpecPic(body, getVersionCode()).enqueue(new Callback<UploadResultBean>() {
            @Override
            public void onResponse(Call<UploadResultBean> call, Response<UploadResultBean> response) {
                // The dialog is dismissed before any branch, so it does not stay open on either
                // outcome.
                dismissProgressDialog();
                UploadResultBean resultBean = response.body();
                // Retrofit gives a null body for unsuccessful HTTP responses, so the null check
                // covers those as well as a code other than the string "200".
                if (resultBean != null && "200".equals(resultBean.getCode())) {
                    Intent intent = new Intent(CameraActivity.this, PreviewActivity.class);
                    intent.putExtra("result", resultBean.getResult());
                    intent.putExtra("spec", spec);
                    startActivity(intent);
                } else {
                    ToastUtil.showShortToast("检测失败，请重新拍照");
                    cameraPreview.startPreview();
                }
            }

            @Override
            public void onFailure(Call<UploadResultBean> call, Throwable t) {
                dismissProgressDialog();
                ToastUtil.showShortToast("网络连接失败");
                cameraPreview.startPreview();
            }
        });
    }

    private void dismissProgressDialog() {
        // The callback can arrive after the user has left, so the dialog is only dismissed while
        // it is showing and the activity is not finishing.
        if (progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }
}
