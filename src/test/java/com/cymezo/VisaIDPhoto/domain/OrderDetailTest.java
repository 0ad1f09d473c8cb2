/*
 * Checks that OrderDetail turns delivery code 1, and 0 or no code, into its two state labels, and
 * takes the price from print_type (15 by default, 30 for type 2), not from setPrice.
 */
package com.cymezo.VisaIDPhoto.domain;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OrderDetailTest {
    @Test
    public void deliveryStateAndPriceComeFromTheCodes() {
        OrderDetail detail = new OrderDetail();
        assertEquals("未发货", detail.getDelivery_state());
        detail.setDelivery_state("1");
        assertEquals("已发货", detail.getDelivery_state());
        detail.setDelivery_state("0");
        assertEquals("未发货", detail.getDelivery_state());

        detail.setPrice("99");
        assertEquals("15", detail.getPrice());
        detail.setPrint_type(2);
        assertEquals("30", detail.getPrice());
    }
}
