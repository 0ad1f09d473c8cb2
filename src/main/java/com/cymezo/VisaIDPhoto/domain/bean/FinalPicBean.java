package com.cymezo.VisaIDPhoto.domain.bean;

import com.cymezo.VisaIDPhoto.domain.bean.base.BaseBean;

/**
 * Answer of get_final_pic: extract code and file paths (relative to the file host) of a paid order.
 */
public class FinalPicBean extends BaseBean {
    private String extract_code;
    private String url;
    private String url_print;
    private String time;

    public String getExtract_code() {
        return extract_code;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_print() {
        return url_print;
    }

    public String getTime() {
        return time;
    }
}
