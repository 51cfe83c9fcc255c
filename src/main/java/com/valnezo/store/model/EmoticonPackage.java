/*
 * Parses a sticker package JSON object, with its author details, nested emoticons and tags, into a
 * holder read through getters. Missing fields fall back to the org.json opt defaults: empty
 * strings, zero numbers and false. Absent nested objects and arrays leave their fields null.
 */
package com.valnezo.store.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmoticonPackage {
    private String guid;
    private String name;
    private String banner;
    private String intro;
    private String copyright;
    private String authorGuid;
    private String authorName;
    private String authorIcon;
    private String authorDescription;
    private Date createTime;
    private Date updateTime;
    private Integer displayOrder;
    private List<Emoticon> emoticons;
    private List<Tag> tags;
    private String type;
    private String chatIcon;
    private String cover;
    private boolean emoji;
    private int promotion;
    private String recommendPic;
    private String md5Code;
    private String preload;
    private String restrictRegion;
    public static EmoticonPackage fromJson(JSONObject json){
        if (null == json) return null;
        EmoticonPackage pkg = new EmoticonPackage();
        pkg.guid = json.optString("guid");
        pkg.name = json.optString("name");
        pkg.banner = json.optString("banner");
        pkg.intro = json.optString("intro");
        pkg.copyright = json.optString("copyright");
        // Author fields are set only when author_detail is an object; otherwise all four stay null
        // rather than empty.
        JSONObject authorItem = json.optJSONObject("author_detail");
        if(authorItem != null) {
            pkg.authorGuid = authorItem.optString("guid");
            pkg.authorName = authorItem.optString("name");
            pkg.authorIcon = authorItem.optString("icon");
            pkg.authorDescription = authorItem.optString("description");
        }
        // Timestamps are read as milliseconds since the epoch. A missing key gives 0, the epoch
        // itself, and a createtime of 1500 becomes 1.5 s after it.
        pkg.createTime = new Date(json.optLong("createtime"));
        pkg.updateTime = new Date(json.optLong("updatetime"));
        // Boxed from optInt, so displayOrder is never null, and a missing key reads as 0.
        pkg.displayOrder = json.optInt("display_order");

        // The emoticons list stays null when "emoticions" is absent or not an array, and is empty
        // for an empty array.
        JSONArray emoticonArray = json.optJSONArray("emoticions");
        if(emoticonArray != null) {
            int emoticionCount = emoticonArray.length();
            pkg.emoticons = new ArrayList<>(emoticionCount);
            for(int i = 0;i<emoticionCount;i++){
                JSONObject emoticonItem = emoticonArray.optJSONObject(i);
                // Elements that are not JSON objects are skipped, so the list can be shorter than
                // the array: [{...}, 5, {...}] gives two emoticons.
                if(emoticonItem != null){
                    pkg.emoticons.add(Emoticon.fromJson(emoticonItem));
                }
            }
        }

        pkg.tags = Tag.parseTags(json,"tags");

        pkg.type = json.optString("type");
        pkg.chatIcon = json.optString("chat_icon");
        pkg.cover = json.optString("cover");

        pkg.emoji = json.optBoolean("is_emoji");

        // promotion is a primitive int and reads as 0 when missing.
        pkg.promotion = json.optInt("promotion");
        pkg.recommendPic = json.optString("recommend_pic");
        pkg.md5Code = json.optString("md5_code");
        pkg.preload = json.optString("preload");
        pkg.restrictRegion = json.optString("restrict_region");
        return pkg;
    }
    public int getPromotion() {
        return promotion;
    }

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getBanner() {
        return banner;
    }

    public String getIntro() {
        return intro;
    }

    public String getCopyright() {
        return copyright;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public List<Emoticon> getEmoticons() {
        return emoticons;
    }

    public String getType() {
        return type;
    }

    public String getChatIcon() {
        return chatIcon;
    }

    public String getCover() {
        return cover;
    }

    public String getRecommendPic() {
        return recommendPic;
    }

    public boolean isEmoji() {
        return emoji;
    }

    public String getPreload() {
        return preload;
    }
}
