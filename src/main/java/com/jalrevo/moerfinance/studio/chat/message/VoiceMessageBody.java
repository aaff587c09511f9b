package com.jalrevo.moerfinance.studio.chat.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A voice message: the recorded file, its uploaded URL and its length in seconds.
 */
public class VoiceMessageBody extends MessageBody {

    private String localUrl;
    private String remoteUrl;
    private String uploadPath;
    private int length;

    public VoiceMessageBody() {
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

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }


    /** The file the voice is kept in; empty until it was recorded or downloaded. */
    public String getLocalPath() {
        return localUrl == null ? "" : localUrl;
    }

    public int getDuration() {
        return length;
    }


    @Override
    public String getMsgContent() {
        return remoteUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localUrl);
        dest.writeString(remoteUrl);
        dest.writeString(uploadPath);
        dest.writeInt(length);
    }

    public static final Parcelable.Creator<VoiceMessageBody> CREATOR = new Parcelable.Creator<VoiceMessageBody>() {
        @Override
        public VoiceMessageBody createFromParcel(Parcel source) {
            VoiceMessageBody body = new VoiceMessageBody();
            body.localUrl = source.readString();
            body.remoteUrl = source.readString();
            body.uploadPath = source.readString();
            body.length = source.readInt();
            return body;
        }

        @Override
        public VoiceMessageBody[] newArray(int size) {
            return new VoiceMessageBody[size];
        }
    };
}
