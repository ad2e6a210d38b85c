/*
 * Contract for an adapter that can hide an item by index and move an item from one position to
 * another.
 */
package com.milania.hdblite.adapter;

public interface DragGridBaseAdapter {
	
	
	public void setHideItem(int i);
	public void reorderItems(int oldPosition,int newPosition);

}
