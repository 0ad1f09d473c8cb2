package com.cymezo.VisaIDPhoto.activity.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.aa;
import android.support.annotation.w;
import android.support.v4.content.d_2;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;

import com.b.a.b_2;
import com.cymezo.VisaIDPhoto.R;
import com.umeng.b.c_2;

/**
 * Base for the app's screens. It makes the status bar translucent and tinted on creation and picks
 * up an optional toolbar from each layout.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String THEME_COLOR = "#FFC032";

    /**
     * Uses the runtime subclass's name, so each screen logs under its own class name.
     */
    protected final String logTag = getClass().getSimpleName();
    protected Toolbar toolbar;
    private b_2 tintManager;

    @Override
    protected void onCreate(@aa Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        tintManager = new b_2(this);
        tintManager.a(true);
        tintManager.b(true);
        // Must run after tintManager is assigned, because setStatusBarColor uses it.
        setStatusBarColor(THEME_COLOR);
    }

    @Override
    public void setContentView(@w int layoutResID) {
        super.setContentView(layoutResID);
        // Looked up only after the layout is inflated. It stays null for layouts without
        // R.id.toolbar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            a(toolbar);
            if (l() != null)
                l().c(true);
                l().d(false);
        }
    }

    // The color argument is not used; the status bar always shows the normal background drawable.
    protected void setStatusBarColor(String colorString) {
        tintManager.a(d_2.a(this, R.drawable.normal_bg));
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Changing the flags on the fetched params has no effect until the params are set back on
        // the window.
        win.setAttributes(winParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        c_2.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        c_2.a(this);
    }
}
