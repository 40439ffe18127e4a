package com.zennovan.crdtn;

/**
 * One row of the folder list: the folder's name and path, its item count as text and a selected
 * flag.
 */
public class ZRPicI {

    private String folderName;
    private String folderPath;
    private String count;
    private boolean selected;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
