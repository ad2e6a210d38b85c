/*
 * Small replacement for Menu of SlideAndDragListView (com.yydcdut.sdlv, not served by any registry
 * reachable here): the buttons every row of the list shows when it is slid open.
 */
package com.yydcdut.sdlv;

import java.util.ArrayList;
import java.util.List;

public class Menu {

    final boolean overSlide;
    private final List<MenuItem> items = new ArrayList<MenuItem>();

    /** overSlide: whether the row may be slid further than its menu is wide (kept, not animated here). */
    public Menu(boolean overSlide) {
        this.overSlide = overSlide;
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }

    /** The items of one side, in the order they were added. */
    List<MenuItem> items(int direction) {
        List<MenuItem> list = new ArrayList<MenuItem>();
        for (MenuItem item : items) {
            if (item.direction == direction) {
                list.add(item);
            }
        }
        return list;
    }
}
