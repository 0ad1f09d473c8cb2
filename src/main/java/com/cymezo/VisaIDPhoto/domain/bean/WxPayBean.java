/*
 * Maps the WeChat order answer, in which order_string is a nested object rather than a string. It
 * therefore binds to PayString, whose five string fields are read back only through getters.
 */
package com.cymezo.VisaIDPhoto.domain.bean;

import com.cymezo.VisaIDPhoto.domain.bean.base.BaseBean;

/**
 * Answer of the WeChat order requests: the fields of the PayReq.
 */
public class WxPayBean extends BaseBean {
    private PayString order_string;

    public PayString getOrder_string() {
        return order_string;
    }

    /**
     * The field names match the answer's keys exactly, so renaming one leaves it null after
     * mapping.
     */
    public static class PayString {
        private String noncestr;
        private String partnerid;
        private String prepayid;
        private String timestamp;
        private String sign;

        public String getNoncestr() {
            return noncestr;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        @Override
        public String toString() {
            // noncestr and sign are left out, so printing a PayString shows only the partner id,
            // prepay id and timestamp.
            return "PayString{partnerid=" + partnerid + ", prepayid=" + prepayid + ", timestamp=" + timestamp + "}";
        }
    }
}
