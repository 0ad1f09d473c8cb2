/*
 * Data binding for the activity_payrule layout, which shows a pay-rule URL string in a text view
 * next to a web view and a progress bar. setPayRuleUrl, or setVariable with id 4, stores the
 * string, marks bit 0x1 and requests a rebind. executeBindings then copies the stored string into
 * payRuleUrlText. The web view, progress bar and toolbar are only mapped and exposed, so loading
 * the page and showing progress are left to the caller.
 */
package com.cymezo.VisaIDPhoto.binding;

import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cymezo.VisaIDPhoto.R;

public class PayRuleBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES =
            null;
    /**
     * Views found by id use slots 2 to 4; slot 0 is the root and slot 1 the URL text view, both
     * located through binding tags.
     */
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.toolbar, 2);
        VIEWS_WITH_IDS.put(R.id.pb_webView_progress, 3);
        VIEWS_WITH_IDS.put(R.id.pay_rule_web_view, 4);
    }
    public final TextView payRuleUrlText;
    private final LinearLayout rootLayout;
    public final WebView payRuleWebView;
    public final ProgressBar progressBar;
    public final Toolbar toolbar;
    /**
     * May be null; the text view then receives null text.
     */
    private String mPayRuleUrl;
    /**
     * Bit 0x1 marks a new URL and 0x2 a full rebind. The value stays -1 until invalidateAll() runs in the
     * constructor.
     */
    private long dirtyFlags = -1;

    public PayRuleBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: root, URL text, and the three id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, INCLUDES, VIEWS_WITH_IDS);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.payRuleUrlText = (TextView) bindings[1];
        this.payRuleUrlText.setTag(null);
        this.payRuleWebView = (WebView) bindings[4];
        this.progressBar = (ProgressBar) bindings[3];
        this.toolbar = (Toolbar) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Leaves the flags at 2, so the text is written on the first pass even if no URL has
            // been set.
            dirtyFlags = 2;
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
        boolean variableSet = true;
        switch (variableId) {
            // Id 4 is the URL variable, the same id setPayRuleUrl passes to notifyPropertyChanged.
            case 4:
                setPayRuleUrl((String) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setPayRuleUrl(String PayRuleUrl) {
        this.mPayRuleUrl = PayRuleUrl;
        synchronized (this) {
            // Set under the lock that executeBindings also holds while it takes and clears the
            // flags.
            dirtyFlags |= 0x1;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public String getPayRuleUrl() {
        return mPayRuleUrl;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once after the flags are taken, so a later setter call sets its own bit and gets
        // another pass.
        final java.lang.String payRuleUrl = this.mPayRuleUrl;
        // Either bit rewrites the text; for example, after setPayRuleUrl alone the flags are 1 and
        // 1 & 3 = 1.
        if ((dirtyFlags & 0x3) != 0) {
            TextViewBindingAdapter.setText(this.payRuleUrlText, payRuleUrl);
        }
    }

    public static PayRuleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static PayRuleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
                                         DataBindingComponent bindingComponent) {
        return (PayRuleBinding) DataBindingUtil.inflate(inflater, R.layout.activity_payrule, root, attachToRoot, bindingComponent);
    }

    public static PayRuleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static PayRuleBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_payrule, null, false), bindingComponent);
    }

    public static PayRuleBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static PayRuleBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws unless the root carries this layout's tag, so only a view of activity_payrule is
        // accepted.
        if (!"layout/activity_payrule_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PayRuleBinding(bindingComponent, view);
    }
}
