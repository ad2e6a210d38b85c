/*
 * Pairs an invoice title with a tax number; both are read-only text.
 */
package com.milania.hdblite.model;

public class InvoiceRowSet {

    private String title_name;
    private String tax_register_no;

    public String getTitle_name() {
        return title_name;
    }

    public String getTax_register_no() {
        return tax_register_no;
    }
}
