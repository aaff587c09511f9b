/*
 * Model for a home-page author recommendation, filled from a JSON object's recommendName,
 * recommendPosition, description and "authors" array. It uses a drawable resource id as its image,
 * which defaults to default_banner.
 */
package com.jalrevo.moerfinance.core.homepage.model;

import com.jalrevo.pay.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageRecommend {

    // 作者信息说明
    private String description;
    // 作者信息标题
    private String name;
    private String position;
    // 图片资源
    private int imageResId;
    // 作者信息
    private ArrayList<RecommendAuthor> authors;

    /**
     * Leaves every field null and imageResId at 0.
     */
    public HomePageRecommend() {
    }

    public HomePageRecommend(JSONObject jo) {
        this(jo, R.drawable.default_banner);
    }

    /**
     * The author list is created only inside the array check, so it stays null when "authors" is
     * absent. Callers therefore need to null-check getAuthors, unlike with the banner and topic
     * models.
     */
    public HomePageRecommend(JSONObject jo, int imageResId) {
        this.setName(jo.optString("recommendName"));
        this.setPosition(jo.optString("recommendPosition"));
        this.setDescription(jo.optString("description"));
        this.imageResId = imageResId;
        JSONArray array = jo.optJSONArray("authors");
        if (array != null) {
            authors = new ArrayList<>();
            int count = array.length();
            for (int i = 0; i < count; ++i) {
                try {
                    // Elements that are not JSON objects throw in getJSONObject and are silently
                    // skipped, so the author count can be lower than the array length.
                    authors.add(new RecommendAuthor(array.getJSONObject(i)));
                } catch (JSONException jsonException) {

                }
            }
            setAuthors(authors);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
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

    public ArrayList<RecommendAuthor> getAuthors() {
        return authors;
    }

    public void setAuthors(ArrayList<RecommendAuthor> authors) {
        this.authors = authors;
    }
}
