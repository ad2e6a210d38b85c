/*
 * Holds a payment-screen payload as a tree of public fields: top-level food_price, change_info and
 * activity_change strings, plus lists of activities, category rows, float discounts and pay
 * methods. Each list element is typed by an inner class. Every inner class is non-static, so an
 * element needs an enclosing PayInfo to be created, as in payInfo.new ActivityListBean(), and
 * keeps a hidden reference to that PayInfo for its whole life.
 */
package com.milania.hdblite.model;

import java.io.Serializable;
import java.util.List;

public class PayInfo implements Serializable {
    public String food_price;
    public String change_info;
    public String activity_change;

    public class PayMethodListBean implements Serializable {
        public List<PayContentActivities> activities;
        public String pay_method_name;
        public String payWayAmount;

        public String pay_scene_ids;
        public String pay_method_id;
        public String pay_channel_id;

        public String two_dimension_code;

        public String pay_method_remark;

        public String pay_method_click;

    }


    public class PayContentActivities implements Serializable {

        public String activity_name;

        public String shop_activity_id;
    }


    public List<ActivityListBean> activity_list;

    public class ActivityListBean implements Serializable {

        public String activity_type;

        public String activity_name;
        public String amount_payable;

        public String count_state;

        /**
         * sort is typed Object, so it accepts any value, and readers must check its runtime type
         * before using it.
         */
        public Object sort;

        public String item_amount;
        public String shop_id;
        /**
         * Starts as "2" on every new bean, while ActivityRuleBean.clickState below has no
         * initializer and starts null.
         */
        public String clickState = "2";

        public ActivityRuleBean activity_rule;
        public List<PayMethodListBean> pay_method_list;

        public String pay_method_id;

        public class ActivityRuleBean implements Serializable {

            public String full_price;
            public String discount_price;

            public String low_price;

            public String hight_price;

            public String cheap_price;
            public String clickState;
        }

        public String shop_activity_id;
        public String end_time;
        public String start_time;
    }


    /**
     * Prints only the four lists and leaves out food_price, change_info and activity_change. List
     * elements print as Object's default class@hash text, since no inner class overrides toString.
     */
    @Override
    public String toString() {
        return "PayInfo [activity_list=" + activity_list + ", category_list=" + category_list + ", pay_method_list="
                + pay_method_list + ", float_discount_list=" + float_discount_list + "]";
    }

    /**
     * Each entry is itself a list of strings, so this field is a two-level grid of strings.
     */
    public List<List<String>> category_list;


    public List<FloatDiscountListBean> float_discount_list;

    public class FloatDiscountListBean implements Serializable {
        public String float_discount_name;
        public String float_discount_type;
        public String sfd_id;
        public DiscountInfoBean discount_info;

        public String price;

        /**
         * isClick reads 0 and checkState reads false until they are set, because both are
         * primitives.
         */
        public int isClick;
        public boolean checkState;

    }

    public class DiscountInfoBean implements Serializable {
        public String ceiling;
        public String floor;

        public DiscountItem s;
        public DiscountItem b;
        public DiscountItem g;
        public DiscountItem j;
    }

    public class DiscountItem implements Serializable {
        public String min;
        public String max;

    }


    public List<PayMethodListBean> pay_method_list;


}
