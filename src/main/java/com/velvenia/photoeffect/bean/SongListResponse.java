/*
 * Wrapper whose songs field holds the server's song list.
 */
package com.velvenia.photoeffect.bean;

import java.util.List;

public class SongListResponse {
    public List<SongItemBean> songs;
}
