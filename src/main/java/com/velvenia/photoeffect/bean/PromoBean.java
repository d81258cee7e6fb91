package com.velvenia.photoeffect.bean;

/**
 * The update answer. flag is "move", "force", "skip" or "normal"; version is a versionCode.
 */
public class PromoBean {
    public boolean success;
    public String flag;
    public String version;
    public String link;
    public String title;
    public String description;
    public String buttonName;
    public String buttonSkip;
    public boolean moreApp;
}
