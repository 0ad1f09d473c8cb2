package com.cymezo.VisaIDPhoto.domain.bean;

import com.cymezo.VisaIDPhoto.domain.bean.base.BaseBean;

/**
 * Answer of check_promotion_code: price is the code's value in fen; result the reason when not valid.
 */
public class PromotionBean extends BaseBean {
    private int price;
    private String result;

    public int getPrice() {
        return price;
    }

    public String getResult() {
        return result;
    }
}
