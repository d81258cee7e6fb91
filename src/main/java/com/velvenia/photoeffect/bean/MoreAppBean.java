/*
 * One promoted app; appUrl is what a grid tap opens.
 */
package com.velvenia.photoeffect.bean;

public class MoreAppBean {
    public String appName;
    public String imageUrl;
    public String appUrl;
}
