package com.jalrevo.moerfinance.studio.chat.message;

/**
 * A file message made on this device (a picture or a voice recording): besides the uploaded URL
 * it keeps the local file, which is uploaded while the remote URL is still empty, and the path of
 * the pending upload (emptied once the upload is done).
 */
public abstract class LocalFileMessageBody extends FileMessageBody {

    private String localUrl;
    private String uploadPath;

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }
}
