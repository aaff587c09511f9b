package com.jalrevo.moerfinance.studio.chat.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture message: the local file before upload, the uploaded URL, its thumbnail and size.
 */
public class ImageMessageBody extends MessageBody {

    private String localUrl;
    private String remoteUrl;
    private String thumbnailUrl;
    private String uploadPath;
    private int width;
    private int height;

    public ImageMessageBody() {
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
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


    public void setThumbnailRemoteUrl(String url) {
        this.thumbnailUrl = url;
    }


    @Override
    public String getMsgContent() {
        return remoteUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localUrl);
        dest.writeString(remoteUrl);
        dest.writeString(thumbnailUrl);
        dest.writeString(uploadPath);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Parcelable.Creator<ImageMessageBody> CREATOR = new Parcelable.Creator<ImageMessageBody>() {
        @Override
        public ImageMessageBody createFromParcel(Parcel source) {
            ImageMessageBody body = new ImageMessageBody();
            body.localUrl = source.readString();
            body.remoteUrl = source.readString();
            body.thumbnailUrl = source.readString();
            body.uploadPath = source.readString();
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
