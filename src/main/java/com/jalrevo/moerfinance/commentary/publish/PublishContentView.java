/*
 * Holds the list of picture URLs for a commentary and shows them in an ImageAreaView, together
 * with the text-length label. setPicturesEnabled must be called before onAttach, because onInit
 * either builds the picture area or hides its container, and every picture method that redraws
 * needs that area. Each redraw shows the list and, when it is not empty, adds a tile that opens
 * the picture dialog unless nine pictures are already present.
 */
package com.jalrevo.moerfinance.commentary.publish;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.PopupMenuDialog;

import java.util.ArrayList;
import java.util.List;

public class PublishContentView extends BaseViewGroup {
    private ImageAreaView pictureView;
    private ScrollView pictureScroll;
    /**
     * Picture URLs in display order; getPictures hands out a copy, so callers cannot change this
     * list.
     */
    private List<String> pictures = new ArrayList<>();
    private TextView numberText;
    private PopupMenuDialog pictureDialog;

    /**
     * Read in onInit, so it must be set before onAttach.
     */
    private boolean showPictures = true;

    public static final int MAX_PICTURE_COUNT = 9;

    /**
     * 如果不设置该对话框，无法添加图片
     */
    public void setPictureDialog(PopupMenuDialog pictureDialog) {
        this.pictureDialog = pictureDialog;
        // Redraws right away so the add tile has a dialog to open.
        refreshPictures();
    }

    public List<String> getPictures() {
        List<String> pictureList = new ArrayList<>();
        pictureList.addAll(pictures);
        return pictureList;
    }

    public int getPictureCount() {
        return pictures.size();
    }

    /**
     * True from nine pictures upward.
     */
    public boolean isPictureLimitReached() {
        return pictures.size() >= MAX_PICTURE_COUNT;
    }

    public PublishContentView(Context context) {
        super(context);
    }

    public ScrollView getPictureScroll() {
        return pictureScroll;
    }

    public void setPicturesEnabled(boolean pictureEnabled) {
        this.showPictures = pictureEnabled;
    }

    @Override
    public void onInit() {
        numberText = (TextView) getRootView().findViewById(R.id.number_text_over_size);
        LinearLayout root = (LinearLayout) getRootView().findViewById(R.id.picture_container);
        pictureScroll = (ScrollView) getRootView().findViewById(R.id.picture_scroll);

        if (showPictures) {
            pictureView = new ImageAreaView(getContext());
            pictureView.inflateRootView(null);
            pictureView.onAttach();
            root.addView(pictureView.getRootView());
        } else {
            root.setVisibility(View.GONE);
        }
    }

    public void setCountText(String count) {
        numberText.setText(count);
    }

    /**
     * Over the limit it shows the excess as a negative number, for example length 1005 with max
     * 1000 shows "-5" in color2; otherwise it shows the length itself in color6.
     */
    public void showTextCount(int length, int maxLength) {
        if (length > maxLength) {
            numberText.setText(String.valueOf(maxLength - length));
            numberText.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color2));
        } else {
            numberText.setText(String.valueOf(length));
            numberText.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color6));
        }
    }

    public EditText getCommentaryInput() {
        return (EditText) getRootView().findViewById(R.id.commentary_input);
    }

    public void addPicture(String path) {
        if (pictures.size() > MAX_PICTURE_COUNT) {
            return;
        }
        pictures.add(path);
        refreshPictures();
    }

    /**
     * A null list keeps the current pictures but still redraws.
     */
    public void setPictures(List<String> pictures) {
        if (pictures != null) {
            this.pictures.clear();
            this.pictures.addAll(pictures);
        }
        refreshPictures();
    }

    public void refreshPictures() {
        pictureView.setImages(pictures, true);
        // With no pictures, no add tile is drawn here.
        if (pictures.size() != 0) {
            pictureView.addImage(R.drawable.publish_add_picture_selector, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isPictureLimitReached()) {
                        ToastUtils.show("最多选择9张图片");
                        return;
                    }
                    pictureDialog.show();
                }
            });
        }
    }
}
