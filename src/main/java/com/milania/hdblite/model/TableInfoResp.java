/*
 * Declares an empty public model class with no fields or methods.
 */
package com.milania.hdblite.model;

public class TableInfoResp {
}
