/*
 * Data holder for a writer's service page, filled only by JSON parsing. It has no setters, so an
 * instance made with new has every field null. Each section object (course, packet, Q&A) is null
 * when the reply leaves it out. The presenter uses exactly that null to hide the matching row.
 */
package com.jalrevo.moerfinance.personal.model;

import com.jalrevo.moerfinance.core.course.Lesson;
import com.jalrevo.moerfinance.i.articleservice.ServiceItem;

import java.util.List;

/**
 * The services a writer offers: courses, the monthly article packet and Q&A, with the writer's
 * name.
 */
public class PersonalServiceDetailInfo {
    private String authorName;
    /**
     * Null when the writer offers no courses; the presenter then leaves out row 0.
     */
    private CourseBean course;
    /**
     * Null when the writer has no monthly packet; the presenter then leaves out row 1.
     */
    private PacketBean packet;
    /**
     * Null when the writer offers no Q&A; the presenter then leaves out row 3.
     */
    private QaBean qa;

    public String getAuthorName() {
        return authorName;
    }

    public CourseBean getCourse() {
        return course;
    }

    public PacketBean getPacket() {
        return packet;
    }

    public QaBean getQa() {
        return qa;
    }

    /** The writer's courses. */
    public static class CourseBean {
        private String title;
        private String subTitle;
        /**
         * The lessons as parsed; may be null when the reply has the section but no list.
         */
        private List<Lesson> courses;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public List<Lesson> getCourses() {
            return courses;
        }
    }

    /** The monthly article packet: its article and praise counts, texts and welfare tags. */
    public static class PacketBean {
        private String title;
        private String subTitle;
        /**
         * Article count kept as the text received, not parsed into a number.
         */
        private String article;
        /**
         * Praise count, also kept as text.
         */
        private String zan;
        private String featureDesc;
        private String discountDesc;
        /**
         * Welfare tags of the packet; null when the reply has none.
         */
        private List<ServiceItem> welfare;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getArticle() {
            return article;
        }

        public String getZan() {
            return zan;
        }

        public String getFeatureDesc() {
            return featureDesc;
        }

        public String getDiscountDesc() {
            return discountDesc;
        }

        public List<ServiceItem> getWelfare() {
            return welfare;
        }
    }

    /** Paid questions: answer and praise counts and the description. */
    public static class QaBean {
        private String title;
        private String subTitle;
        /**
         * Answer count, kept as text like the other counts.
         */
        private String answer;
        private String zan;
        private String featureDesc;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getAnswer() {
            return answer;
        }

        public String getZan() {
            return zan;
        }

        public String getFeatureDesc() {
            return featureDesc;
        }
    }
}
