/*
 * Holds one payment method's channel, scene, id and name strings behind getters and setters. All
 * four fields start null.
 */
package com.milania.hdblite.model;

import java.io.Serializable;

public class PayMethod implements Serializable {

    private String pay_channel_id;

    private String pay_scene_ids;
    private String pay_method_id;
    private String pay_method_name;

    /**
     * The explicit no-argument constructor leaves every field null, so callers fill the object
     * through the setters.
     */
    public PayMethod() {
    }

    public String getPay_channel_id() {
        return pay_channel_id;
    }

    public void setPay_channel_id(String pay_channel_id) {
        this.pay_channel_id = pay_channel_id;
    }

    public String getPay_scene_ids() {
        return pay_scene_ids;
    }

    public void setPay_scene_ids(String pay_scene_ids) {
        this.pay_scene_ids = pay_scene_ids;
    }

    public String getPay_method_id() {
        return pay_method_id;
    }

    public void setPay_method_id(String pay_method_id) {
        this.pay_method_id = pay_method_id;
    }

    public String getPay_method_name() {
        return pay_method_name;
    }

    public void setPay_method_name(String pay_method_name) {
        this.pay_method_name = pay_method_name;
    }

    /**
     * Wraps each value in single quotes, so a null field prints as 'null'; a fresh instance gives
     * PayMethod{pay_channel_id='null', ...}.
     */
    @Override
    public String toString() {
        return "PayMethod{" +
                "pay_channel_id='" + pay_channel_id + '\'' +
                ", pay_scene_ids='" + pay_scene_ids + '\'' +
                ", pay_method_id='" + pay_method_id + '\'' +
                ", pay_method_name='" + pay_method_name + '\'' +
                '}';
    }
}
