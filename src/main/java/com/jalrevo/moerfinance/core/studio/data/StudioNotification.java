package com.jalrevo.moerfinance.core.studio.data;

/**
 * A notice of the private studio list: its type (7 subscription, 8 studio room, 9 and 10 renewal),
 * the target it opens (a period id), the group, the text and the time ("yyyy-MM-dd HH:mm:ss").
 * Two notices with the same id are the same notice.
 */
public class StudioNotification {

    private String id;
    private int type;
    private String targetId;
    private String groupId;
    private String content;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StudioNotification) || id == null) {
            return false;
        }
        return id.equals(((StudioNotification) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
