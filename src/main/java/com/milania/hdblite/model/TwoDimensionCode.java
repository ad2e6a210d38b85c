/*
 * Carries a single public qrcode string, which is null until assigned.
 */
package com.milania.hdblite.model;

public class TwoDimensionCode {


    public String qrcode;

}
