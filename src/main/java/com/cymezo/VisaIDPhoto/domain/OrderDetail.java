/*
 * Carries one print order's consignee, express shipping and print settings, exposing the express
 * fields under delivery_* accessor names. getDelivery_state maps the stored express_status code to
 * a display label. getPrice derives the price from print_type alone, so setPrice does not change
 * what getPrice returns.
 */
package com.cymezo.VisaIDPhoto.domain;

import android.text.TextUtils;

import com.cymezo.VisaIDPhoto.domain.bean.base.BaseBean;

public class OrderDetail extends BaseBean{
    private String consignee_name;
    private String consignee_phone;
    private String consignee_addr;
    private String serial_number;
    /**
     * The no-arg constructor keeps this default. The full constructor overwrites it, even with
     * null.
     */
    private String orderVersion = "1版";
    private String price;
    private String order_id;
    private String express_status;
    private String express_company;
    private String express_number;
    private String result;
    private int print_type;
    public OrderDetail() {
    }

    /**
     * Sets every field except serial_number and result, which stay null. print_type drives
     * getPrice, not the price argument.
     */
    public OrderDetail(String orderVersion, String price, String order_id, String consignee_name, String consignee_phone, String consignee_addr, int print_type, String express_status, String express_company, String express_number) {
        this.orderVersion = orderVersion;
        this.price = price;
        this.order_id = order_id;
        this.consignee_name = consignee_name;
        this.consignee_phone = consignee_phone;
        this.consignee_addr = consignee_addr;
        this.print_type = print_type;
        this.express_status = express_status;
        this.express_company = express_company;
        this.express_number = express_number;
    }

    /**
     * Maps "1" to 已发货. "0", null or any other code gives 未发货; for example, express_status "2"
     * passes both checks and reaches the final return.
     */
    public String getDelivery_state() {
        if (express_status != null) {
            if (express_status.equals("1")) {
                return "已发货";
            } else if (express_status.equals("0")) {
                return "未发货";
            }
        }
        return "未发货";
    }

    /**
     * Stores the raw code, not a label. Pass "1" or "0" for getDelivery_state to map it; passing
     * the label 已发货 would read back as 未发货.
     */
    public void setDelivery_state(String delivery_state) {
        this.express_status = delivery_state;
    }

    public String getDelivery_company() {
        return express_company;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both count as empty.
     */
    public boolean isDelivery_companyEmpty() {
        return TextUtils.isEmpty(express_company);
    }

    public boolean isDelivery_numberEmpty() {
        return TextUtils.isEmpty(express_number);
    }

    public void setDelivery_company(String delivery_company) {
        this.express_company = delivery_company;
    }

    public String getDelivery_number() {
        return express_number;
    }

    public void setDelivery_number(String delivery_number) {
        this.express_number = delivery_number;
    }

    public int getPrint_type() {
        return print_type;
    }

    public void setPrint_type(int print_type) {
        this.print_type = print_type;
    }

    public String getOrderVersion() {
        return orderVersion;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public void setOrderVersion(String orderVersion) {
        this.orderVersion = orderVersion;
    }

    /**
     * print_type 2 gives "30"; 1, 0 and any other value give "15". The result depends only on
     * print_type and is returned as a String.
     */
    public String getPrice() {
        if (print_type == 1) {
            return "15";
        }else if (print_type == 2) {
            return "30";
        }
        return "15";
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getConsignee_name() {
        return consignee_name;
    }

    public void setConsignee_name(String consignee_name) {
        this.consignee_name = consignee_name;
    }

    public String getConsignee_phone() {
        return consignee_phone;
    }

    public void setConsignee_phone(String consignee_phone) {
        this.consignee_phone = consignee_phone;
    }

    public String getConsignee_addr() {
        return consignee_addr;
    }

    public void setConsignee_addr(String consignee_addr) {
        this.consignee_addr = consignee_addr;
    }
}
