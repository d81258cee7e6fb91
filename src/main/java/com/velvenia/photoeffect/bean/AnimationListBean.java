package com.velvenia.photoeffect.bean;

/**
 * One animation of the store list: its id, folder name, zip link and icon link.
 */
public class AnimationListBean {
    public int id;
    public String dirName;
    public String zip;
    public String icon;
}
