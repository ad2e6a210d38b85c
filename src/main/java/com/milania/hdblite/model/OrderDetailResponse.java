/*
 * Pairs an order detail header with its item lines; either may be null when not filled.
 */
package com.milania.hdblite.model;

import java.util.List;

public class OrderDetailResponse {

    private OrderDetailInfo order;
    private List<OrderDetailContent> content;

    public OrderDetailInfo getOrder() {
        return order;
    }

    public List<OrderDetailContent> getContent() {
        return content;
    }
}
