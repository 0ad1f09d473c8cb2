package com.cymezo.VisaIDPhoto.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.activity.base.BaseActivity;
import com.cymezo.VisaIDPhoto.binding.MainBinding;

/**
 * Home screen: the take-a-photo and check-a-photo cards lead to the spec search, the photo icon to
 * the local orders.
 */
public class MainActivity extends BaseActivity {

    private MainBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        binding.setPresenter(new Presenter());
    }

    /** The check-a-photo card: 0 makes the spec page pick a gallery photo to check. */
    public void onCheckPhotoLayoutClick(View view) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("activity_switch", 0);
        startActivity(intent);
    }

    public class Presenter {

        public void onMinePhotoImageClick() {
            startActivity(new Intent(MainActivity.this, LocalPicActivity.class));
        }

        public void onContentLayoutClick() {
            Intent intent = new Intent(MainActivity.this, SearchActivity.class);
            // 1 makes the spec page take a photo instead of picking one to check.
            intent.putExtra("activity_switch", 1);
            startActivity(intent);
        }
    }
}
