/*
 * Data binding for the activity_composing_info layout, which shows one order's details. A caller
 * hands in an OrderDetail through setOrderDetail or setVariable with id 3, which marks the dirty
 * flags and requests a rebind. executeBindings later reads the order, copies its serial number,
 * price, consignee and delivery fields into text views, and hides the delivery company and
 * delivery number rows when those values are empty. Dirty flags are read and written under the
 * object's lock, while the view updates run outside it. The static inflate and bind methods build
 * an instance either by inflating the layout or from a view already tagged with it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.domain.OrderDetail;
import com.cymezo.VisaIDPhoto.view.ContactLinearLayout;

public class ComposingInfoBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES =
            null;
    /**
     * Maps layout view ids to slots in the array that mapBindings fills; these views get slots 13
     * to 19, and slots 0 to 12 are the views whose tags the constructor clears.
     */
    private static final SparseIntArray VIEWS_WITH_IDS;
    public final TextView deliverySendTip;
    public final ContactLinearLayout bottomContactLayout;
    private final RelativeLayout rootLayout;
    public final TextView paymentPrefixText;
    public final TextView priceText;
    public final TextView paymentSuffixText;
    public final TextView specInfoTitleText;
    public final Toolbar toolbar;
    public final TextView addressText;
    /**
     * These private views are the ones executeBindings fills with text or shows and hides.
     */
    private final TextView serialNumberText;
    private final RelativeLayout deliveryNumberLayout;
    private final TextView deliveryNumberText;
    private final View deliveryNumberDivider;
    private final TextView consigneeNameText;
    private final TextView consigneePhoneText;
    private final TextView consigneeAddressText;
    private final TextView deliveryStateText;
    private final RelativeLayout deliveryCompanyLayout;
    private final TextView deliveryCompanyText;
    private final View deliveryCompanyDivider;
    /**
     * May be null; the pass then writes null text and leaves both delivery rows visible.
     */
    private OrderDetail mOrderDetail;
    /**
     * Bit 0x1 marks a new order detail and 0x2 a full rebind. Every bit is set until invalidateAll() runs in
     * the constructor.
     */
    private long dirtyFlags = -1;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.toolbar, 13);
        VIEWS_WITH_IDS.put(R.id.spec_info_title, 14);
        VIEWS_WITH_IDS.put(R.id.payment_prefix, 15);
        VIEWS_WITH_IDS.put(R.id.payment_suffix, 16);
        VIEWS_WITH_IDS.put(R.id.tv_address, 17);
        VIEWS_WITH_IDS.put(R.id.delivery_send_tip, 18);
        VIEWS_WITH_IDS.put(R.id.ll_bottom_contact, 19);
    }

    public ComposingInfoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 20 is the total slot count: 13 tagged views at 0 to 12 plus the 7 id-only views above.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, INCLUDES, VIEWS_WITH_IDS);
        this.deliverySendTip = (TextView) bindings[18];
        this.bottomContactLayout = (ContactLinearLayout) bindings[19];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Each tagged view's tag only served to locate it during mapping, so it is reset to null
        // once the view is stored.
        this.rootLayout.setTag(null);
        this.serialNumberText = (TextView) bindings[1];
        this.serialNumberText.setTag(null);
        this.deliveryNumberLayout = (RelativeLayout) bindings[10];
        this.deliveryNumberLayout.setTag(null);
        this.deliveryNumberText = (TextView) bindings[11];
        this.deliveryNumberText.setTag(null);
        this.deliveryNumberDivider = (View) bindings[12];
        this.deliveryNumberDivider.setTag(null);
        this.consigneeNameText = (TextView) bindings[3];
        this.consigneeNameText.setTag(null);
        this.consigneePhoneText = (TextView) bindings[4];
        this.consigneePhoneText.setTag(null);
        this.consigneeAddressText = (TextView) bindings[5];
        this.consigneeAddressText.setTag(null);
        this.deliveryStateText = (TextView) bindings[6];
        this.deliveryStateText.setTag(null);
        this.deliveryCompanyLayout = (RelativeLayout) bindings[7];
        this.deliveryCompanyLayout.setTag(null);
        this.deliveryCompanyText = (TextView) bindings[8];
        this.deliveryCompanyText.setTag(null);
        this.deliveryCompanyDivider = (View) bindings[9];
        this.deliveryCompanyDivider.setTag(null);
        this.paymentPrefixText = (TextView) bindings[15];
        this.priceText = (TextView) bindings[2];
        this.priceText.setTag(null);
        this.paymentSuffixText = (TextView) bindings[16];
        this.specInfoTitleText = (TextView) bindings[14];
        this.toolbar = (Toolbar) bindings[13];
        this.addressText = (TextView) bindings[17];
        setRootTag(root);
        // Leaves the flags at 2, so the first executeBindings pass fills every view even before
        // any order is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, so a pending 0x1 is folded into the full-rebind bit; both
            // lead to the same refresh.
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
            // Id 3 is the variable id for the order detail, the same id setOrderDetail passes to
            // notifyPropertyChanged.
            case 3:
                setOrderDetail((OrderDetail) variable);
                break;
            default:
                // Any other id returns false, telling the caller the variable does not belong to
                // this layout.
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setOrderDetail(OrderDetail OrderDetail) {
        this.mOrderDetail = OrderDetail;
        synchronized (this) {
            // Set under the lock because executeBindings reads and clears the flags under the same
            // lock.
            dirtyFlags |= 0x1;
        }
        notifyPropertyChanged(3);
        // requestRebind schedules executeBindings rather than running it now, so several setter
        // calls in a row can share one pass.
        super.requestRebind();
    }

    public OrderDetail getOrderDetail() {
        return mOrderDetail;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing in one locked step means a setter that runs during the view
            // updates sets a fresh bit and gets a pass of its own.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String consigneeName = null;
        String consigneePhone = null;
        String serialNumber = null;
        String consigneeAddress = null;
        String deliveryNumber = null;
        int deliveryCompanyVisibility = 0;
        // Read once, so the whole pass uses one order even if setOrderDetail runs meanwhile.
        final OrderDetail orderDetail = mOrderDetail;
        String price = null;
        String deliveryState = null;
        String deliveryCompany = null;
        int deliveryNumberVisibility = 0;

        // Either bit, a new order (0x1) or a full rebind (0x2), triggers the whole refresh. For
        // example, flags of 2 after invalidateAll() give 2 & 3 = 2.
        if ((dirtyFlags & 0x3) != 0) {
            boolean deliveryCompanyEmpty;
            boolean deliveryNumberEmpty;
            if (orderDetail != null) {
                consigneeName = orderDetail.getConsignee_name();
                consigneePhone = orderDetail.getConsignee_phone();
                serialNumber = orderDetail.getSerial_number();
                consigneeAddress = orderDetail.getConsignee_addr();
                deliveryCompanyEmpty = orderDetail.isDelivery_companyEmpty();
                deliveryNumber = orderDetail.getDelivery_number();
                deliveryNumberEmpty = orderDetail.isDelivery_numberEmpty();
                price = orderDetail.getPrice();
                deliveryState = orderDetail.getDelivery_state();
                deliveryCompany = orderDetail.getDelivery_company();
            } else {
                // With no order, both rows count as non-empty and stay visible with null text.
                deliveryNumberEmpty = false;
                deliveryCompanyEmpty = false;
            }

            // 0x8 or 0x4 records whether the delivery company is empty, and 0x20 or 0x10 does the
            // same for the delivery number.
            if ((dirtyFlags & 0x3) != 0) {
                if (deliveryCompanyEmpty) {
                    dirtyFlags |= 0x8;
                }
                else {
                    dirtyFlags |= 0x4;
                }
            }
            if ((dirtyFlags & 0x3) != 0) {
                if (deliveryNumberEmpty) {
                    dirtyFlags |= 0x20;
                }
                else {
                    dirtyFlags |= 0x10;
                }
            }

            // Rows for an empty delivery company or number are hidden
            deliveryCompanyVisibility = deliveryCompanyEmpty ? View.GONE : View.VISIBLE;
            // For example, an order with an empty delivery number but a company set gives GONE for
            // the number row and VISIBLE for the company row.
            deliveryNumberVisibility = deliveryNumberEmpty ? View.GONE : View.VISIBLE;
        }
        // Each row layout and its divider share one visibility value, so they always appear or
        // vanish together.
        if ((dirtyFlags & 0x3) != 0) {
            TextViewBindingAdapter.setText(this.serialNumberText, serialNumber);
            this.deliveryNumberLayout.setVisibility(deliveryNumberVisibility);
            TextViewBindingAdapter.setText(this.deliveryNumberText, deliveryNumber);
            this.deliveryNumberDivider.setVisibility(deliveryNumberVisibility);
            TextViewBindingAdapter.setText(this.consigneeNameText, consigneeName);
            TextViewBindingAdapter.setText(this.consigneePhoneText, consigneePhone);
            TextViewBindingAdapter.setText(this.consigneeAddressText, consigneeAddress);
            TextViewBindingAdapter.setText(this.deliveryStateText, deliveryState);
            this.deliveryCompanyLayout.setVisibility(deliveryCompanyVisibility);
            TextViewBindingAdapter.setText(this.deliveryCompanyText, deliveryCompany);
            this.deliveryCompanyDivider.setVisibility(deliveryCompanyVisibility);
            TextViewBindingAdapter.setText(this.priceText, price);
        }
    }

    /**
     * Inflates through DataBindingUtil with the default component; attachToRoot decides whether
     * the new view is added to root.
     */
    public static ComposingInfoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ComposingInfoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
                                               DataBindingComponent bindingComponent) {
        return (ComposingInfoBinding) DataBindingUtil.inflate(inflater, R.layout.activity_composing_info, root, attachToRoot, bindingComponent);
    }

    public static ComposingInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, then goes through bind, which checks the root tag.
     */
    public static ComposingInfoBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_composing_info, null, false), bindingComponent);
    }

    public static ComposingInfoBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ComposingInfoBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root view must carry exactly this layout tag; any other tag, or none, throws instead
        // of building a binding.
        if (!"layout/activity_composing_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ComposingInfoBinding(bindingComponent, view);
    }

}
