package com.jalrevo.moerfinance.research.model;

import java.util.List;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class BoardSecretaryDigGoldInfo extends ResearchServicePage {

    private String bgImg;
    private String timeFlag;
    private String miniShareUrl;
    private List<AskInfo> askInfo;

    public String getBgImg() {
        return bgImg;
    }

    public String getTimeFlag() {
        return timeFlag;
    }

    public String getMiniShareUrl() {
        return miniShareUrl;
    }

    public List<AskInfo> getAskInfo() {
        return askInfo;
    }

    public void setAskInfo(List<AskInfo> askInfo) {
        this.askInfo = askInfo;
    }
}
