/*
 * Data binding for the activity_main layout that routes two clicks to a MainActivity.Presenter.
 * The constructor maps the views, creates two generated click listeners with ids 1 and 2, and
 * requests a full pass; on that pass executeBindings attaches them to the mine-photo image and the
 * content layout. A click calls back into _internalCallbackOnClick, which reads the presenter
 * current at that moment and calls onMinePhotoImageClick or onContentLayoutClick, doing nothing
 * when no presenter is set. setPresenter can therefore be called before or after the first pass.
 */
package com.cymezo.VisaIDPhoto.binding;

import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.activity.MainActivity;

public class MainBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts INCLUDES =
            null;
    /**
     * Views found by id use slots 3 to 7; slots 0 to 2 are the root, the mine-photo image and the
     * content layout, located through binding tags.
     */
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.main_title, 3);
        VIEWS_WITH_IDS.put(R.id.main_take_photo_layout, 4);
        VIEWS_WITH_IDS.put(R.id.main_mine_photo_tip, 5);
        VIEWS_WITH_IDS.put(R.id.main_arrow_img, 6);
        VIEWS_WITH_IDS.put(R.id.tv_bottom_phone_tip, 7);
    }
    public final LinearLayout contentLayout;
    private final RelativeLayout rootLayout;
    public final ImageView arrowImage;
    public final TextView minePhotoTipText;
    public final RelativeLayout takePhotoLayout;
    public final TextView bottomPhoneTipText;
    public final ImageView minePhotoImage;
    public final TextView titleText;
    /**
     * Created once in the constructor and reused; each delegates back to this binding with its own
     * id.
     */
    private final View.OnClickListener secondClickListener;
    private final View.OnClickListener firstClickListener;
    /**
     * Read at click time, not at bind time, so replacing it takes effect on the next click.
     */
    private MainActivity.Presenter presenter;
    /**
     * Bit 0x1 marks a new presenter and 0x2 a full rebind. The value stays -1 until invalidateAll() runs in
     * the constructor.
     */
    private long dirtyFlags = -1;

    public MainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eight slots: three tagged views at 0 to 2 and five id-mapped views at 3 to 7.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, INCLUDES, VIEWS_WITH_IDS);
        this.contentLayout = (LinearLayout) bindings[2];
        this.contentLayout.setTag(null);
        this.arrowImage = (ImageView) bindings[6];
        this.minePhotoTipText = (TextView) bindings[5];
        this.minePhotoImage = (ImageView) bindings[1];
        this.minePhotoImage.setTag(null);
        this.takePhotoLayout = (RelativeLayout) bindings[4];
        this.titleText = (TextView) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.bottomPhoneTipText = (TextView) bindings[7];
        setRootTag(root);
        // Listener ids 1 and 2 are the values _internalCallbackOnClick(int, View) switches on, so the numbers must stay
        // in step.
        this.secondClickListener = new OnClickListener(this, 2);
        this.firstClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is the only one that attaches listeners, so this full pass is what wires up
            // the clicks.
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
            // Id 1 is the presenter variable, the same id setPresenter passes to
            // notifyPropertyChanged.
            case 1:
                setPresenter((MainActivity.Presenter) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setPresenter(MainActivity.Presenter Presenter) {
        this.presenter = Presenter;
        synchronized (this) {
            // Only 0x1 is set, so executeBindings() does not reattach listeners. The listeners read the
            // presenter field when clicked.
            dirtyFlags |= 0x1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public MainActivity.Presenter getPresenter() {
        return presenter;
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
        final MainActivity.Presenter presenter = this.presenter;
        // Listeners are attached only on a full pass; flags of 1 from setPresenter alone give 1 &
        // 2 = 0 and skip this.
        if ((dirtyFlags & 0x2) != 0) {
            this.contentLayout.setOnClickListener(secondClickListener);
            this.minePhotoImage.setOnClickListener(firstClickListener);
        }
    }

    // Click callback; sourceId tells which of the two listeners fired
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        final MainActivity.Presenter presenter = this.presenter;
        // Checked once per click, so a null presenter turns either click into a no-op instead of
        // throwing.
        final boolean presenterJavaLangObjectNull = presenter != null;


        switch (sourceId) {
            // Id 1 comes from firstClickListener, which sits on the mine-photo image.
            case 1: {

                if (presenterJavaLangObjectNull) {
                    presenter.onMinePhotoImageClick();
                }
                break;
            }
            // Id 2 comes from secondClickListener, which sits on the content layout.
            case 2: {

                if (presenterJavaLangObjectNull) {
                    presenter.onContentLayoutClick();
                }
                break;
            }
        }
    }

    public static MainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static MainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
                                      DataBindingComponent bindingComponent) {
        return (MainBinding) DataBindingUtil.inflate(inflater, R.layout.activity_main, root, attachToRoot, bindingComponent);
    }

    public static MainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static MainBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and passes the view to bind for the tag check.
        return bind(inflater.inflate(R.layout.activity_main, null, false), bindingComponent);
    }

    public static MainBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static MainBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws unless the root has this layout's tag, so only a view of activity_main can back
        // this binding.
        if (!"layout/activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MainBinding(bindingComponent, view);
    }
}
