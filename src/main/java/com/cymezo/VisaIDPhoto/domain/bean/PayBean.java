package com.cymezo.VisaIDPhoto.domain.bean;

import com.cymezo.VisaIDPhoto.domain.bean.base.BaseBean;

/**
 * Answer of the Alipay order requests: the order string handed to PayTask.
 */
public class PayBean extends BaseBean {
    private String order_string;

    public String getOrder_string() {
        return order_string;
    }
}
