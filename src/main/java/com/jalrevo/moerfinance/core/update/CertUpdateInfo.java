package com.jalrevo.moerfinance.core.update;

/**
 * The server's answer about the pinned certificate: code 1 drops the pinned one (trust the
 * system), 2 offers a new one at url with the given md5.
 */
public class CertUpdateInfo {
    private int code;
    private String url;
    private String md5;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
