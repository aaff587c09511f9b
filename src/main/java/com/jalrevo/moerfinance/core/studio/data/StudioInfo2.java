package com.jalrevo.moerfinance.core.studio.data;

import java.util.List;

/**
 * A member of a room as group/member describes them: the user, the viewer's role and the
 * studios the member subscribes to (StudioParser.parseGroupMemberData).
 */
public class StudioInfo2 {

    private StudioUser owner;
    private String roleFlag;
    private List<StockGroup> subscriptions;

    public StudioUser getOwner() {
        return owner;
    }

    public void setOwner(StudioUser owner) {
        this.owner = owner;
    }

    public String getRoleFlag() {
        return roleFlag;
    }

    public void setRoleFlag(String roleFlag) {
        this.roleFlag = roleFlag;
    }

    public List<StockGroup> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(List<StockGroup> subscriptions) {
        this.subscriptions = subscriptions;
    }

    /** The member this record is about. */
    public StudioUser getStudioUser() {
        return owner;
    }

    public StudioUser getUser() {
        return owner;
    }

    /** The viewer's role in the room: "1" host, "2" admin. */
    public String getMyRole() {
        return roleFlag;
    }

    public String getStudioRole() {
        return roleFlag;
    }

    /** The studios this member subscribes to. */
    public List<StockGroup> getGroups() {
        return subscriptions;
    }

    public List<StockGroup> getStudioList() {
        return subscriptions;
    }

    public List<StockGroup> getStudios() {
        return subscriptions;
    }
}
