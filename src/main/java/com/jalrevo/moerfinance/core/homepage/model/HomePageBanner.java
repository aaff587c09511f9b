/*
 * Model for a home-page banner, built empty or from a JSON object whose title, id, type,
 * description and "infos" array are copied in. The image is an int drawable resource id, not a
 * URL; the one-argument constructor uses default_banner for it.
 */
package com.jalrevo.moerfinance.core.homepage.model;

import com.jalrevo.pay.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageBanner {

    // 标题（没有为空）
    private String title;
    // 逻辑id（没有为空）
    private String id;
    // 描述
    private String description;
    // 图片路径
    private int imageResId;
    // banner上的数据项
    private ArrayList<BannerInfo> infos;

    private String type;

    /**
     * Leaves every string and the info list null and imageResId at 0.
     */
    public HomePageBanner() {

    }

    public HomePageBanner(JSONObject jo) {
        this(jo, R.drawable.default_banner);
    }

    public HomePageBanner(JSONObject jo, int imageResId) {
        this.setTitle(jo.optString("title"));
        this.setId(jo.optString("id"));
        this.setType(jo.optString("type"));
        this.setImageResId(imageResId);
        this.setDescription(jo.optString("description"));
        JSONArray array = jo.optJSONArray("infos");
        // The list is assigned before the array check, so a banner built from JSON always has a
        // non-null, possibly empty list. The setInfos call below only reassigns this same list.
        infos = new ArrayList<>();
        if (array != null) {
            int count = array.length();
            for (int i = 0; i < count; ++i) {
                try {
                    // An element that is not a JSON object makes getJSONObject throw and is
                    // skipped, so the list can be shorter than the array. For example, three
                    // elements with one string among them yields two BannerInfo entries.
                    infos.add(new BannerInfo(array.getJSONObject(i)));
                } catch (JSONException ignored) {
                }
            }
            this.setInfos(infos);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public ArrayList<BannerInfo> getInfos() {
        return infos;
    }

    public void setInfos(ArrayList<BannerInfo> infos) {
        this.infos = infos;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
