package com.velvenia.photoeffect.bean;

/**
 * One image of an album, or one rendered frame (coverPath). A selected photo keeps its album
 * index in height and its position in that album in width.
 */
public class AlbumPhotoListBean {
    public String imagePath;
    public String coverPath;
    public int width;
    public int height;
    public boolean selected;
    // How many times this image is in the selection
    public int checkedCount;

    public void incrementChecked() {
        checkedCount++;
        selected = true;
    }
}
