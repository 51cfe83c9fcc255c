/*
 * Builds a store banner from JSON. It reads every field leniently, collects the banner's packages,
 * and compares banners by guid.
 */
package com.valnezo.store.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreBanner {
    private String guid;
    private String bannerName;
    private List<EmoticonPackage> packages;
    private String code;
    private Date createTime;
    private Date updateTime;
    private Boolean active;
    private static List<EmoticonPackage> parsePackages(JSONArray emoticionPackages) {
        List<EmoticonPackage> packages;
        if(emoticionPackages == null) packages = null;
        else {
            packages = new ArrayList<>();
            for (int i = 0; i < emoticionPackages.length(); i++) {
                EmoticonPackage p = EmoticonPackage.fromJson(emoticionPackages.optJSONObject(i));
                // optJSONObject returns null for non-object entries, and fromJson passes that null
                // on, so this check drops them: ["x", {...}] gives one package.
                if (p != null) packages.add(p);
            }
        }
        return packages;
    }
    public StoreBanner(JSONObject bannerItem){
        // A null object leaves every field null, including active, createTime and updateTime.
        if(bannerItem != null) {
            guid = bannerItem.optString("guid");
            bannerName = bannerItem.optString("banner_name");
            packages = parsePackages(bannerItem.optJSONArray("emoticion_packages"));
            code = bannerItem.optString("code");
            // Missing times default to 0 ms, which is the epoch.
            createTime = new Date(bannerItem.optLong("createtime", 0));
            updateTime = new Date(bannerItem.optLong("updatetime", 0));
            // A missing isActive reads as false here, unlike Category, where it stays null.
            active = bannerItem.optBoolean("isActive", false);
        }
    }

    public String getGuid() {
        return guid;
    }



    public String getBannerName() {
        return bannerName;
    }



    public List<EmoticonPackage> getPackages() {
        return packages;
    }



    public String getCode() {
        return code;
    }

    @Override
    public boolean equals(Object other){
        if (! (other instanceof StoreBanner)) return false;
        final StoreBanner o = (StoreBanner) other;
        // Equality depends only on guid.
        return o.getGuid().equals(getGuid());
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public Boolean getActive() {
        return active;
    }
}
