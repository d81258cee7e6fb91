package com.velvenia.photoeffect.bean;

/**
 * One selected photo: album index (count), position in the album (index) and path (label).
 */
public class ItemInfo {
    public int count;
    public int index;
    public String label;

    public ItemInfo(int count, int index, String label) {
        this.count = count;
        this.index = index;
        this.label = label;
    }
}
