/*
 * Holds one tile's image id, label text, count and type. Each field has a getter and a setter and
 * stays 0 or null until it is set. Because there is no constructor with arguments, callers build a
 * tile by creating it empty and setting each field in turn.
 */
package com.milania.hdblite.model;

/**
 * One tile of the home grid. type tells which screen the tile opens.
 */
public class HomeType {

    private int imgId;
    private String typeNme;
    private int num;
    private int type;

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getTypeNme() {
        return typeNme;
    }

    public void setTypeNme(String typeNme) {
        this.typeNme = typeNme;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
