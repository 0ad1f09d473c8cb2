/*
 * Shows the payment rules page from AppConstants.PAY_RULE_URL in the WebView held by the data
 * binding. The page loads inside the app, and the chrome client's progress callbacks show and fill
 * the progress bar until loading reaches 100. Home closes the screen.
 */
package com.cymezo.VisaIDPhoto.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.activity.base.BaseActivity;
import com.cymezo.VisaIDPhoto.binding.PayRuleBinding;
import com.cymezo.VisaIDPhoto.config.AppConstants;

/**
 * Shows the payment rules page; the progress bar follows its loading and hides at 100.
 */
public class PayRuleActivity extends BaseActivity {

    private PayRuleBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_payrule);
        binding.setPayRuleUrl(AppConstants.PAY_RULE_URL);

        // Links open inside this view rather than in a browser.
        binding.payRuleWebView.setWebViewClient(new WebViewClient());
        // Both clients are set before loadUrl, so the progress callbacks already cover the first
        // load.
        binding.payRuleWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100; for example, 45 shows the bar at 45, while 100
                // hides it. A later load that reports less than 100 shows it again.
                if (newProgress == 100) {
                    binding.progressBar.setVisibility(View.GONE);
                } else {
                    binding.progressBar.setVisibility(View.VISIBLE);
                    binding.progressBar.setProgress(newProgress);
                }
            }
        });
        binding.payRuleWebView.loadUrl(AppConstants.PAY_RULE_URL);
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
}
