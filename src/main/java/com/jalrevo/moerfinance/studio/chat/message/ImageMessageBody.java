/*
 * Holds a picture message's local file, uploaded URL, thumbnail URL, pending upload path and pixel
 * size, and moves them through a Parcel. The uploaded URL, inherited from FileMessageBody, is what
 * goes out as the msg content.
 */
package com.jalrevo.moerfinance.studio.chat.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture message: the local file before upload, the uploaded URL, its thumbnail and size.
 */
public class ImageMessageBody extends LocalFileMessageBody {

    private String thumbnailUrl;
    /**
     * Width and height stay 0 until set; a parcelled body carries whatever was set.
     */
    private int width;
    private int height;

    public ImageMessageBody() {
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }


    /**
     * Sets the same field as setThumbnailUrl.
     */
    public void setThumbnailRemoteUrl(String url) {
        this.thumbnailUrl = url;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order is localUrl, remoteUrl, thumbnailUrl, uploadPath, width, height. The CREATOR
        // reads exactly this order, so a new field must be added at the same place in both.
        dest.writeString(getLocalUrl());
        dest.writeString(getRemoteUrl());
        dest.writeString(thumbnailUrl);
        dest.writeString(getUploadPath());
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Parcelable.Creator<ImageMessageBody> CREATOR = new Parcelable.Creator<ImageMessageBody>() {
        @Override
        public ImageMessageBody createFromParcel(Parcel source) {
            ImageMessageBody body = new ImageMessageBody();
            body.setLocalUrl(source.readString());
            body.setRemoteUrl(source.readString());
            // This class's own fields are set directly, while the inherited ones go through their
            // setters.
            body.thumbnailUrl = source.readString();
            body.setUploadPath(source.readString());
            body.width = source.readInt();
            body.height = source.readInt();
            return body;
        }

        @Override
        public ImageMessageBody[] newArray(int size) {
            return new ImageMessageBody[size];
        }
    };
}
