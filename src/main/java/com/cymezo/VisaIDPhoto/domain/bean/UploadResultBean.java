package com.cymezo.VisaIDPhoto.domain.bean;

import com.cymezo.VisaIDPhoto.domain.CheckResult;
import com.cymezo.VisaIDPhoto.domain.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of upload_spec_pic.
 */
public class UploadResultBean extends BaseBean {
    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * The order made for the photo: url holds the photo's path once per background colour and
     * url_print the print sheet of each (relative to the image host), size its width and height in
     * px, check 1 when it passed, fee the e-photo price in yuan.
     */
    public static class Result implements Serializable {
        private static final long serialVersionUID = 1L;
        private String order_id;
        private String order_id_print;
        private String serial_number;
        private float fee;
        private List<String> url;
        private List<String> url_print;
        private List<Integer> size;
        private int check;
        private CheckResult check_result;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_id_print() {
            return order_id_print;
        }

        public String getSerial_number() {
            return serial_number;
        }

        public float getFee() {
            return fee;
        }

        public List<String> getUrl() {
            return url;
        }

        public List<String> getUrl_print() {
            return url_print;
        }

        public List<Integer> getSize() {
            return size;
        }

        public int getCheck() {
            return check;
        }

        public CheckResult getCheck_result() {
            return check_result;
        }
    }
}
