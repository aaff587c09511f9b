/*
 * Model for a home-page topic. Its header fields (title, id, description and image URL) come from
 * a nested "title" object, and its TopicItem entries come from the top-level "list" array. It
 * carries both an int drawable id and a string image.
 */
package com.jalrevo.moerfinance.core.homepage.model;

import com.jalrevo.pay.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageTopic {

    // 专题信息说明
    private String description;
    // 专题信息标题
    private String title;
    // 标题id
    private String id;
    // 图片地址
    private int imageResId;
    private String image;
    // 专辑信息
    private ArrayList<TopicItem> items;

    public HomePageTopic() {
    }

    public HomePageTopic(JSONObject jo) {
        this(jo, R.drawable.default_banner);
    }

    public HomePageTopic(JSONObject jo, int imageResId) {
        // The header fields are read only from the nested "title" object. Among the top-level
        // fields, only "list" is used.
        JSONObject joTitle = jo.optJSONObject("title");

        this.setTitle(joTitle.optString("title"));
        this.setId(joTitle.optString("id"));
        this.setDescription(joTitle.optString("description"));
        this.setImage(joTitle.optString("img"));

        JSONArray array = jo.optJSONArray("list");
        // Created before the check, so the item list is never null after JSON construction, even
        // when "list" is absent.
        items = new ArrayList<>();

        if (array != null) {
            int count = array.length();
            for (int i = 0; i < count; ++i) {
                try {
                    // A non-object element is skipped through the caught JSONException, leaving
                    // fewer items than array elements.
                    items.add(new TopicItem(array.getJSONObject(i)));
                } catch (JSONException jsonException) {

                }
            }
            setItems(items);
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

    public ArrayList<TopicItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<TopicItem> items) {
        this.items = items;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
