package com.milania.hdblite.model;

/**
 * A dish whose stock is short, with the count still available.
 */
public class FoodState {

    private String food_id;
    private String food_num;

    public String getFood_id() {
        return food_id;
    }

    public String getFood_num() {
        return food_num;
    }
}
