/*
 * Pairs one Order with a checked flag. The flag starts false and setOrder leaves it untouched, so
 * swapping the order keeps the current selection.
 */
package com.cymezo.VisaIDPhoto.domain;

/**
 * 订单项
 */
public class ItemOrder {
    private Order order;
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
