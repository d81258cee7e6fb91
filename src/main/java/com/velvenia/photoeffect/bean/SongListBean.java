package com.velvenia.photoeffect.bean;

/**
 * One song on the device; duration is in milliseconds.
 */
public class SongListBean {
    public String name;
    public String artist;
    public String path;
    public String duration;

    public SongListBean(String name, String artist, String path, String duration) {
        this.name = name;
        this.artist = artist;
        this.path = path;
        this.duration = duration;
    }
}
