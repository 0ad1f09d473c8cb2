/*
 * A compound view that inflates its layout through data binding, attached to itself, and hands the
 * binding a DialogPre. DialogPre.showDialDialog asks for confirmation; the positive button opens
 * the phone dialer with the number shown in the binding's dialTextView.
 */
package com.cymezo.VisaIDPhoto.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.binding.CustomViewContactBinding;

public class ContactLinearLayout extends LinearLayout {

    private Context context;
    private CustomViewContactBinding binding;

    public ContactLinearLayout(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public ContactLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    /**
     * With attachToRoot true, this LinearLayout becomes the parent, and the DialogPre instance
     * becomes available to the layout's binding expressions.
     */
    private void init(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        binding = DataBindingUtil
                .inflate(layoutInflater, R.layout.custom_view_contact, this, true);
        binding.setDialogPre(new DialogPre());
    }

    /**
     * A non-static inner class, so it can reach the enclosing view's context and binding.
     */
    public class DialogPre {

        public void showDialDialog() {
            // Builder calls set the message, title and buttons; the final call shows the dialog.
            new AlertDialog.Builder(context).setMessage("联系客服人员")
                    .setTitle("提示")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            makeCall();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }

        private void makeCall() {
            String phoneNumber = binding.dialTextView.getText().toString();
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call. NEW_TASK is set because context need not be an Activity.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
