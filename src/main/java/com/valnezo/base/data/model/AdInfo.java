package com.valnezo.base.data.model;

/**
 * What the emoji server gives for one emoji: its content, the address of its picture.
 */
public class AdInfo {
    public final String content;

    public AdInfo(String content) {
        this.content = content;
    }
}
