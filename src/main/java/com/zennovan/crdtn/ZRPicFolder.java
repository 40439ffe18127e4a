/*
 * Plain data holder for one folder. Each field has a getter and setter with no checks or derived
 * values, and nothing here sets defaults, so the strings and the list start null, the count at
 * zero and the flag false.
 */
package com.zennovan.crdtn;

import java.util.ArrayList;

/**
 * Holds one folder's name, item count, thumbnail path, default-image flag and picture paths.
 */
public class ZRPicFolder {

    private String folderName;
    private int count;
    private String thumbPath;
    private boolean is_default_image;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public boolean isIs_default_image() {
        return is_default_image;
    }

    public void setIs_default_image(boolean is_default_image) {
        this.is_default_image = is_default_image;
    }

    /**
     * The setter keeps the given list itself, so later changes to it show through the getter.
     */
    private ArrayList<String> picturePaths;

    public ArrayList<String> getPicturePaths() {
        return picturePaths;
    }

    public void setPicturePaths(ArrayList<String> picturePaths) {
        this.picturePaths = picturePaths;
    }
}
