/*
 * Stand-in for ResponseData of the Allinpay usdk (not served by any registry reachable here): the
 * fields of the usdk terminal app's answer (REJCODE, REJCODE_CN, SN, SIGN, ...).
 */
package com.allinpay.usdk.core.data;

public class ResponseData extends BaseData {

    private static final long serialVersionUID = 1L;
}
