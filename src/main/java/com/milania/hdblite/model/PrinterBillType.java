/*
 * Pairs a name string with an int is_submenu, which reads 0 until set because it is a primitive.
 */
package com.milania.hdblite.model;

import java.io.Serializable;

public class PrinterBillType implements Serializable {
	private int is_submenu;
	private String name;

	public int getIs_submenu() {
		return is_submenu;
	}

	public void setIs_submenu(int is_submenu) {
		this.is_submenu = is_submenu;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
