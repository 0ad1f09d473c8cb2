/*
 * A non-cancelable dialog with the update layout; its button forwards taps to the given listener,
 * and setText fills the message view.
 */
package com.cymezo.VisaIDPhoto.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymezo.VisaIDPhoto.R;

public class UpdateDialog extends Dialog{
	
	private TextView tv;
	private LinearLayout dialog_share_btn;

	//内部接口
	public interface OnShareClickListener{
		public void onClick();
	}
	
	public UpdateDialog(@NonNull Context context, OnShareClickListener listener ) {
		super(context);
		
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		setContentView(R.layout.dialog_update);
		tv = (TextView)findViewById(R.id.dialog_share_tv3);
		dialog_share_btn = (LinearLayout)findViewById(R.id.dialog_share_btn);
		dialog_share_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick();
			}
		});
		// The back key and outside taps do not close it, so it stays open until code dismisses it.
		setCancelable(false);
	}

	public void setText(String text){
		tv.setText(text);
	}
}
