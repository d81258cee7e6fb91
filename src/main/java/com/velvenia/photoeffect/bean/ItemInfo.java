package com.velvenia.photoeffect.bean;

/**
 * One selected photo: album index, position in the album and path.
 */
public class ItemInfo {
    public int albumIndex;
    public int position;
    public String path;

    public ItemInfo(int albumIndex, int position, String path) {
        this.albumIndex = albumIndex;
        this.position = position;
        this.path = path;
    }
}
