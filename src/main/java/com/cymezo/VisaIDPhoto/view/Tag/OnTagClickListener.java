package com.cymezo.VisaIDPhoto.view.Tag;

public interface OnTagClickListener {
    /**
     * position 是被点标签在 setLists 所给列表中的下标。
     */
    void onItemClick(FlowTagLayout parent, int position);
}
