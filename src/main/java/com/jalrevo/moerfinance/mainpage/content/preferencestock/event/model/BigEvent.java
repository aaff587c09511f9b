package com.jalrevo.moerfinance.mainpage.content.preferencestock.event.model;

/**
 * One big event of the big-event list: its titles, the stocks it favours or hurts and the
 * short-term / midline ranges shown on the row.
 */
public class BigEvent {

    private String id;
    private String titleTag;
    private String title;
    private String goodStock;
    private String negativeStock;
    private EventRange eventRange;

    public String getId() {
        return id;
    }

    public String getTitleTag() {
        return titleTag;
    }

    public String getTitle() {
        return title;
    }

    public String getGoodStock() {
        return goodStock;
    }

    public String getNegativeStock() {
        return negativeStock;
    }

    public EventRange getEventRange() {
        if (eventRange == null) {
            eventRange = new EventRange();
        }
        return eventRange;
    }

    public static class EventRange {
        private String shortTerm;
        private String midline;

        public String getShortTerm() {
            return shortTerm;
        }

        public String getMidline() {
            return midline;
        }
    }
}
