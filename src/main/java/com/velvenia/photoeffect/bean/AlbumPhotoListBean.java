package com.velvenia.photoeffect.bean;

/**
 * One image of an album, or one rendered frame (coverPath). A selected photo keeps its album
 * index and its position in that album.
 */
public class AlbumPhotoListBean {
    public String imagePath;
    public String coverPath;
    public int position;
    public int albumIndex;
    public boolean selected;
    // How many times this image is in the selection
    public int checkedCount;

    public void incrementChecked() {
        checkedCount++;
        selected = true;
    }
}
