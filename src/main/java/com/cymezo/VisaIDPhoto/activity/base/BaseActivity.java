/*
 * Base activity that screens extend to get a tinted status and navigation bar, a toolbar set as
 * the action bar, and analytics session tracking. onCreate makes the status bar translucent on API
 * 19 and above, then creates the tint manager and applies the tint drawable. setContentView looks
 * for the toolbar only in the layout it has just set, so it must run after onCreate has created
 * the tint manager. onResume and onPause forward to MobclickAgent so that each visible period of
 * the screen is reported.
 */
package com.cymezo.VisaIDPhoto.activity.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.cymezo.VisaIDPhoto.R;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {
    private static final String THEME_COLOR = "#FFC032";

    /**
     * Uses the runtime subclass's simple name, so each screen logs under its own class name.
     */
    protected final String logTag = getClass().getSimpleName();
    protected Toolbar toolbar;
    private SystemBarTintManager tintManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so older devices skip it; the tint
        // manager below is still created on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // The tint manager has to exist before setStatusBarColor, which dereferences it.
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        setStatusBarColor(THEME_COLOR);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // A layout with no view of id toolbar leaves the field null, and the default action bar is
        // kept.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    // The color argument is not used; the status bar always shows the normal background drawable.
    protected void setStatusBarColor(String colorString) {
        tintManager.setTintDrawable(ContextCompat.getDrawable(this, R.drawable.normal_bg));
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit and leaves all other window flags as they
        // were.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
