package com.cymezo.VisaIDPhoto.domain.bean.base;

/**
 * Common part of the backend's answers: code is "200" on success.
 */
public class BaseBean {
    private String code;

    public String getCode() {
        return code;
    }
}
