/*
 * Holds one tag's name, food count and special-tag flag. The constructor fixes all three because
 * there are no setters.
 */
package com.milania.hdblite.model;

public class FoodTagResponse {

    private String tag_name;
    private int foodNum;
    /**
     * is_special_tag is text, so it must be compared as a string, not as a number.
     */
    private String is_special_tag;

    public FoodTagResponse(String tag_name, int foodNum, String is_special_tag) {
        this.tag_name = tag_name;
        this.foodNum = foodNum;
        this.is_special_tag = is_special_tag;
    }

    public String getTag_name() {
        return tag_name;
    }

    public int getFoodNum() {
        return foodNum;
    }

    public String getIs_special_tag() {
        return is_special_tag;
    }
}
