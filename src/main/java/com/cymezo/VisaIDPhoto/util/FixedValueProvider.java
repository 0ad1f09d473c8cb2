/*
 * Returns the constant 1 from getValue; the stored Context is not read.
 */
package com.cymezo.VisaIDPhoto.util;

import android.content.Context;

public class FixedValueProvider {

    private Context context;

    public FixedValueProvider(Context context) {
        this.context = context;
    }

    public int getValue() {
        return 1;
    }
}
