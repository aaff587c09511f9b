/*
 * Holds one newsflash item as filled in by deserialization, since no constructor here sets its
 * fields. Apart from the list-row expand flag, the only writable state is the item's collect flag
 * and a comment's praise flag and count, so a screen can change these in place without reloading.
 * NewsflashComment can be written to and rebuilt from a Parcel, and its write and read sequences
 * must list the fields in the same order. NewsflashImage carries only an image URL.
 */
package com.jalrevo.moerfinance.newsflash.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One newsflash (7x24 news item) with its images and first comments, read with Gson from the server payload.
 */
public class Newsflash {

    private String messageId;
    private String messageTitle;
    private String messageDescription;
    /**
     * The date and time parts stay the server's strings, and nothing here parses or checks them.
     */
    private String date;
    private String time;
    private String dateWeekTime;
    private boolean messageRecommend;
    /**
     * The collect flag is the only server field of the item with a setter, so a screen can flip it
     * locally.
     */
    private boolean messageCollect;
    /**
     * The count is kept as sent and is not derived from the size of commentList, because the two
     * are read independently.
     */
    private int commentCount;
    /**
     * Either list is null when the payload lacks it, because nothing here defaults them, so a
     * caller must check before iterating.
     */
    private List<NewsflashImage> messageImages;
    private List<NewsflashComment> commentList;
    /**
     * Because the field is transient, Gson skips it, so every parsed item starts with this flag
     * false; it holds only per-row UI state.
     */
    private transient boolean expendInList;

    public String getMessageId() {
        return messageId;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageDescription() {
        return messageDescription;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getDateWeekTime() {
        return dateWeekTime;
    }

    public boolean isMessageRecommend() {
        return messageRecommend;
    }

    public boolean getMessageCollect() {
        return messageCollect;
    }

    public void setMessageCollect(boolean messageCollect) {
        this.messageCollect = messageCollect;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<NewsflashImage> getMessageImages() {
        return messageImages;
    }

    public List<NewsflashComment> getCommentList() {
        return commentList;
    }

    public boolean isExpendInList() {
        return expendInList;
    }

    public void setExpendInList(boolean expendInList) {
        this.expendInList = expendInList;
    }

    /**
     * Parcelable so a comment can travel to the detail screen as the one to reply to.
     */
    public static class NewsflashComment implements Parcelable {
        private String commentId;
        private String objId;
        private String commentContent;
        private String commentCreateTime;
        private String commentPraiseCount;
        private boolean isPraise;
        private String commentReplyUser;
        private String commentReplyUserId;
        private String dateWeekTime;
        private String userId;
        private String userLevel;
        private String userName;
        private String userPortraitUrl;

        /**
         * The read order must match writeToParcel field for field, because a Parcel keeps no
         * names; a field added in one place must be added at the same position in the other.
         */
        public static final Creator<NewsflashComment> CREATOR = new Creator<NewsflashComment>() {
            @Override
            public NewsflashComment createFromParcel(Parcel in) {
                // The instance is built empty and its private fields are assigned directly, which
                // the nested class's own creator is allowed to do.
                NewsflashComment comment = new NewsflashComment();
                comment.commentId = in.readString();
                comment.objId = in.readString();
                comment.commentContent = in.readString();
                comment.commentCreateTime = in.readString();
                comment.commentPraiseCount = in.readString();
                // The flag travels as an int: writeToParcel sends 1 or 0, and any nonzero value
                // reads back as true.
                comment.isPraise = in.readInt() != 0;
                comment.commentReplyUser = in.readString();
                comment.commentReplyUserId = in.readString();
                comment.dateWeekTime = in.readString();
                comment.userId = in.readString();
                comment.userLevel = in.readString();
                comment.userName = in.readString();
                comment.userPortraitUrl = in.readString();
                return comment;
            }

            @Override
            public NewsflashComment[] newArray(int size) {
                return new NewsflashComment[size];
            }
        };

        @Override
        public int describeContents() {
            // It returns 0 because nothing written here is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here fixes the read order in CREATOR.
            dest.writeString(commentId);
            dest.writeString(objId);
            dest.writeString(commentContent);
            dest.writeString(commentCreateTime);
            dest.writeString(commentPraiseCount);
            dest.writeInt(isPraise ? 1 : 0);
            dest.writeString(commentReplyUser);
            dest.writeString(commentReplyUserId);
            dest.writeString(dateWeekTime);
            dest.writeString(userId);
            dest.writeString(userLevel);
            dest.writeString(userName);
            dest.writeString(userPortraitUrl);
        }

        public String getCommentId() {
            return commentId;
        }

        public String getObjId() {
            return objId;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public String getCommentCreateTime() {
            return commentCreateTime;
        }

        public String getCommentPraiseCount() {
            return commentPraiseCount;
        }

        public boolean getIsPraise() {
            return isPraise;
        }

        public void setIsPraise(boolean isPraise) {
            this.isPraise = isPraise;
        }

        /**
         * The praise count is a String, so any change after a like is computed by the caller and
         * stored back as text.
         */
        public void setCommentPraiseCount(String commentPraiseCount) {
            this.commentPraiseCount = commentPraiseCount;
        }

        public String getCommentReplyUser() {
            return commentReplyUser;
        }

        public String getCommentReplyUserId() {
            return commentReplyUserId;
        }

        public String getDateWeekTime() {
            return dateWeekTime;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserLevel() {
            return userLevel;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPortraitUrl() {
            return userPortraitUrl;
        }
    }

    /**
     * It is filled only by deserialization; there is no setter.
     */
    public static class NewsflashImage {
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
