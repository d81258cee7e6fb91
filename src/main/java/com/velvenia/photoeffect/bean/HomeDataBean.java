package com.velvenia.photoeffect.bean;

import java.util.List;

/**
 * The more-apps answer: an optional banner and the list of apps.
 */
public class HomeDataBean {
    public MoreAppBean banner;
    public List<MoreAppBean> moreApps;
}
