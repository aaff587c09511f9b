package com.jalrevo.moerfinance.core.ai.recommend;

import com.jalrevo.moerfinance.core.ai.user.AuthorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One catalog of recommended authors (v300/recommendBigV): its name, description, image, type and
 * the authors in the order the server sends them.
 */
public class RecommendCatalog {

    private String catalog;
    private String desc;
    private String imgUrl;
    private String type;
    private final List<AuthorInfo> authors = new ArrayList<>();

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void addAuthor(AuthorInfo author) {
        authors.add(author);
    }
}
