package com.jalrevo.moerfinance.photoalbum;

import android.app.Activity;
import android.content.Intent;

import com.jalrevo.moerfinance.core.image.ImageUtils;
import com.jalrevo.moerfinance.photoalbum.zoom.ImageDetailsActivity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Shows pictures handed over from Flutter in the zoomable image pager, starting at the current one.
 */
public class PhotoViewer {

    /**
     * @param currentImageUrl the picture to show first
     * @param imageList       the pictures, a JSON array of urls (or urls separated by commas)
     * @param imageUrlFile    the local files of the pictures; the pager loads by url, so it is not read
     */
    public static void onDataLoaded(Activity activity, String currentImageUrl, String imageList, String imageUrlFile) {
        ArrayList<String> images = parseImages(imageList);
        int current = images.indexOf(currentImageUrl);
        if (current < 0 && currentImageUrl != null && !currentImageUrl.isEmpty()) {
            images.add(0, currentImageUrl);
            current = 0;
        }
        if (images.isEmpty()) {
            return;
        }
        Intent intent = new Intent(activity, ImageDetailsActivity.class);
        intent.putStringArrayListExtra(ImageUtils.KEY_IMAGES, images);
        intent.putExtra(ImageUtils.KEY_CURRENT_ITEM, Math.max(current, 0));
        activity.startActivity(intent);
    }

    private static ArrayList<String> parseImages(String imageList) {
        ArrayList<String> images = new ArrayList<>();
        if (imageList == null || imageList.trim().isEmpty()) {
            return images;
        }
        try {
            JSONArray array = new JSONArray(imageList);
            for (int i = 0; i < array.length(); i++) {
                String url = array.optString(i);
                if (!url.isEmpty()) {
                    images.add(url);
                }
            }
        } catch (JSONException e) {
            for (String url : imageList.split(",")) {
                if (!url.trim().isEmpty()) {
                    images.add(url.trim());
                }
            }
        }
        return images;
    }
}
