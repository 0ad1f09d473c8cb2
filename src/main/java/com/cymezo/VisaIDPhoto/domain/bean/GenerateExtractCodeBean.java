package com.cymezo.VisaIDPhoto.domain.bean;

import com.cymezo.VisaIDPhoto.domain.bean.base.BaseBean;

/**
 * Answer of generate_extract_code / pay_free: result is the extract code, or the reason on failure.
 */
public class GenerateExtractCodeBean extends BaseBean {
    private String result;

    public String getResult() {
        return result;
    }
}
