/*
 * Wraps the single Spec that the lookup answer carries in result, next to the status code from
 * BaseBean.
 */
package com.cymezo.VisaIDPhoto.domain.bean;

import com.cymezo.VisaIDPhoto.domain.Spec;
import com.cymezo.VisaIDPhoto.domain.bean.base.BaseBean;

/**
 * Answer of specs_by_id.
 */
public class SignSpecBean extends BaseBean {
    private Spec result;

    public Spec getResult() {
        return result;
    }
}
