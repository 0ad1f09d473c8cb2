/*
 * Binds the contact layout's container and dial text view, and routes taps on the dial text to a
 * DialogPre callback. The constructor creates a single click listener with source id 1 that calls
 * back into _internalCallbackOnClick. executeBindings attaches that listener whenever the
 * full-rebind bit is set. Because the click path reads the dialogPre field at tap time,
 * setDialogPre only stores the value and marks a bit, and a replaced callback takes effect without
 * reattaching the listener. Instances come from the static inflate or bind factories, which accept
 * only a root view tagged as this layout.
 */
package com.cymezo.VisaIDPhoto.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.view.ContactLinearLayout;

public class CustomViewContactBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Both views are located through binding tags, so no id-to-slot map is needed.
     */
    private static final SparseIntArray viewsWithIds = null;
    public final LinearLayout contactLayout;
    /**
     * One listener serves for the life of this binding; source id 1 identifies it in
     * _internalCallbackOnClick.
     */
    private final View.OnClickListener dialClickListener;
    public final TextView dialTextView;
    private ContactLinearLayout.DialogPre dialogPre;
    private long dirtyFlags;

    public CustomViewContactBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // -1 marks every bit dirty until invalidateAll below narrows it to 2.
        this.dirtyFlags = -1;
        // Two slots: 0 is the container at the root and 1 is the dial text; the casts depend on
        // this order.
        Object[] bindings = mapBindings(bindingComponent, root, 2, includes, viewsWithIds);
        this.contactLayout = (LinearLayout) bindings[0];
        this.contactLayout.setTag(null);
        this.dialTextView = (TextView) bindings[1];
        this.dialTextView.setTag(null);
        setRootTag(root);
        // Created after the views are assigned and before invalidateAll, because the first
        // executeBindings attaches this exact listener to dialTextView.
        this.dialClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 means full rebind and is the only bit executeBindings acts on.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 2 is accepted; other ids return false and leave the binding unchanged,
        // while a value of the wrong type under id 2 fails the cast.
        switch (variableId) {
            case 2:
                setDialogPre((ContactLinearLayout.DialogPre) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setDialogPre(ContactLinearLayout.DialogPre dialogPre) {
        this.dialogPre = dialogPre;
        synchronized (this) {
            // Bit 1 alone never causes work, since executeBindings tests only bit 2. Example:
            // after setDialogPre, dirtyFlags is 1 and 1 & 2 = 0, so no view is touched, yet the
            // next tap still reaches the new callback.
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public ContactLinearLayout.DialogPre getDialogPre() {
        return this.dialogPre;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so a bit set during this pass survives for the
            // next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ContactLinearLayout.DialogPre dialogPre = this.dialogPre;
        // Example: after invalidateAll, dirtyFlags is 2 and 2 & 2 = 2, so the listener is
        // attached.
        if ((dirtyFlags & 2) != 0) {
            this.dialTextView.setOnClickListener(this.dialClickListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The field is read once into a local so the null check and the call use the same object.
        // With no DialogPre set, a tap does nothing. sourceId is not examined because only the
        // listener with id 1 exists.
        ContactLinearLayout.DialogPre dialogPre = this.dialogPre;
        if (dialogPre != null) {
            dialogPre.showDialDialog();
        }
    }

    public static CustomViewContactBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static CustomViewContactBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (CustomViewContactBinding) DataBindingUtil.inflate(inflater, R.layout.custom_view_contact, root, attachToRoot, bindingComponent);
    }

    public static CustomViewContactBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static CustomViewContactBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.custom_view_contact, null, false), bindingComponent);
    }

    public static CustomViewContactBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static CustomViewContactBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root without the "layout/custom_view_contact_0" tag, including an untagged view, makes
        // bind throw a RuntimeException.
        if ("layout/custom_view_contact_0".equals(view.getTag())) {
            return new CustomViewContactBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
