/*
 * A video body that, like NormalFileMessageBody, parcels only its uploaded URL, the value
 * FileMessageBody sends as msg content.
 */
package com.jalrevo.moerfinance.studio.chat.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video message: its uploaded URL.
 */
public class VideoMessageBody extends FileMessageBody {

    public VideoMessageBody() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The one string written here is the one the CREATOR reads back.
        dest.writeString(getRemoteUrl());
    }

    public static final Parcelable.Creator<VideoMessageBody> CREATOR = new Parcelable.Creator<VideoMessageBody>() {
        @Override
        public VideoMessageBody createFromParcel(Parcel source) {
            VideoMessageBody body = new VideoMessageBody();
            body.setRemoteUrl(source.readString());
            return body;
        }

        @Override
        public VideoMessageBody[] newArray(int size) {
            return new VideoMessageBody[size];
        }
    };
}
