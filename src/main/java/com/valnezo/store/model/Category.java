/*
 * Builds a store category from a JSON object. It fails fast on required fields, leaves optional
 * ones null when absent, and compares categories by guid alone.
 */
package com.valnezo.store.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category {
    private String guid;
    private String name;
    private List<EmoticonPackage> packages;
    private String code;
    /**
     * Boxed so that null means the key was absent or JSON null, distinct from false.
     */
    private Boolean active;
    private String region;

    public Category(JSONObject bannerItem)
        throws JSONException {
        // getString and getJSONArray throw JSONException when guid, category_name or
        // emoticion_packages is missing, so the constructor rejects such objects.
        guid = bannerItem.getString("guid");
        name = bannerItem.getString("category_name");
        packages = parsePackages(bannerItem.getJSONArray("emoticion_packages"));
        // isNull is true both for a missing key and for JSON null, so an absent code, isActive or
        // region leaves the field null rather than a default.
        if (!bannerItem.isNull("code")) {
            code = bannerItem.optString("code", null);
        }
        if (!bannerItem.isNull("isActive")) {
            active = bannerItem.optBoolean("isActive", false);
        }
        if (!bannerItem.isNull("region") && bannerItem.get("region") != null) {
            region = bannerItem.optString("region", null);
        }
    }

    private List<EmoticonPackage> parsePackages(JSONArray packagesJson)
        throws JSONException {
        List<EmoticonPackage> packages;
        if (packagesJson == null) {
            packages = null;
        } else {
            packages = new ArrayList<>();
            // getJSONObject throws on any non-object element, so one bad entry fails the whole
            // category.
            for (int i = 0; i < packagesJson.length(); i++) {
                EmoticonPackage pkg = EmoticonPackage.fromJson(packagesJson.getJSONObject(i));
                if (pkg != null) {
                    packages.add(pkg);
                }
            }
        }
        return packages;
    }

    public Boolean getActive() {
        return active;
    }

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public List<EmoticonPackage> getPackages() {
        return packages;
    }

    public String getCode() {
        return code;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Category)) {
            return false;
        }
        final Category o = (Category) other;
        // Two categories are equal when their guids match, whatever their other fields hold.
        return o.getGuid().equals(getGuid());
    }
}
