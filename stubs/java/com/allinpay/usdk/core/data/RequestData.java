/*
 * Stand-in for RequestData of the Allinpay usdk (not served by any registry reachable here): the
 * fields of a request to the usdk terminal app (BUSINESS_ID, ORDER_NO, AMOUNT, ...).
 */
package com.allinpay.usdk.core.data;

public class RequestData extends BaseData {

    private static final long serialVersionUID = 1L;
}
