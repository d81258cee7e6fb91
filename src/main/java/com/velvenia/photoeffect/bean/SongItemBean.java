package com.velvenia.photoeffect.bean;

/**
 * One song of the server list.
 */
public class SongItemBean {
    public String name;
    public String duration;
    public String songUrl;
}
