package com.cymezo.VisaIDPhoto.domain.bean;

import com.cymezo.VisaIDPhoto.domain.CheckResult;

/**
 * Answer of check_specification: the per-item results (1 pass, 0 fail) at the top level, so it
 * travels to DetectionInfoActivity as a CheckResult; error is set when the photo can't be checked.
 */
public class CheckResultBean extends CheckResult {
    private static final long serialVersionUID = 1L;
    private String code;
    private String error;

    public String getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
