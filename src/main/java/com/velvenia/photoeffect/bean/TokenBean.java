/*
 * Holds one token string read from a parsed server answer.
 */
package com.velvenia.photoeffect.bean;

public class TokenBean {
    public String token;
}
