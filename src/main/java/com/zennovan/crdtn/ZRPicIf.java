package com.zennovan.crdtn;

import java.io.Serializable;

/**
 * One picture: its path, name, MediaStore id and thumbnail columns, with the selected flag and the
 * check flag that the grids toggle. Serializable because lists of them travel inside an Intent.
 */
public class ZRPicIf implements Serializable {

    private String path;
    private String name;
    private int id;
    private String[] cursor;
    private boolean selected;
    private boolean check;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCursor(String[] cursor) {
        this.cursor = cursor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
