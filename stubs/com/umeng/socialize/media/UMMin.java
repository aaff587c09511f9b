// Stand-in for Umeng share's WeChat mini-program media com.umeng.socialize.media.UMMin (not served by any registry).
package com.umeng.socialize.media;

/**
 * Holds the url, thumbnail, title, description, path and user name set on it, with no way to read
 * them back.
 */
public class UMMin {
    private final String url;
    private String title;
    private String description;
    private String path;
    private String userName;
    private UMImage thumb;

    public UMMin(String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
