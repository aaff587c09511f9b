/*
 * A plain file body that parcels only its uploaded URL, which is also its msg content through
 * FileMessageBody.
 */
package com.jalrevo.moerfinance.studio.chat.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file message: its uploaded URL.
 */
public class NormalFileMessageBody extends FileMessageBody {

    public NormalFileMessageBody() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the remote URL crosses the Parcel; no local file or upload path travels with it.
        dest.writeString(getRemoteUrl());
    }

    public static final Parcelable.Creator<NormalFileMessageBody> CREATOR = new Parcelable.Creator<NormalFileMessageBody>() {
        @Override
        public NormalFileMessageBody createFromParcel(Parcel source) {
            NormalFileMessageBody body = new NormalFileMessageBody();
            body.setRemoteUrl(source.readString());
            return body;
        }

        @Override
        public NormalFileMessageBody[] newArray(int size) {
            return new NormalFileMessageBody[size];
        }
    };
}
