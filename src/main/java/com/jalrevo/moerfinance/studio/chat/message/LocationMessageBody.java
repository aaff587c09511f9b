/*
 * A location body whose one field, the address, is both its msg content and the only value it puts
 * in a Parcel.
 */
package com.jalrevo.moerfinance.studio.chat.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A location message: its address text.
 */
public class LocationMessageBody extends MessageBody {

    private String address;

    public LocationMessageBody() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }



    @Override
    public String getMsgContent() {
        return address;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single string written here is the only one the CREATOR reads, so a new field needs a
        // write and a read in the same order.
        dest.writeString(address);
    }

    public static final Parcelable.Creator<LocationMessageBody> CREATOR = new Parcelable.Creator<LocationMessageBody>() {
        @Override
        public LocationMessageBody createFromParcel(Parcel source) {
            LocationMessageBody body = new LocationMessageBody();
            body.address = source.readString();
            return body;
        }

        @Override
        public LocationMessageBody[] newArray(int size) {
            return new LocationMessageBody[size];
        }
    };
}
