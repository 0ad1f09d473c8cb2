/*
 * Shows the extraction details of one order and lets the user save its photo. On creation it reads
 * the order id, spec id and source page from the launching intent, then fetches the final picture
 * record with the app's version code. On success it shows the extraction code and loads the
 * picture into a view whose width follows the image's aspect ratio. Button handlers copy the code
 * (alone or with the extraction address), open the extraction page in a browser, fetch the spec
 * again to restart the camera, or download the photo and, when the record has one, its print
 * layout. Downloads run on a thread pool and report 1 (saved) or 0 (failed) to a main-thread
 * handler. Back navigation depends on the source page.
 */
package com.cymezo.VisaIDPhoto.activity;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.activity.base.BaseActivity;
import com.cymezo.VisaIDPhoto.binding.ExtractPicBinding;
import com.cymezo.VisaIDPhoto.config.AppConstants;
import com.cymezo.VisaIDPhoto.domain.bean.FinalPicBean;
import com.cymezo.VisaIDPhoto.domain.bean.SignSpecBean;
import com.cymezo.VisaIDPhoto.fragment.CustomDialog;
import com.cymezo.VisaIDPhoto.network.PhotoApi;
import com.cymezo.VisaIDPhoto.network.RetrofitClient;
import com.cymezo.VisaIDPhoto.util.ToastUtil;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExtractPicActivity extends BaseActivity {

    private ExtractPicBinding binding;
    /**
     * Null until requestPicInfo gets a body with code "200"; the button handlers that read it
     * check hasPicInfo first.
     */
    private FinalPicBean finalPic;
    private String specId;
    private String source;
    private String orderId;
    /**
     * saveIdPhoto replaces this with a download dialog, so later dismissals act on whichever
     * dialog was created last.
     */
    private ProgressDialog progressDialog;
    private String loadErrorMessage = "获取信息失败";
    private String copySuccessMessage = "复制成功";
    /**
     * Reset by each save so that when both the photo and the print layout download, the tip dialog
     * still appears only once.
     */
    private boolean saveTipShown;

    private ThreadPoolExecutor downloadExecutor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_extract_pic);
        binding.method2TipsText.setText(Html.fromHtml("<font color=\"#F85355\">方法一：</font>直接保存到相册,会压缩照片的「文件大小」"));
        binding.hintText.setText(Html.fromHtml(
                "<font color=\"#E2001A\">方法二：无损存储，请在电脑浏览器</font><font color=\"#6e41fe\">中打开网址提取证件照</font>"));
        // A cached pool reuses idle threads or starts new ones, so the photo and print-layout
        // downloads run at the same time.
        downloadExecutor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        // Extras must be read and the dialog built before requestPicInfo, which uses orderId and
        // shows the dialog.
        readIntentExtras();
        initProgressDialog();
        requestPicInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown() only stops new tasks from being accepted. Downloads already running still
        // finish and still post their result to the handler, so the download dialog goes now.
        if (!downloadExecutor.isShutdown()) {
            downloadExecutor.shutdown();
        }
        dismissProgressDialog();
    }

    private void readIntentExtras() {
        orderId = getIntent().getStringExtra("order_id");
        specId = getIntent().getStringExtra("spec_id");
        // Only the value "local" changes navigateBack; LocalPicActivity sends it.
        source = getIntent().getStringExtra("page");
    }

    /**
     * Initialize the progress dialog which informs the user about various loading progresses
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("提示");
        progressDialog.setMessage("正在获取提取信息");
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Access the server for composing and extraction info
     */
    private void requestPicInfo() {
        progressDialog.show();
        PhotoApi photoApi = RetrofitClient.getInstance().createService(PhotoApi.class);
        PackageManager manager = getPackageManager();
        // Sent as 1 when the package lookup fails.
        int versionCode = 1;
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        photoApi.getFinalPicByVersion(orderId, versionCode + "").enqueue(new Callback<FinalPicBean>() {
            @Override
            public void onResponse(Call<FinalPicBean> call, Response<FinalPicBean> response) {
                dismissProgressDialog();
                FinalPicBean result = response.body();
                // Retrofit gives a null body for non-2xx responses as well as empty ones; both
                // cases get the same toast.
                if (result == null) {
                    Toast.makeText(ExtractPicActivity.this, loadErrorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    if (!result.getCode().equals("200")) {
                        Toast.makeText(ExtractPicActivity.this, loadErrorMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        finalPic = result;
                        showExtractResult();
                    }
                }
            }

            @Override
            public void onFailure(Call<FinalPicBean> call, Throwable t) {
                // A network failure only closes the dialog, so finalPic stays null and the buttons
                // then show the load error.
                dismissProgressDialog();
            }
        });
    }

    private void showExtractResult() {
        binding.extractCodeText.setText(finalPic.getExtract_code());
        Uri uri = Uri.parse("http://files.sample-site.example/" + finalPic.getUrl());
        ControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if (imageInfo != null) {
                    ViewGroup.LayoutParams layoutParams = binding.extractImage.getLayoutParams();
                    // Height is kept and width follows the aspect ratio, e.g. a 300x400 image in a
                    // view 200 high gets width 300/400*200 = 150.
                    layoutParams.width = (int) ((float) imageInfo.getWidth() / (float) imageInfo.getHeight()
                            * layoutParams.height);
                    binding.extractImage.setLayoutParams(layoutParams);
                }
            }
        };
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setUri(uri)
                .build();
        binding.extractImage.setController(controller);
    }

    /**
     * False, with the load error shown, while requestPicInfo has not got the extraction info.
     */
    private boolean hasPicInfo() {
        // The toast is a side effect, so callers only need to return when this is false.
        if (finalPic == null) {
            Toast.makeText(this, loadErrorMessage, Toast.LENGTH_SHORT).show();
        }
        return finalPic != null;
    }

    public void copyExtractInfo(View view) {
        if (!hasPicInfo()) {
            return;
        }
        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The copied text puts the extraction address and the code on two lines, for entering on a
        // computer.
        ClipData clipData = ClipData.newPlainText("url&code",
                "提取地址：portal.sample-site.example/t\n提取码："
                        + finalPic.getExtract_code());
        manager.setPrimaryClip(clipData);
        Toast.makeText(this, copySuccessMessage, Toast.LENGTH_LONG).show();
    }

    public void takePicAgain(View view) {
        PhotoApi photoApi = RetrofitClient.getInstance().createService(PhotoApi.class);
        // The spec is fetched again by specId; only a "200" body starts CameraActivity, with the
        // spec result under "spec".
        photoApi.getSignSpecById(specId).enqueue(new Callback<SignSpecBean>() {
            @Override
            public void onResponse(Call<SignSpecBean> call, Response<SignSpecBean> response) {
                SignSpecBean spec = response.body();
                if (spec == null) {
                    Toast.makeText(ExtractPicActivity.this, "获取规格信息失败", Toast.LENGTH_SHORT).show();
                } else {
                    String code = spec.getCode();
                    if (code.equals("200")) {
                        Intent intent = new Intent(ExtractPicActivity.this, CameraActivity.class);
                        intent.putExtra("spec", spec.getResult());
                        startActivity(intent);
                    } else {
                        Toast.makeText(ExtractPicActivity.this, "获取规格信息失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SignSpecBean> call, Throwable t) {
                Toast.makeText(ExtractPicActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateBack();
                break;
        }
        // Home is handled here and the event is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    private void navigateBack() {
        // Opened from the local list, finishing returns to it; from elsewhere MainActivity starts
        // as a new task that clears the back stack.
        if (source.equals("local")) {
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    // method 2
    public void goToExtract(View view) {
        Uri uri = Uri.parse("http://portal.sample-site.example/t");
        startActivity(new Intent("android.intent.action.VIEW", uri));
    }

    public void copyCode(View view) {
        if (!hasPicInfo()) {
            return;
        }
        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("code", finalPic.getExtract_code());
        manager.setPrimaryClip(clipData);
        Toast.makeText(this, copySuccessMessage, Toast.LENGTH_LONG).show();
    }

    // method 1
    public void saveIdPhoto(View view) {
        if (!hasPicInfo()) {
            return;
        }
        // Every new save starts with the tip not yet shown, so the first success of this save
        // shows it.
        saveTipShown = false;
        // The old dialog is dismissed before the field is replaced, otherwise it would stay on
        // screen with no reference left to close it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("下载中");
        progressDialog.setMessage("正在下载证件照");
        progressDialog.show();
        final PhotoApi api = RetrofitClient.getInstance().createService(PhotoApi.class);

        //用handler结合message机制同步ui和worker threads
        downloadExecutor.execute(new Runnable() {
            @Override
                   public void run() {
                // finalPic is read on the worker thread; it was set before any save could pass
                // hasPicInfo.
                ToastUtil.logDebug("url: " + finalPic.getUrl());
                Call<ResponseBody> call = api.downloadFile("http://files.sample-site.example/" + finalPic.getUrl());
                try {
                    //retrofit的阻塞请求调用 + ui更新顺延
                    Response<ResponseBody> response = call.execute();
                    if (response.isSuccessful()) {
                        Log.d("download", "success");
                        // The file is named after the record's time, e.g. time "123" gives
                        // "123.jpg"; the print copy becomes "Composing123.jpg".
                        boolean writtenToDisk = saveResponseToFile(response.body(),
                                finalPic.getTime() + ".jpg");
                        ToastUtil.logDebug("file download was a success? " + writtenToDisk);
                        if (writtenToDisk) {
                            // Each download task sends exactly one message, 1 when the file was
                            // written and 0 otherwise.
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }else{
                        ToastUtil.logDebug("server contact failed");
                        handler.sendEmptyMessage(0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
        // The print layout is downloaded only when its URL is non-empty, so a save sends either
        // one message or two.
        if (!TextUtils.isEmpty(finalPic.getUrl_print())) {
            downloadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Call<ResponseBody> call = api.downloadFile("http://files.sample-site.example/" + finalPic.getUrl_print());
                    try {
                        Response<ResponseBody> response = call.execute();
                        if (response.isSuccessful()) {
                            Log.d("download", "success");
                            boolean writtenToDisk = saveResponseToFile(response.body(),
                                    "Composing" + finalPic.getTime() + ".jpg");
                            Log.d(logTag, "file download was a success? " + writtenToDisk);
                            if (writtenToDisk) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(0);
                            }
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                    }
                }
            });
        }

    }

    /**
     * Streams the body into the photo directory in 1024-byte chunks and returns true once the file
     * is flushed and the media scan requested. A read or write error returns false. An error while
     * closing reaches the outer catch and also gives false, even after a full write. contentLength
     * is -1 when the server sends no length, so the debug log then shows "of -1".
     */
    private boolean saveResponseToFile(ResponseBody body, String fileName) {
        try {
            File photo = new File(AppConstants.PHOTO_DIR + File.separator + fileName);
            InputStream is = null;
            OutputStream os = null;
            try {
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                byte[] buffer = new byte[1024];
                is = body.byteStream();
                os = new FileOutputStream(photo);
                while (true) {
                    int read = is.read(buffer);//阻塞调用
                    if (read == -1) {
                        break;
                    }
                    os.write(buffer, 0, read);
                    fileSizeDownloaded += read;
                    ToastUtil.logDebug("file download: " + fileSizeDownloaded + " of " + fileSize);
                }
                os.flush();
                // The broadcast happens only after a complete write, so a partial file is never
                // scanned.
                scanMediaFile(photo);
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    private void scanMediaFile(File photo) {
        // Asks the media scanner to index the new file so gallery apps can list it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    // Receives the download results of the worker threads on the main thread
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Every message closes the dialog, so with two downloads the first result closes it
            // while the second is still running.
            progressDialog.dismiss();
            switch (msg.what) {
                case 1:
                    // The flag keeps a second success from the same save from adding another tip
                    // dialog.
                    if (!saveTipShown) {
                        saveTipShown = true;
                        CustomDialog tipDialog = CustomDialog.newInstance("提示",
                                "证件照已保存！"
                                        + " 请在手机「文件管理」下找到「签证证件照」的文件夹，查找证件照哦~",
                                View.GONE);
                        tipDialog.setListener(new CustomDialog.DialogListener() {
                            @Override
                            public void onCommit() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        // Allowing state loss: a download that ends after the screen stopped
                        // shows the tip when it is back, and none once it is destroyed.
                        getSupportFragmentManager().beginTransaction().add(tipDialog, "save_tip")
                                .commitAllowingStateLoss();
                    }
                    break;
                // A failure toast appears for each failed download, so two failures give two
                // toasts.
                case 0:
                    ToastUtil.showShortToast("下载失败");
                    break;
            }
        }
    };
}
