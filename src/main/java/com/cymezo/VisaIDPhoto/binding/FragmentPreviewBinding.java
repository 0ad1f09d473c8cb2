/*
 * Binds the preview fragment's layout, including the scroll container, preview image, load-more
 * row, button, container, list and several tip texts, and sends taps on four of them to a
 * PreviewFragment.PreviewActions handler. The constructor makes four click listeners with source
 * ids 1 to 4, each pointing back at this binding. executeBindings attaches them when a full rebind
 * (bit 2) is pending, and _internalCallbackOnClick maps the source id to a handler method. The
 * handler is read at tap time, so replacing it through setHandler needs no reattachment. The list
 * and tip views are only exposed as fields; this class never writes to them.
 */
package com.cymezo.VisaIDPhoto.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.fragment.PreviewFragment;

public class FragmentPreviewBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps the ids of views without binding tags to slots 5 to 9 of the mapBindings array; slots 0
     * to 4 are the tagged views.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    public final Button button;
    private final View.OnClickListener buttonListener;
    private final View.OnClickListener containerListener;
    /**
     * Tap target; it may be null, in which case every tap is ignored.
     */
    private PreviewFragment.PreviewActions handler;
    /**
     * Bit 1 means the handler changed and bit 2 means full rebind; only bit 2 causes work in
     * executeBindings.
     */
    private long dirtyFlags;
    public final ImageView previewImage;
    private final View.OnClickListener imageListener;
    public final RelativeLayout previewContainer;
    public final RecyclerView previewList;
    public final TextView tipText;
    public final TextView tipTextView;
    public final TextView tipView;
    private final LinearLayout loadMoreLayout;
    private final View.OnClickListener loadMoreListener;
    private final ScrollView scrollView;
    public final TextView ignoreTipView;

    static {
        viewsWithIds.put(R.id.rv_preview, 5);
        viewsWithIds.put(R.id.preview_tip_tv, 6);
        viewsWithIds.put(R.id.preview_tip, 7);
        viewsWithIds.put(R.id.preview_tip_ignore, 8);
        viewsWithIds.put(R.id.tip_text, 9);
    }

    public FragmentPreviewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1;
        // Ten slots: 0 scroll view, 1 preview image, 2 load-more row, 3 button, 4 container, and 5
        // to 9 from viewsWithIds; every cast below must match this numbering.
        Object[] bindings = mapBindings(bindingComponent, root, 10, includes, viewsWithIds);
        this.button = (Button) bindings[3];
        this.button.setTag(null);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.loadMoreLayout = (LinearLayout) bindings[2];
        this.loadMoreLayout.setTag(null);
        // Views found by id keep their tags; only the tagged slots 0 to 4 are cleared with
        // setTag(null).
        this.tipView = (TextView) bindings[7];
        this.ignoreTipView = (TextView) bindings[8];
        this.previewImage = (ImageView) bindings[1];
        this.previewImage.setTag(null);
        this.tipTextView = (TextView) bindings[6];
        this.previewList = (RecyclerView) bindings[5];
        this.previewContainer = (RelativeLayout) bindings[4];
        this.previewContainer.setTag(null);
        this.tipText = (TextView) bindings[9];
        setRootTag(root);
        // Source ids pair with views as 1 image, 2 load-more row, 3 button, 4 container.
        // _internalCallbackOnClick relies on this pairing, so changing one side alone sends taps
        // to the wrong action.
        this.buttonListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.loadMoreListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.imageListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.containerListener = new android.databinding.generated.callback.OnClickListener(this, 4);
        // Runs after the listeners exist, since the first executeBindings attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending handler bit 1 is dropped; that costs nothing
            // because executeBindings never tests it.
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
        // Only variable id 1 is accepted; any other id returns false, and a value of another type
        // under id 1 fails the cast.
        switch (variableId) {
            case 1:
                setHandler((PreviewFragment.PreviewActions) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setHandler(PreviewFragment.PreviewActions handler) {
        this.handler = handler;
        synchronized (this) {
            // Example: dirtyFlags goes from 0 to 1; executeBindings then finds 1 & 2 = 0 and
            // leaves the listeners as they are, which is enough because taps read this.handler.
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public PreviewFragment.PreviewActions getHandler() {
        return this.handler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taken and cleared under the lock, so a bit set while the views are being updated is
            // kept for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PreviewFragment.PreviewActions handler = this.handler;
        // Example: right after construction dirtyFlags is 2 and 2 & 2 = 2, so all four listeners
        // are attached in one pass.
        if ((dirtyFlags & 2) != 0) {
            this.button.setOnClickListener(this.buttonListener);
            this.loadMoreLayout.setOnClickListener(this.loadMoreListener);
            this.previewImage.setOnClickListener(this.imageListener);
            this.previewContainer.setOnClickListener(this.containerListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        boolean hasHandler = true;
        PreviewFragment.PreviewActions handler;
        // Every branch rereads this.handler and skips the call when it is null, so taps before
        // setHandler, or after a null is set, do nothing. Unknown source ids fall to default and
        // are ignored. Example: a tap on the load-more row arrives as sourceId 2 and calls
        // loadMore.
        switch (sourceId) {
            case 1:
                handler = this.handler;
                if (handler == null) {
                    hasHandler = false;
                }
                if (hasHandler) {
                    handler.onRuleClick();
                }
                break;
            case 2:
                handler = this.handler;
                if (handler == null) {
                    hasHandler = false;
                }
                if (hasHandler) {
                    handler.loadMore();
                }
                break;
            case 3:
                handler = this.handler;
                if (handler == null) {
                    hasHandler = false;
                }
                if (hasHandler) {
                    handler.onPrimaryAction();
                }
                break;
            case 4:
                handler = this.handler;
                if (handler == null) {
                    hasHandler = false;
                }
                if (hasHandler) {
                    handler.onPayClick();
                }
                break;
            default:
                break;
        }
    }

    public static FragmentPreviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentPreviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentPreviewBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_preview, root, attachToRoot, bindingComponent);
    }

    public static FragmentPreviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentPreviewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then routes through bind so the tag check still applies.
        return bind(inflater.inflate(R.layout.fragment_preview, null, false), bindingComponent);
    }

    public static FragmentPreviewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentPreviewBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any root lacking the "layout/fragment_preview_0" tag makes bind throw a RuntimeException
        // naming the tag it found.
        if ("layout/fragment_preview_0".equals(view.getTag())) {
            return new FragmentPreviewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
