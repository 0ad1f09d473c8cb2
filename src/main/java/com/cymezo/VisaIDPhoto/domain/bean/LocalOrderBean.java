package com.cymezo.VisaIDPhoto.domain.bean;

import com.cymezo.VisaIDPhoto.domain.bean.base.BaseBean;

import java.util.List;

/**
 * Answer of checkPic: the stored orders among the ids sent.
 */
public class LocalOrderBean extends BaseBean {
    private List<OrderList> order_list;

    public List<OrderList> getOrder_list() {
        return order_list;
    }

    /**
     * One stored order; is_print 0 is an e-photo order, 1 a print order. checked is the list's
     * selection state and not part of the answer.
     */
    public static class OrderList {
        private String order_id;
        private String spec_id;
        private String name;
        private String url;
        private String time;
        private int is_print;
        private transient boolean checked;

        public String getOrder_id() {
            return order_id;
        }

        public String getSpec_id() {
            return spec_id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getTime() {
            return time;
        }

        public int getIs_print() {
            return is_print;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
