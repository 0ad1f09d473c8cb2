/*
 * Splash screen. When it is the task root, it goes full screen, binds the layout with a version
 * label, logs the distribution channel and schedules MainActivity to open after 3 seconds, then
 * finishes itself. When it is not the task root, it finishes at once. A back press or destruction
 * cancels the pending timer.
 */
package com.cymezo.VisaIDPhoto.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.binding.ActivityWelcomeBinding;
import com.cymezo.VisaIDPhoto.util.ChannelReader;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends AppCompatActivity {

    private ActivityWelcomeBinding binding;
    private Timer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isTaskRoot()) { // 进入主界面后，点击应该用图标拉起应用的话，会因为任务栈已经存在而进入welcomeactivity,需要finish
            finish();
        } else {
            // Must run before DataBindingUtil sets the content view, because window features
            // cannot be requested after the content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            binding = DataBindingUtil.setContentView(this, R.layout.activity_welcome);
            setVersionText();
            initPlaceholder();
            // Timer can be cancelled when back is pressed
            scheduleMainStart();

            logChannel();
        }
    }

    private void initPlaceholder() {
    }

    private void logChannel() {
        // Logs whatever ChannelReader returns, at error level, under the tag "acme".
        Log.e("acme", ChannelReader.getChannel(getApplicationContext()));
    }

    private void scheduleMainStart() {
        timer = new Timer();
        // The task runs on the Timer's own thread after 3000 ms. It finishes the splash after
        // starting MainActivity, so pressing back does not return to the splash.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 3000);
    }

    private void setVersionText() {
        binding.setText("V1.2");
    }


    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash that is closed or recreated before the 3 s are up starts nothing.
        cancelTimer();
    }

    @Override
    public void onBackPressed() {
        // Cancelling here stops the pending start when back closes the splash before the delay
        // ends.
        super.onBackPressed();
        cancelTimer();
    }
}
