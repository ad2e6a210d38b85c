/*
 * Groups three lists (labels, tables and products) with an md5 string, each behind a getter and
 * setter and each null until set.
 */
package com.milania.hdblite.model;

import java.util.List;

public class ProductListResp {

    private List<LabelResponse> tag;
    private List<TableInfoResp> table;
    private List<ProductInfoResp> product;
    private String md5;

    public List<LabelResponse> getTag() {
        return tag;
    }

    public void setTag(List<LabelResponse> tag) {
        this.tag = tag;
    }

    public List<TableInfoResp> getTable() {
        return table;
    }

    public void setTable(List<TableInfoResp> table) {
        this.table = table;
    }

    public List<ProductInfoResp> getProduct() {
        return product;
    }

    public void setProduct(List<ProductInfoResp> product) {
        this.product = product;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Prints all four fields. Each list shows its elements' own toString output, and an unset list
     * prints as null.
     */
    @Override
    public String toString() {
        return "ProductListResp [tag=" + tag + ", table=" + table + ", product=" + product + ", md5=" + md5 + "]";
    }


}
