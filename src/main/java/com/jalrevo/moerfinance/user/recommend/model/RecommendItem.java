/*
 * Gson model of the gift pack. The top-level object holds a user type, a course section, a single
 * Q&A item, a studio section and an article section. Each section is a title plus a list of nested
 * items, and each article also holds a list of stocks. Gson fills the private fields by reflection
 * from the snake_case keys named in @SerializedName, so the getters are the only access and there
 * are no setters. A key missing from the JSON leaves its field null, which is why readers such as
 * CourseHolder check sections and lists before use.
 */
package com.jalrevo.moerfinance.user.recommend.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The investment gift pack (payload of unt/v510/investmentGifts.json, read with Gson): the user
 * type ("1" new user) and the recommended courses, one Q&amp;A, studios and articles.
 */
public class RecommendItem {

    @SerializedName("user_type")
    private String userType;
    /**
     * Null when the key is absent; CourseHolder treats a null section the same as an empty course
     * list.
     */
    @SerializedName("course_section")
    private CourseSection courseSection;
    /**
     * A single object under "qa", not a list, unlike the other sections.
     */
    @SerializedName("qa")
    private QAItem qaItem;
    @SerializedName("studio_section")
    private StudioSection studioSection;
    @SerializedName("article_section")
    private ArticleSection articleSection;

    public String getUserType() {
        return userType;
    }

    public CourseSection getCourseSection() {
        return courseSection;
    }

    public QAItem getQaItem() {
        return qaItem;
    }

    public StudioSection getStudioSection() {
        return studioSection;
    }

    public ArticleSection getArticleSection() {
        return articleSection;
    }

    /**
     * Static nested classes let Gson create them without an outer RecommendItem instance.
     */
    public static class CourseSection {

        @SerializedName("title")
        private String title;
        /**
         * An empty JSON array gives an empty list, and a missing key gives null.
         */
        @SerializedName("courses")
        private List<CourseItem> courses;

        public String getTitle() {
            return title;
        }

        public List<CourseItem> getCourses() {
            return courses;
        }

    }

    public static class CourseItem {

        @SerializedName("title")
        private String title;
        @SerializedName("image_url")
        private String imageUrl;
        /**
         * Kept as the server's text; nothing here parses it into a time.
         */
        @SerializedName("course_time")
        private String courseTime;
        @SerializedName("user_name")
        private String userName;
        /**
         * Counts are Strings shown as given; Gson reads a JSON number into a String field as its
         * text, so 120 becomes "120".
         */
        @SerializedName("student_count")
        private String studentCount;

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getCourseTime() {
            return courseTime;
        }

        public String getUserName() {
            return userName;
        }

        public String getStudentCount() {
            return studentCount;
        }

    }

    /**
     * One question with its answer, the answerer's name and a heading.
     */
    public static class QAItem {

        @SerializedName("title")
        private String title;
        @SerializedName("question")
        private String question;
        @SerializedName("user_name")
        private String userName;
        @SerializedName("answer")
        private String answer;

        public String getTitle() {
            return title;
        }

        public String getQuestion() {
            return question;
        }

        public String getUserName() {
            return userName;
        }

        public String getAnswer() {
            return answer;
        }

    }

    public static class StudioSection {

        @SerializedName("title")
        private String title;
        /**
         * Studio items are declared inside this section, so they are referenced as
         * RecommendItem.StudioSection.StudioItem, unlike CourseItem at the top level.
         */
        @SerializedName("studios")
        private List<StudioItem> studios;

        public String getTitle() {
            return title;
        }

        public List<StudioItem> getStudios() {
            return studios;
        }

        public static class StudioItem {

            @SerializedName("studio_name")
            private String studioName;
            @SerializedName("portrait")
            private String portrait;
            @SerializedName("tag")
            private String tag;
            /**
             * All counts are Strings, so any arithmetic on them needs parsing first.
             */
            @SerializedName("subscribe_count")
            private String subscribeCount;
            @SerializedName("point_count")
            private String pointCount;
            @SerializedName("message")
            private String message;
            /**
             * Kept as the server's text; it is not parsed here.
             */
            @SerializedName("message_time")
            private String messageTime;
            @SerializedName("message_count")
            private String messageCount;

            public String getStudioName() {
                return studioName;
            }

            public String getPortrait() {
                return portrait;
            }

            public String getTag() {
                return tag;
            }

            public String getSubscribeCount() {
                return subscribeCount;
            }

            public String getPointCount() {
                return pointCount;
            }

            public String getMessage() {
                return message;
            }

            public String getMessageTime() {
                return messageTime;
            }

            public String getMessageCount() {
                return messageCount;
            }

        }
    }

    public static class ArticleSection {

        @SerializedName("title")
        private String title;
        @SerializedName("articles")
        private List<ArticleItem> articles;

        public String getTitle() {
            return title;
        }

        public List<ArticleItem> getArticles() {
            return articles;
        }

        /**
         * Declared inside ArticleSection, so it is referenced as
         * RecommendItem.ArticleSection.ArticleItem.
         */
        public static class ArticleItem {

            @SerializedName("title")
            private String title;
            @SerializedName("user_name")
            private String userName;
            @SerializedName("portrait")
            private String portrait;
            @SerializedName("bought_count")
            private String boughtCount;
            /**
             * The stocks tied to one article; null when the key is missing.
             */
            @SerializedName("stocks")
            private List<StockItem> stocks;

            public String getTitle() {
                return title;
            }

            public String getUserName() {
                return userName;
            }

            public String getPortrait() {
                return portrait;
            }

            public String getBoughtCount() {
                return boughtCount;
            }

            public List<StockItem> getStocks() {
                return stocks;
            }

            /**
             * Name and code are both Strings, so a code such as "000001" keeps its leading zeros.
             */
            public static class StockItem {

                @SerializedName("stock_name")
                private String stockName;
                @SerializedName("stock_code")
                private String stockCode;

                public String getStockName() {
                    return stockName;
                }

                public String getStockCode() {
                    return stockCode;
                }

            }
        }
    }
}
