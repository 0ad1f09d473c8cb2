/*
 * Data binding for the activity_extract_pic layout, which has no bound variables and only gives
 * callers typed references to its views. The constructor maps the root and six views found by id
 * into a seven-slot array, stores them and requests one initial pass. executeBindings only clears
 * the dirty flags. setVariable refuses every id, so all content is set by the caller through the
 * public fields.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cymezo.VisaIDPhoto.R;

public class ExtractPicBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES =
            null;
    /**
     * The six views found by id use slots 1 to 6; slot 0 is the root layout.
     */
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.toolbar, 1);
        VIEWS_WITH_IDS.put(R.id.spec_info_title, 2);
        VIEWS_WITH_IDS.put(R.id.extract_image, 3);
        VIEWS_WITH_IDS.put(R.id.method2_tips, 4);
        VIEWS_WITH_IDS.put(R.id.txt_fuck, 5);
        VIEWS_WITH_IDS.put(R.id.extract_code_tv, 6);
    }
    public final TextView extractCodeText;
    private final RelativeLayout rootLayout;
    public final TextView hintText;
    public final SimpleDraweeView extractImage;
    public final TextView method2TipsText;
    public final TextView specInfoTitleText;
    public final Toolbar toolbar;

    /**
     * Starts at -1 and is set to 1 by invalidateAll in the constructor; any non-zero value means a
     * pass is pending.
     */
    private long dirtyFlags = -1;

    public ExtractPicBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the root at 0 and the six id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, INCLUDES, VIEWS_WITH_IDS);
        this.extractCodeText = (TextView) bindings[6];
        this.hintText = (TextView) bindings[5];
        this.extractImage = (SimpleDraweeView) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root is the only view whose tag is cleared here, since only it is found through a
        // binding tag.
        this.rootLayout.setTag(null);
        this.method2TipsText = (TextView) bindings[4];
        this.specInfoTitleText = (TextView) bindings[2];
        this.toolbar = (Toolbar) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough because there is no variable whose change needs tracking.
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
        // This layout declares no variable, so every id is refused with false.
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
            // Nothing is bound here. Taking and clearing the flags only makes hasPendingBindings() report false
            // afterwards.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static ExtractPicBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ExtractPicBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
                                            DataBindingComponent bindingComponent) {
        return (ExtractPicBinding) DataBindingUtil.inflate(inflater, R.layout.activity_extract_pic, root, attachToRoot, bindingComponent);
    }

    public static ExtractPicBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ExtractPicBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and then checks the root tag through bind.
        return bind(inflater.inflate(R.layout.activity_extract_pic, null, false), bindingComponent);
    }

    public static ExtractPicBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ExtractPicBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any root tag other than this layout's tag throws, so a view from another layout cannot
        // be wrapped.
        if (!"layout/activity_extract_pic_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ExtractPicBinding(bindingComponent, view);
    }
}
