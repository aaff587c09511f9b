/*
 * Shared constants for the camp and tutorial code: integer state and type codes, string keys,
 * string flags and statuses such as "1" and "0", and URL prefixes. Several string constants hold
 * the same value, so a value that equals one of them also equals the others.
 */
package com.jalrevo.moerfinance.core.camp;

public class CampConstants {
    public final static int STATE_NONE = 0;
    public final static int STATE_ACTIVE = 1;
    public final static String KEY_TUTORIAL_ID = "tutorial_id";
    public final static String KEY_CAMP_ID = "camp_id";
    public final static String KEY_TUTORIAL_WRITER_ID = "tutorial_writer_id";

    public final static String VALUE_TRUE = "1";
    public final static String VALUE_FALSE = "0";
    public final static String BASE_URL = "https://www.demoapp.example/";
    /**
     * Each page URL ends with a query parameter name and "=", so the caller must append the campId
     * or articleId to get a full address.
     */
    public final static String CAMP_INTRODUCTION_URL = "https://www.demoapp.example/campIntroduction_introduction.htm?campId=";
    public final static String CAMP_CONTENT_URL = "https://www.demoapp.example/campIntroduction_content.htm?articleId=";
    public final static String CAMP_INDEX_URL = "https://www.demoapp.example/campIntroduction_index.htm?campId=";

    public final static int TYPE_NONE = 0;

    public final static int TYPE_ONE = 1;

    public final static int TYPE_TWO = 2;

    public final static int FLAG_ON = 1;

    public final static String MAX_LEVEL = "6";

    public final static String STATUS_ENABLED = "1";

    /**
     * STATUS_VISIBLE is defined as STATUS_ENABLED, so changing that one value changes both.
     */
    public final static String STATUS_VISIBLE = STATUS_ENABLED;

    public final static String STATUS_PUBLISHED = "1";

    public final static String STATUS_HIDDEN = "0";

    public final static String STATUS_PENDING = "2";

    public final static String TYPE_PRIMARY = "1";

    public final static String TYPE_SECONDARY = "2";

    public final static String STATUS_DISABLED = "0";

    public final static String ROLE_MEMBER = "1";

    public final static String ROLE_ADMIN = "1";

    public final static String ROLE_GUEST = "0";

    public final static String ROLE_OWNER = "1";

}
