/*
 * Bundles money, order_id, order_type and alert as public fields; toString prints only Object's
 * class@hash text.
 */
package com.milania.hdblite.model;

public class QueryStateModel {



    public String money;
    public String order_id;
    public int order_type;
    public String alert;

    @Override
    public String toString() {
        return super.toString();
    }
}
