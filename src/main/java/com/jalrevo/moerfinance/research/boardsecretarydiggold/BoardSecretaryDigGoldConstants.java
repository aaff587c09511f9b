/*
 * Holds string keys and codes for the board secretary dig-gold screens, including the intent key
 * under which the activity reads its source id.
 */
package com.jalrevo.moerfinance.research.boardsecretarydiggold;

public class BoardSecretaryDigGoldConstants {
    /**
     * intent key
     */
    public static final String SOURCE_ID_KEY = "sourceId";

    public static final String STATUS_ZERO = "0";

    public static final String STATUS_ONE = "1";

    public static final String TYPE_ONE = "1";

    public static final String TYPE_TWO = "2";

    public static final String TYPE_THREE = "3";

    public static final String SECRETARY_URL = "https://www.finance-portal.example/secretary.htm";
}
