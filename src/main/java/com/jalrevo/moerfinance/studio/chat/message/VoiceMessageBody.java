/*
 * Holds a voice message's recorded file, uploaded URL, pending upload path and length, and moves
 * them through a Parcel. The uploaded URL is the msg content it sends through FileMessageBody.
 */
package com.jalrevo.moerfinance.studio.chat.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A voice message: the recorded file, its uploaded URL and its length in seconds.
 */
public class VoiceMessageBody extends LocalFileMessageBody {

    private int length;

    public VoiceMessageBody() {
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }


    /** The file the voice is kept in; empty until it was recorded or downloaded. */
    public String getLocalPath() {
        // A null local URL becomes an empty string, so callers need no null check.
        return getLocalUrl() == null ? "" : getLocalUrl();
    }

    /**
     * Returns the same length field as getLength.
     */
    public int getDuration() {
        return length;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order is localUrl, remoteUrl, uploadPath, length, and the CREATOR reads the same
        // order.
        dest.writeString(getLocalUrl());
        dest.writeString(getRemoteUrl());
        dest.writeString(getUploadPath());
        dest.writeInt(length);
    }

    public static final Parcelable.Creator<VoiceMessageBody> CREATOR = new Parcelable.Creator<VoiceMessageBody>() {
        @Override
        public VoiceMessageBody createFromParcel(Parcel source) {
            VoiceMessageBody body = new VoiceMessageBody();
            body.setLocalUrl(source.readString());
            body.setRemoteUrl(source.readString());
            body.setUploadPath(source.readString());
            body.length = source.readInt();
            return body;
        }

        @Override
        public VoiceMessageBody[] newArray(int size) {
            return new VoiceMessageBody[size];
        }
    };
}
