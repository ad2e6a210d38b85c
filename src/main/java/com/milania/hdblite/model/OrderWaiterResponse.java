package com.milania.hdblite.model;

import java.util.List;

/**
 * result is true when the order was placed. Otherwise food_state tells whether prices changed
 * (result_list holds the new prices) and food_result_list names the dishes short of stock.
 */
public class OrderWaiterResponse {

    private boolean result;
    private String order_id;
    private boolean food_state;
    private List<CommodityResponse> result_list;
    private String message;
    private List<FoodState> food_result_list;

    public boolean isResult() {
        return result;
    }

    public String getOrder_id() {
        return order_id;
    }

    public boolean isFood_state() {
        return food_state;
    }

    public List<CommodityResponse> getResult_list() {
        return result_list;
    }

    public String getMessage() {
        return message;
    }

    public List<FoodState> getFood_result_list() {
        return food_result_list;
    }
}
