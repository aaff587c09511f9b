package com.jalrevo.moerfinance.studio.chat.message;

/**
 * A message whose content is a file on the server (image, voice, video or other file): the
 * file's uploaded URL is what is sent as the message's "msg" field. Each subclass writes its
 * own fields, this URL among them, into the Parcel.
 */
public abstract class FileMessageBody extends MessageBody {

    private String remoteUrl;

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    @Override
    public String getMsgContent() {
        return remoteUrl;
    }
}
