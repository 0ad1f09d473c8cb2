/*
 * Builds a Toast with a custom two-line view centred on screen; makeText is a static shortcut for
 * the constructor, and show displays the toast.
 */
package com.cymezo.VisaIDPhoto.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cymezo.VisaIDPhoto.R;

/**
 * @description:自定义的toast
 */
public class CustomToast {
    private Toast toast;

    public CustomToast(Context context, CharSequence text1, CharSequence text2, int duration) {
        // Inflated with no parent, because the view is handed to the Toast rather than added to a
        // view hierarchy.
        View layout = LayoutInflater.from(context).inflate(R.layout.custom_toast_layout, null);
        TextView firstTv = (TextView)layout.findViewById(R.id.custom_toast_first_line_tv);
        TextView secondTv = (TextView)layout.findViewById(R.id.custom_toast_second_line_tv);
        firstTv.setText(text1);
        // An empty or null second line hides its TextView, so the toast shows one line; setting
        // the text afterwards has no visible effect.
        if(TextUtils.isEmpty(text2)){
            secondTv.setVisibility(View.GONE);
        }
        secondTv.setText(text2);
        toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    public static CustomToast makeText(Context context, CharSequence firstLine, CharSequence secondLine, int duration) {
        return new CustomToast(context, firstLine, secondLine, duration);
    }

    public void show() {
        if (toast != null) toast.show();
    }
}
