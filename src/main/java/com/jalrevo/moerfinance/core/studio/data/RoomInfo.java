package com.jalrevo.moerfinance.core.studio.data;

import org.json.JSONObject;

/**
 * The introduction of a private studio (group/privateinfo): its title, the product joining it
 * buys, the teacher's introduction and the studio's features.
 */
public class RoomInfo extends StudioData {

    private String productId;
    private String teacherIntroduction;
    private String features;

    public static RoomInfo fromJson(JSONObject object) {
        RoomInfo info = new RoomInfo();
        info.setTitle(object.optString("title"));
        info.productId = object.optString("product_id");
        info.teacherIntroduction = object.optString("teacher_introduction");
        info.features = object.optString("features");
        return info;
    }

    public String getProductId() {
        return productId;
    }

    public String getTeacherIntroduction() {
        return teacherIntroduction;
    }

    public String getFeatures() {
        return features;
    }
}
