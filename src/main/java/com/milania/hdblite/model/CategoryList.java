package com.milania.hdblite.model;

import java.util.List;

/**
 * The dish library: one entry per cooking style that can be imported.
 */
public class CategoryList {

    public List<CookingStyleModel> list;
}
