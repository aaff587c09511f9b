package com.jalrevo.moerfinance.core.college;

import java.util.ArrayList;
import java.util.List;

/**
 * A video course: its id, purchase state, the texts of its sections and the related courses.
 */
public class Course extends ArticleInfo {
    private String courseId;
    private String purchaseStatus;
    private String buyStatus;
    private String suitablePeople;
    private String purchaseNotes;
    private List<Lesson> relatedCourses = new ArrayList<>();

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /** The id of the item: a course's comments, praise and collects go under its course id. */
    @Override
    public String getId() {
        return courseId;
    }

    public String getPurchaseStatus() {
        return purchaseStatus;
    }

    public void setPurchaseStatus(String purchaseStatus) {
        this.purchaseStatus = purchaseStatus;
    }

    public String getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(String buyStatus) {
        this.buyStatus = buyStatus;
    }

    public String getSuitablePeople() {
        return suitablePeople;
    }

    public void setSuitablePeople(String suitablePeople) {
        this.suitablePeople = suitablePeople;
    }

    public String getPurchaseNotes() {
        return purchaseNotes;
    }

    public void setPurchaseNotes(String purchaseNotes) {
        this.purchaseNotes = purchaseNotes;
    }

    public List<Lesson> getRelatedCourses() {
        return relatedCourses;
    }

    public void setRelatedCourses(List<Lesson> relatedCourses) {
        this.relatedCourses = relatedCourses;
    }
}
