package com.jalrevo.moerfinance.studio.chat.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;

/**
 * A text message. Stock, user and link marks of the text travel beside it as the message's
 * ext objects; the text itself is what the user typed.
 */
public class TextMessageBody extends MessageBody {

    private String text;

    public TextMessageBody() {
    }

    public TextMessageBody(String text) {
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The text as typed; the ext objects only mark parts of it. */
    public String getText(JSONArray extObjects) {
        return text == null ? "" : text;
    }

    @Override
    public String getMsgContent() {
        return text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    public static final Parcelable.Creator<TextMessageBody> CREATOR = new Parcelable.Creator<TextMessageBody>() {
        @Override
        public TextMessageBody createFromParcel(Parcel source) {
            return new TextMessageBody(source.readString());
        }

        @Override
        public TextMessageBody[] newArray(int size) {
            return new TextMessageBody[size];
        }
    };
}
