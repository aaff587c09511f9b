/*
 * Reads a group's id, name and answerer count from JSON via fromJson, keeping all three as
 * strings.
 */
package com.jalrevo.moerfinance.core.ask;

import org.json.JSONObject;

/**
 * A group of answerers (e.g. by field) on the answerer tab.
 */
public class AnswererGroup {

    private String groupId;
    private String name;
    private String answererNumber;

    public static AnswererGroup fromJson(JSONObject json) {
        // json must not be null; absent keys leave empty strings, and the count is not parsed as a
        // number.
        AnswererGroup group = new AnswererGroup();
        group.groupId = json.optString("groupId");
        group.name = json.optString("name");
        group.answererNumber = json.optString("answererNumber");
        return group;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getAnswererNumber() {
        return answererNumber;
    }
}
