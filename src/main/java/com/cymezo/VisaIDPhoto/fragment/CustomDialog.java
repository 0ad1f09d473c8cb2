/*
 * Shows a title-less dialog with a tip line, a message and two text buttons. newInstance packs the
 * texts and the cancel button's visibility into the arguments Bundle, onCreate reads them back
 * into fields, and onCreateView applies them and wires the buttons. Each button dismisses the
 * dialog and then calls the listener if one is set.
 */
package com.cymezo.VisaIDPhoto.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.util.ToastUtil;

public class CustomDialog extends DialogFragment {
    /**
     * Set through setListener rather than the arguments, so it is lost when the framework
     * recreates the fragment and has to be set again.
     */
    private DialogListener listener;

    TextView cancelButton;
    TextView commitButton;
    private String title;
    private String message;
    /**
     * A View visibility constant applied to the cancel button; GONE also shrinks the message text
     * to 12 sp.
     */
    private int visibility;

    public void setListener(DialogListener listener) {
        this.listener = listener;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * The values go into arguments because the framework keeps those across recreation; visible
     * must be View.VISIBLE, INVISIBLE or GONE, since it is passed straight to setVisibility.
     */
    public static CustomDialog newInstance(String title, String message, int visible) {

        CustomDialog customDialog = new CustomDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putInt("visible", visible);

        customDialog.setArguments(bundle);
        return customDialog;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null unless the fragment was built through newInstance, in which case the reads below
        // throw.
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        message = bundle.getString("message");
        visibility = bundle.getInt("visible");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ToastUtil.logDebug("onCreateView");
        // Has to run before the dialog's content is set, which happens after onCreateView returns;
        // it relies on the fragment being shown as a dialog so that getDialog() returns one.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.custom_dialog_layout, container, false);
        cancelButton = (TextView) view.findViewById(R.id.custom_dialog_cancel);
        cancelButton.setVisibility(visibility);
        commitButton = (TextView) view.findViewById(R.id.custom_dialog_commit);
        TextView tipTextView = (TextView) view.findViewById(R.id.custom_dialog_tv_tip);
        TextView messageTextView = (TextView) view.findViewById(R.id.custom_dialog_message);
        tipTextView.setText(title);
        if (visibility == View.GONE) {
            messageTextView.setTextSize(12);
        }
        messageTextView.setText(message);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means the dialog is already closing before the callback runs,
                // whatever the callback then does.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onCommit();
                }
            }
        });
        return view;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }


    public interface DialogListener {
        void onCancel();

        void onCommit();
    }
}
