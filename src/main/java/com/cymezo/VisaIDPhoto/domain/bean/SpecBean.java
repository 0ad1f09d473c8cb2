package com.cymezo.VisaIDPhoto.domain.bean;

import com.cymezo.VisaIDPhoto.domain.Spec;
import com.cymezo.VisaIDPhoto.domain.bean.base.BaseBean;

import java.util.List;

/**
 * Answer of the spec search by keyword.
 */
public class SpecBean extends BaseBean {
    private List<Spec> specs;

    public List<Spec> getSpecs() {
        return specs;
    }
}
