package com.jalrevo.moerfinance.preferencestock.news;

/**
 * The same as {@link StockNewsLinkInfo}, under the names the stock tab uses: the path is the
 * folder of the file and the source its root folder.
 */
public class NewsInfo extends StockNewsLinkInfo {

    public void setPath(String path) {
        setLocalDir(path);
    }

    public void setSource(String source) {
        setRootDir(source);
    }
}
