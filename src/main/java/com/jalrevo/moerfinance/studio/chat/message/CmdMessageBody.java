package com.jalrevo.moerfinance.studio.chat.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A command message (room notices such as a member joining or a gift); its content is shown as
 * a line of notice text.
 */
public class CmdMessageBody extends MessageBody {

    private String content;

    public CmdMessageBody() {
    }

    public void setContent(String content) {
        this.content = content;
    }

    public CmdMessageBody(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getDisplayText() {
        return content == null ? "" : content;
    }

    @Override
    public String getMsgContent() {
        return content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    public static final Parcelable.Creator<CmdMessageBody> CREATOR = new Parcelable.Creator<CmdMessageBody>() {
        @Override
        public CmdMessageBody createFromParcel(Parcel source) {
            return new CmdMessageBody(source.readString());
        }

        @Override
        public CmdMessageBody[] newArray(int size) {
            return new CmdMessageBody[size];
        }
    };
}
