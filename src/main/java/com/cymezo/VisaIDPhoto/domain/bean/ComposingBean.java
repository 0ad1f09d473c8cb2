package com.cymezo.VisaIDPhoto.domain.bean;

import com.cymezo.VisaIDPhoto.domain.bean.base.BaseBean;

/**
 * Answer of print_photo: the print order the payment screen goes on with.
 */
public class ComposingBean extends BaseBean {
    private String result;
    private String order_id_print;
    private String serial_number;
    private String price;

    public String getResult() {
        return result;
    }

    public String getOrder_id_print() {
        return order_id_print;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public String getPrice() {
        return price;
    }
}
