package com.jalrevo.moerfinance.studio.chat.message;

import android.os.Parcelable;

/**
 * The content of a StudioMessage: text, image, voice or command. Written into a Parcel with the
 * message, and sent to the server as the "msg" field (see StudioMessage.buildExtraMap).
 */
public abstract class MessageBody implements Parcelable {

    /** The value sent as the message's "msg" field. */
    public abstract String getMsgContent();

    @Override
    public int describeContents() {
        return 0;
    }
}
