/*
 * Shows one photo from the image host full screen. start puts a relative path and a width/height
 * list into the intent. onCreate sizes the Fresco view to that ratio and loads the path, and
 * closePicture finishes with no exit animation.
 */
package com.cymezo.VisaIDPhoto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.activity.base.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Shows one photo of the image host at its own width-to-height ratio; a tap closes it.
 */
public class PreviewPictureActivity extends BaseActivity {

    /**
     * size must hold the width at index 0 and the height at index 1, both in px; passing null
     * skips the aspect ratio.
     */
    public static void start(Context context, String url, ArrayList<Integer> size) {
        Intent intent = new Intent(context, PreviewPictureActivity.class);
        intent.putExtra("url", url);
        intent.putIntegerArrayListExtra("size", size);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_picture);
        SimpleDraweeView pictureView = (SimpleDraweeView) findViewById(R.id.preview_picture_image);
        ArrayList<Integer> size = getIntent().getIntegerArrayListExtra("size");
        // size holds width and height in px, e.g. 300 and 400 give 0.75.
        if (size != null) pictureView.setAspectRatio((float) size.get(0) / size.get(1));
        // The url extra is a path relative to the image host and is appended to it.
        pictureView.setImageURI("http://images.demo-host.example/" + getIntent().getStringExtra("url"));
    }

    public void closePicture(View view) {
        finish();
        // Passing 0 and 0 disables the closing animation, so the photo disappears at once.
        overridePendingTransition(0, 0);
    }
}
