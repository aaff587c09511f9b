package com.jalrevo.moerfinance.core.group;

/**
 * How many groups the user created and how many members a group may have.
 */
public class GroupQuota {
    private String createdCount;
    private String memberLimit;

    public String getCreatedCount() {
        return createdCount;
    }

    public void setCreatedCount(String createdCount) {
        this.createdCount = createdCount;
    }

    public String getMemberLimit() {
        return memberLimit;
    }

    public void setMemberLimit(String memberLimit) {
        this.memberLimit = memberLimit;
    }
}
