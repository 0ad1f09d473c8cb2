/*
 * Data binding for the activity_local_pic layout: a list of local pictures with a select-all
 * checkbox, a delete button, tip areas and an empty-state text. It has no bound variables. The
 * constructor maps the root and nine views found by id into a ten-slot array and exposes them as
 * fields for the activity to drive. invalidateAll, hasPendingBindings and executeBindings only
 * track whether a pass is pending, and that pass writes nothing to the views.
 */
package com.cymezo.VisaIDPhoto.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.view.ContactLinearLayout;

public class LocalPicBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES =
            null;
    /**
     * The nine views found by id use slots 1 to 9; slot 0 is the root layout.
     */
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.toolbar, 1);
        VIEWS_WITH_IDS.put(R.id.spec_info_title, 2);
        VIEWS_WITH_IDS.put(R.id.local_pic_tip_text_view, 3);
        VIEWS_WITH_IDS.put(R.id.local_pic_bottom_layout, 4);
        VIEWS_WITH_IDS.put(R.id.local_pic_check_box, 5);
        VIEWS_WITH_IDS.put(R.id.local_pic_delete_button, 6);
        VIEWS_WITH_IDS.put(R.id.local_pic_bottom_tip_layout, 7);
        VIEWS_WITH_IDS.put(R.id.order_list_view, 8);
        VIEWS_WITH_IDS.put(R.id.order_empty_text_view, 9);
    }
    /**
     * Field names differ from the view ids; for example selectAllCheckBox holds
     * local_pic_check_box and orderListView holds order_list_view, and the slot numbers in the
     * constructor tie each pair together.
     */
    public final RelativeLayout bottomLayout;
    public final ContactLinearLayout bottomTipLayout;
    public final CheckBox selectAllCheckBox;
    public final Button deleteButton;
    public final TextView tipTextView;
    public final TextView emptyTextView;
    public final TextView specInfoTitleText;
    public final Toolbar toolbar;
    private final RelativeLayout rootLayout;
    public final ListView orderListView;

    /**
     * Starts at -1 and becomes 1 when the constructor calls invalidateAll; non-zero means a pass
     * is pending.
     */
    private long dirtyFlags = -1;

    public LocalPicBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Ten slots: the root at 0 and the nine id-mapped views at 1 to 9.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, INCLUDES, VIEWS_WITH_IDS);
        this.bottomLayout = (RelativeLayout) bindings[4];
        this.bottomTipLayout = (ContactLinearLayout) bindings[7];
        this.selectAllCheckBox = (CheckBox) bindings[5];
        this.deleteButton = (Button) bindings[6];
        this.tipTextView = (TextView) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Only the root is located through a binding tag, so only its tag is reset after mapping.
        this.rootLayout.setTag(null);
        this.emptyTextView = (TextView) bindings[9];
        this.orderListView = (ListView) bindings[8];
        this.specInfoTitleText = (TextView) bindings[2];
        this.toolbar = (Toolbar) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than ORed, because any pending state leads to the same empty pass.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable exists for this layout, so setVariable always answers false.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are taken and reset under the lock; with nothing bound, resetting them is
            // what lets hasPendingBindings answer false after the pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static LocalPicBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static LocalPicBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
                                          DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns the binding, optionally attached to
        // root.
        return (LocalPicBinding) DataBindingUtil.inflate(inflater, R.layout.activity_local_pic, root, attachToRoot, bindingComponent);
    }

    public static LocalPicBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static LocalPicBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, then validates the root tag through bind.
        return bind(inflater.inflate(R.layout.activity_local_pic, null, false), bindingComponent);
    }

    public static LocalPicBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static LocalPicBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws unless the root carries this layout's tag, so a view inflated from another layout
        // is rejected.
        if (!"layout/activity_local_pic_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LocalPicBinding(bindingComponent, view);
    }
}
