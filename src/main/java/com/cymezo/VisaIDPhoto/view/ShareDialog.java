/*
 * A dialog showing the share layout. It colours a two-part message with HTML font tags and
 * forwards taps on the share button to the listener given to the constructor; it does not dismiss
 * itself.
 */
package com.cymezo.VisaIDPhoto.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymezo.VisaIDPhoto.R;

public class ShareDialog extends Dialog {

    private TextView tv;
    private OnShareClickListener clickListener;
    private LinearLayout dialog_share_btn;

    //内部接口
    public interface OnShareClickListener {
        public void onClick();
    }

    public ShareDialog(@NonNull Context context, OnShareClickListener listener) {
        super(context);
        // An empty BitmapDrawable replaces the default window background, so only the layout's own
        // background shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.dialog_share);
        tv = (TextView) findViewById(R.id.dialog_share_tv3);
        tv.setText(Html.fromHtml("<font color='#f79a07'>本App</font><font color='#555555'>分享到朋友圈吧，绝对不是分享的你的证件照</font>"));
        dialog_share_btn = (LinearLayout) findViewById(R.id.dialog_share_btn);
        dialog_share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the listener argument captured from the constructor; a null listener would
                // fail on tap.
                listener.onClick();
            }
        });
    }
}
