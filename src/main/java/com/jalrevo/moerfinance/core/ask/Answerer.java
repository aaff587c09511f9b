/*
 * Holds the profile and pricing of a user who answers questions, and lets it travel between
 * Android components as a Parcelable. The getters and setters fill and read the fields.
 * writeToParcel and the Parcel constructor flatten and rebuild all the fields in one shared order,
 * and CREATOR connects that constructor to the platform. Equality and hashing use answererId
 * alone, so two instances with the same id but different nicknames or prices are equal. The nested
 * AnswerImage is the element type of answerImages.
 */
package com.jalrevo.moerfinance.core.ask;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Answerer implements Parcelable {

    private String answererId; // 回答用的ID
    /**
     * minPrice, maxPrice, askPrice and price are all text, so any numeric comparison between them
     * needs parsing first.
     */
    private String minPrice; // 可设置的最低价格
    private String nickname; // 昵称
    private String fansCount; // 粉丝数
    private String avatarUrl; // 头像Url
    private String answerCountText; // 回答数
    private String praiseCount; // 点赞数
    private String incomeCount; // 收入
    private String portraitUrl; // 头像Url
    private String description; // 个人介绍
    private String askPrice; // 提问价格（服务页设置的价格）
    private String priceType; // 价格类型：0 付费，1 免费
    private String tags; // 选中的标签
    private String maxPrice; // 可设置的最高价格
    /**
     * This is the numeric count beside the text answerCountText; both are parceled, each
     * separately.
     */
    private int answerCount; // 回答数
    private boolean authenticated; // 是否认证
    private boolean expert; // 是否是达人
    /**
     * Each element is written with Parcel.writeList, so it must be a type a Parcel can write;
     * AnswerImage implements Serializable for this.
     */
    private List<AnswerImage> answerImages; // 图片说明
    private boolean favorite; // 是否关注
    private boolean online; // 是否在线
    private String price; // 提问价格
    /**
     * The free-card fields travel through the Parcel with the rest: the two flags are written as
     * single bytes and the count as an int.
     */
    private String vipType;
    private boolean freeCardEnabled;
    private boolean freeCardUsedUp;
    private int freeCardCount;

    public String getFansCount() {
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public String getAnswererId() {
        return answererId;
    }

    public void setAnswererId(String answererId) {
        this.answererId = answererId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getAnswerCountText() {
        return answerCountText;
    }

    public void setAnswerCountText(String answerCountText) {
        this.answerCountText = answerCountText;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getIncomeCount() {
        return incomeCount;
    }

    public void setIncomeCount(String incomeCount) {
        this.incomeCount = incomeCount;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAskPrice() {
        return askPrice;
    }

    public void setAskPrice(String askPrice) {
        this.askPrice = askPrice;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public List<AnswerImage> getAnswerImages() {
        return answerImages;
    }

    public void setAnswerImages(List<AnswerImage> answerImages) {
        this.answerImages = answerImages;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isExpert() {
        return expert;
    }

    public void setExpert(boolean expert) {
        this.expert = expert;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public boolean isFreeCardEnabled() {
        return freeCardEnabled;
    }

    public void setFreeCardEnabled(boolean freeCardEnabled) {
        this.freeCardEnabled = freeCardEnabled;
    }

    public boolean isFreeCardUsedUp() {
        return freeCardUsedUp;
    }

    public void setFreeCardUsedUp(boolean freeCardUsedUp) {
        this.freeCardUsedUp = freeCardUsedUp;
    }

    public int getFreeCardCount() {
        return freeCardCount;
    }

    public void setFreeCardCount(int freeCardCount) {
        this.freeCardCount = freeCardCount;
    }

    /**
     * instanceof admits subclasses, and two answerers whose ids are both null count as equal.
     * Every other field is ignored, so a HashSet holds at most one answerer per id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof Answerer)) return false;

        Answerer answerer = (Answerer) o;

        return answererId != null ? answererId.equals(answerer.answererId) : answerer.answererId == null;
    }

    /**
     * Agrees with equals by hashing only answererId, using 0 for a null id.
     */
    @Override
    public int hashCode() {
        return answererId != null ? answererId.hashCode() : 0;
    }

    /*****************************************************
     * 以下是Parcelable相关的编写
     *****************************************************/

    protected Answerer(Parcel in) {
        // Fields are read in the same order writeToParcel writes them.
        answererId = in.readString();
        nickname = in.readString();
        avatarUrl = in.readString();
        answerCountText = in.readString();
        praiseCount = in.readString();
        fansCount = in.readString();
        incomeCount = in.readString();
        portraitUrl = in.readString();
        description = in.readString();
        askPrice = in.readString();
        priceType = in.readString();
        tags = in.readString();
        // A fresh list is created and then filled by readList, so after unparceling answerImages
        // is a list and not null. The AnswerImage class loader lets the list's serialized elements
        // be resolved.
        answerImages = new ArrayList<>();
        in.readList(answerImages, AnswerImage.class.getClassLoader());
        // Booleans are rebuilt from single bytes, and any nonzero byte means true.
        favorite = in.readByte() != 0;
        online = in.readByte() != 0;
        minPrice = in.readString();
        maxPrice = in.readString();
        answerCount = in.readInt();
        authenticated = in.readByte() != 0;
        expert = in.readByte() != 0;
        price = in.readString();
        vipType = in.readString();
        freeCardEnabled = in.readByte() != 0;
        freeCardUsedUp = in.readByte() != 0;
        freeCardCount = in.readInt();
    }

    /**
     * Leaves every field at its default (null strings and list, false flags, zero counts) until
     * the setters fill it.
     */
    public Answerer() {
    }

    /**
     * Writes in exactly the order the Parcel constructor reads: twelve strings, the image list,
     * two flag bytes, two price strings, an int, two flag bytes, two strings, two flag bytes and
     * an int. A Parcel carries no field names and one misplaced value shifts every later read, so
     * a new field must go at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(answererId);
        dest.writeString(nickname);
        dest.writeString(avatarUrl);
        dest.writeString(answerCountText);
        dest.writeString(praiseCount);
        dest.writeString(fansCount);
        dest.writeString(incomeCount);
        dest.writeString(portraitUrl);
        dest.writeString(description);
        dest.writeString(askPrice);
        dest.writeString(priceType);
        dest.writeString(tags);
        dest.writeList(answerImages);
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeByte((byte) (online ? 1 : 0));
        dest.writeString(minPrice);
        dest.writeString(maxPrice);
        dest.writeInt(answerCount);
        dest.writeByte((byte) (authenticated ? 1 : 0));
        dest.writeByte((byte) (expert ? 1 : 0));
        dest.writeString(price);
        dest.writeString(vipType);
        dest.writeByte((byte) (freeCardEnabled ? 1 : 0));
        dest.writeByte((byte) (freeCardUsedUp ? 1 : 0));
        dest.writeInt(freeCardCount);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform finds this field by the name CREATOR when it rebuilds an Answerer, for example
     * from the Intent extra that startAskActivity sets.
     */
    public static final Creator<Answerer> CREATOR = new Creator<Answerer>() {
        @Override
        public Answerer createFromParcel(Parcel in) {
            return new Answerer(in);
        }

        @Override
        public Answerer[] newArray(int size) {
            return new Answerer[size];
        }
    };

    /**
     * Its four fields are written by Java serialization inside the parceled list rather than by
     * writeToParcel, so they need no place in the field order there.
     */
    public static class AnswerImage implements Serializable {

        private String label;
        private String url;
        private String caption;
        private boolean shared;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public boolean isShared() {
            return shared;
        }

        public void setShared(boolean shared) {
            this.shared = shared;
        }
    }
}
