package com.velvenia.photoeffect.bean;

import java.util.ArrayList;

/**
 * One gallery album: its bucket name and its images.
 */
public class AlbumListBean {
    public String title;
    public ArrayList<AlbumPhotoListBean> albums;
}
