/*
 * Maps one emoticon JSON object onto a plain holder. Absent strings become empty, an absent
 * boolean becomes false, and tags stay null when the object has no "tags" array.
 */
package com.valnezo.store.model;

import java.util.List;

import org.json.JSONObject;

public class Emoticon {
    private String guid;
    private String text;
    private String code;
    private String packageId;
    private String thumbnail;
    private String mainImage;
    private List<Tag> tags;
    private boolean emoji;
    public static Emoticon fromJson(JSONObject json) {
        // A null object yields null rather than an empty emoticon.
        if (json == null) return null;
        Emoticon em = new Emoticon();
        em.guid = json.optString("guid");
        em.text = json.optString("emo_text");
        em.code = json.optString("emo_code");
        em.thumbnail = json.optString("thumbail");
        em.mainImage = json.optString("main_image");
        em.tags = Tag.parseTags(json, "tags");
        em.packageId = json.optString("package_id");
        // A missing or non-boolean is_emoji reads as false.
        em.emoji = json.optBoolean("is_emoji");
        return em;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getMainImage() {
        return mainImage;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public boolean isEmoji() {
        return emoji;
    }
}
