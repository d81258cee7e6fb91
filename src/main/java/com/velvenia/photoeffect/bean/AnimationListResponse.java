/*
 * Wrapper whose animations field holds the animation store list.
 */
package com.velvenia.photoeffect.bean;

import java.util.List;

public class AnimationListResponse {
    public List<AnimationListBean> animations;
}
