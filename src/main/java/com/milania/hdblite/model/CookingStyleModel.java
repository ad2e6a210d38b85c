package com.milania.hdblite.model;

/**
 * check_state is 1 when chosen and 2 when not. selected "1" means already imported.
 */
public class CookingStyleModel {

    public String id;
    public String name;
    public int check_state;
    public String selected;
}
