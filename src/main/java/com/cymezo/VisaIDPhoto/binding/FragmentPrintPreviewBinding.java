/*
 * Binds the print-preview layout and routes taps on two cards, an action button and a container to
 * a PrintPreviewFragment.PreviewActions handler. setHandler marks bit 1 and invalidateAll sets bit
 * 2. executeBindings clears the flags under the lock and attaches four listeners only when bit 2
 * was present. Each listener carries a source id from 1 to 4, and _internalCallbackOnClick turns
 * that id into openPayment, openComposing, openCamera or openCheckedPayment on whatever handler is
 * set at tap time. The other views, such as the list, face image, tip texts, result layouts and
 * view stub, are exposed as fields and never written here.
 */
package com.cymezo.VisaIDPhoto.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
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
import com.cymezo.VisaIDPhoto.fragment.PrintPreviewFragment;

public class FragmentPrintPreviewBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Ten views without binding tags go to slots 5 to 14. Slots 0 to 4 hold the tagged scroll
     * view, two cards, action button and container.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    public final Button actionButton;
    private final View.OnClickListener actionListener;
    private final View.OnClickListener containerListener;
    public final RelativeLayout containerLayout;
    public final LinearLayout failedLayout;
    private final CardView firstCard;
    private final View.OnClickListener firstCardListener;
    /**
     * Null until setHandler is called; while it is null, every tap is dropped.
     */
    private PrintPreviewFragment.PreviewActions handler;
    /**
     * Bit 1 means the handler was set and bit 2 means full rebind; only bit 2 triggers work.
     */
    private long dirtyFlags;
    public final LinearLayout qualifiedLayout;
    private final ScrollView scrollView;
    private final CardView secondCard;
    private final View.OnClickListener secondCardListener;
    public final ImageView eightFaceImage;
    public final RecyclerView printPreviewList;
    public final TextView printTip;
    public final TextView printTipIgnore;
    public final TextView printTipText;
    public final TextView eightTip;
    public final LinearLayout rootContainer;
    /**
     * Typed as a plain View, so the cast in the constructor accepts any view type at that id.
     */
    public final View viewStub;

    static {
        viewsWithIds.put(R.id.root_container, 5);
        viewsWithIds.put(R.id.rv_preview_print, 6);
        viewsWithIds.put(R.id.print_preview_eight_face_image, 7);
        viewsWithIds.put(R.id.print_preview_eight_tip, 8);
        viewsWithIds.put(R.id.print_preview_qualified_layout, 9);
        viewsWithIds.put(R.id.preview_failed_layout, 10);
        viewsWithIds.put(R.id.print_preview_tip, 11);
        viewsWithIds.put(R.id.print_preview_tip_ignore, 12);
        viewsWithIds.put(R.id.print_tip_text, 13);
        viewsWithIds.put(R.id.view_stub, 14);
    }

    public FragmentPrintPreviewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1;
        // 15 slots: 0 scroll view, 1 first card, 2 second card, 3 action button, 4 container, and
        // 5 to 14 from viewsWithIds. Each cast below must agree with this numbering, or a
        // ClassCastException results.
        Object[] bindings = mapBindings(bindingComponent, root, 15, includes, viewsWithIds);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.firstCard = (CardView) bindings[1];
        this.firstCard.setTag(null);
        this.secondCard = (CardView) bindings[2];
        this.secondCard.setTag(null);
        // Views found by id keep their tags; only the tagged slots 0 to 4 are cleared.
        this.failedLayout = (LinearLayout) bindings[10];
        this.actionButton = (Button) bindings[3];
        this.actionButton.setTag(null);
        this.eightFaceImage = (ImageView) bindings[7];
        this.eightTip = (TextView) bindings[8];
        this.qualifiedLayout = (LinearLayout) bindings[9];
        this.printTip = (TextView) bindings[11];
        this.printTipIgnore = (TextView) bindings[12];
        this.containerLayout = (RelativeLayout) bindings[4];
        this.containerLayout.setTag(null);
        this.printTipText = (TextView) bindings[13];
        this.rootContainer = (LinearLayout) bindings[5];
        this.printPreviewList = (RecyclerView) bindings[6];
        this.viewStub = (View) bindings[14];
        setRootTag(root);
        // Source ids pair with views as 1 first card, 2 second card, 3 action button, 4 container.
        // _internalCallbackOnClick depends on this pairing, so both sides must change together.
        this.containerListener = new android.databinding.generated.callback.OnClickListener(this, 4);
        this.actionListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.secondCardListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.firstCardListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Runs after the listeners exist, so the first binding pass can attach them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any pending bits; losing bit 1 is harmless because executeBindings tests
            // only bit 2.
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
        // Only variable id 1 sets the handler and other ids return false; a value of another type
        // under id 1 fails the cast with a ClassCastException.
        switch (variableId) {
            case 1:
                setHandler((PrintPreviewFragment.PreviewActions) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setHandler(PrintPreviewFragment.PreviewActions handler) {
        this.handler = handler;
        synchronized (this) {
            // Example: with no pending work, dirtyFlags becomes 1 and executeBindings finds 1 & 2
            // = 0, so it does nothing. The next tap still reaches the new handler because the
            // click path reads the field.
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public PrintPreviewFragment.PreviewActions getHandler() {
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
            // Snapshot and reset under the lock; a setter racing with this pass leaves its bit for
            // the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PrintPreviewFragment.PreviewActions handler = this.handler;
        // Example: the constructor leaves dirtyFlags at 2, so 2 & 2 = 2 and the four listeners are
        // attached; a later setHandler alone does not reattach them.
        if ((dirtyFlags & 2) != 0) {
            this.firstCard.setOnClickListener(this.firstCardListener);
            this.secondCard.setOnClickListener(this.secondCardListener);
            this.actionButton.setOnClickListener(this.actionListener);
            this.containerLayout.setOnClickListener(this.containerListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        boolean hasHandler = true;
        PrintPreviewFragment.PreviewActions handler;
        // Example: a tap on the second card arrives as sourceId 2 and calls openComposing, and a
        // tap on the container arrives as 4 and calls openCheckedPayment. Each branch rereads
        // this.handler and makes no call when it is null. Ids outside 1 to 4 fall to default.
        switch (sourceId) {
            case 1:
                handler = this.handler;
                if (handler == null) {
                    hasHandler = false;
                }
                if (hasHandler) {
                    handler.openPayment();
                }
                break;
            case 2:
                handler = this.handler;
                if (handler == null) {
                    hasHandler = false;
                }
                if (hasHandler) {
                    handler.openComposing();
                }
                break;
            case 3:
                handler = this.handler;
                if (handler == null) {
                    hasHandler = false;
                }
                if (hasHandler) {
                    handler.openCamera();
                }
                break;
            case 4:
                handler = this.handler;
                if (handler == null) {
                    hasHandler = false;
                }
                if (hasHandler) {
                    handler.openCheckedPayment();
                }
                break;
            default:
                break;
        }
    }

    public static FragmentPrintPreviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default component; the four-argument form lets a caller supply its own
        // DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentPrintPreviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentPrintPreviewBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_print_preview, root, attachToRoot, bindingComponent);
    }

    public static FragmentPrintPreviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentPrintPreviewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached from any parent and still passes through bind's tag check.
        return bind(inflater.inflate(R.layout.fragment_print_preview, null, false), bindingComponent);
    }

    public static FragmentPrintPreviewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentPrintPreviewBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root whose tag is not "layout/fragment_print_preview_0", or that has no tag, makes
        // bind throw a RuntimeException naming the tag found.
        if ("layout/fragment_print_preview_0".equals(view.getTag())) {
            return new FragmentPrintPreviewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
