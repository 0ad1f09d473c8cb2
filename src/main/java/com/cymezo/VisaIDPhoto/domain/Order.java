package com.cymezo.VisaIDPhoto.domain;

/**
 * 订单, the order an ItemOrder pairs with its selection flag; nothing reads a member of it yet.
 */
public class Order {
}
