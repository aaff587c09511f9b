package com.jalrevo.moerfinance.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MoerDbHelper extends SQLiteOpenHelper {
    /**
     * This string is the table name stored in existing database files; changing it would leave old
     * data in a table the code no longer reads.
     */
    public static final String TABLE_STUDIO_SUBSCRIBE = "studio_subcribe";
    public static final String TABLE_LEAVE_MESSAGE = "leave_message";
    public static final String TABLE_ANSWER_CONTENT = "answer_content";
    public static final String TABLE_MESSAGE_INFO = "message_info";

    private static final String DATABASE_NAME = "chat.db";
    /**
     * Raising this number makes SQLite call onUpgrade with the stored version as oldVersion. Each
     * new step needs a case for the previous version.
     */
    private static final int DATABASE_VERSION = 12;

    public MoerDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public MoerDbHelper(Context context, String userId) {
        // The file name is plain concatenation: userId "42" gives "42chat.db". Each id therefore
        // gets its own database file and its own version tracking.
        super(context, userId + DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // createStudioSubscribeTable also creates leave_message, so a fresh database gets all four
        // tables.
        createStudioSubscribeTable(database);
        createAnswerContentTable(database);
        createMessageInfoTable(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No case ends in break, so control falls through to every later step. For example,
        // oldVersion 5 runs the userType column, the studio table rebuild, the private-message
        // columns, isReply, the presenter and recommend columns, and message_info. A version of 12
        // or above reaches default and does nothing.
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
                createLeaveMessageTable(db);//增加留言数据表
            case 4:
                createAnswerContentTable(db);
            case 5:
                addLeaveMessageUserType(db);//留言表增加用户类型字段
            case 6:
            case 7:
                // Dropping discards every studio row. The recreated table already has the columns
                // added at steps 8 to 10, so those steps find them and add nothing.
                db.execSQL("DROP TABLE studio_subcribe;");
                createStudioSubscribeTable(db);
            case 8:
                addPrivateMessageColumns(db);
            case 9:
                addIsReplyColumn(db);
            case 10:
                addPresenterAndRecommendColumns(db);
            case 11:
                // From version 11 to 12: the message_info table.
                createMessageInfoTable(db);
            default:
                break;
        }
    }

    private void createStudioSubscribeTable(SQLiteDatabase database) {
        // This is the full current schema, including every column the ALTER steps add. Keep the
        // two in line so fresh and upgraded databases end up the same.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_STUDIO_SUBSCRIBE + " (" +
                "studioId  VARCHAR(100) PRIMARY KEY, " +
                "studioShortId  VARCHAR(100), " +
                "portraitUrl VARCHAR(100), " +
                "name VARCHAR(100), " +
                "description VARCHAR(100), " +
                "topic VARCHAR(100), " +
                "announcement VARCHAR(100), " +
                "hostId VARCHAR(100), " +
                "hostName VARCHAR(100), " +
                "hostPortrait VARCHAR(100), " +
                "expire VARCHAR(100), " +
                "expireTime VARCHAR(100), " +
                "mute VARCHAR(100), " +
                "notDisturb VARCHAR(100), " +
                "muteTime VARCHAR(100), " +
                "role VARCHAR(100), " +
                "lastmessageContent VARCHAR(100), " +
                "lastmessageTime LONG, " +
                "lastmessageStatus VARCHAR(100), " +
                "lastMessageType VARCHAR(100), " +
                "subscribe VARCHAR(100), " +
                "draft VARCHAR(100), " +
                "show INTEGER default 0, " +
                "unreadCount INTEGER default 0, " +
                "top INTEGER default 0, " +
                "lastEnterTime VARCHAR(100), " +
                "freeType VARCHAR(100), " +
                "isAt VARCHAR(100), " +
                "showBarrage VARCHAR(100), " +
                "chatType VARCHAR(100) default 1, " +
                "userType VARCHAR(100), " +
                "privateStudio VARCHAR(100), " +
                "recommendedKind VARCHAR(100), " +
                "recommendedTitle VARCHAR(100), " +
                "isPresenter INTEGER default 0, " +
                "isGuest INTEGER default 0, " +
                "isReply INTEGER default 0, " +
                "privateMessageCount INTEGER default 0, " +
                "sendPrivateStudioFlag INTEGER default 1, " +
                "sendPrivateCommunicationFlag INTEGER default 1, " +
                "sendPrivateTime LONG default 0" +
                " )");
        // Creating leave_message here lets onCreate and clearLeaveMessage rely on it existing.
        createLeaveMessageTable(database);
    }

    private void createLeaveMessageTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LEAVE_MESSAGE + "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "userId  VARCHAR(100), " +
                "portraitUrl VARCHAR(100), " +
                "name VARCHAR(100), " +
                "description VARCHAR(100), " +
                "notDisturb VARCHAR(100), " +
                "isBlack VARCHAR(100), " +
                "followMe VARCHAR(100), " +
                "followHim VARCHAR(100), " +
                "lastmessageContent VARCHAR(100), " +
                "lastmessageTime LONG, " +
                "lastmessageStatus VARCHAR(100), " +
                "lastMessageType VARCHAR(100), " +
                "unreadCount INTEGER default 0, " +
                "lastEnterTime VARCHAR(100), " +
                "userType VARCHAR(100)" +
                " )");
    }

    private void createAnswerContentTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ANSWER_CONTENT + "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "questionId  VARCHAR(100), " +
                "answerContentDetail NVARCHAR(4000), " +
                "isShareToStudio SHORT default 1, " +
                "answerContentTextSize INTEGER default 0, " +
                "answerImageFile NVARCHAR(1000) " +
                " )");
    }

    private void createMessageInfoTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE_INFO + "(" +
                "messageId VARCHAR(100) PRIMARY KEY, " +
                "isListened SHORT default 1" +
                " )");
    }

    /**
     * 检查表里是否存在指定字段（任意一个即可）
     *
     * @param db        数据库实例
     * @param tableName 表名
     * @param columns   要检查的字段名
     * @return true 表示已存在至少一个字段
     */
    private boolean hasAnyColumn(SQLiteDatabase db, String tableName, String... columns) {
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String existingColumn = cursor.getString(cursor.getColumnIndex("name"));
                    for (String column : columns) {
                        // Column names match ignoring case, and the first column found ends the
                        // scan with true.
                        if (column.equalsIgnoreCase(existingColumn)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 添加私信相关字段
     *
     * @param db SQLiteDatabase db
     */
    private void addPrivateMessageColumns(SQLiteDatabase db) {
        // This is all or nothing: if any one of the four columns exists, none of the four is
        // added.
        if (!hasAnyColumn(db, TABLE_STUDIO_SUBSCRIBE, "privateMessageCount", "sendPrivateStudioFlag", "sendPrivateCommunicationFlag", "sendPrivateTime")) {
            db.execSQL("ALTER TABLE " + TABLE_STUDIO_SUBSCRIBE + " ADD COLUMN privateMessageCount INTEGER default 0");
            db.execSQL("ALTER TABLE " + TABLE_STUDIO_SUBSCRIBE + " ADD COLUMN sendPrivateStudioFlag INTEGER default 1");
            db.execSQL("ALTER TABLE " + TABLE_STUDIO_SUBSCRIBE + " ADD COLUMN sendPrivateCommunicationFlag INTEGER default 1");
            db.execSQL("ALTER TABLE " + TABLE_STUDIO_SUBSCRIBE + " ADD COLUMN sendPrivateTime LONG default 0");
        }
    }

    /**
     * 添加isReply字段
     *
     * @param db SQLiteDatabase db
     */
    private void addIsReplyColumn(SQLiteDatabase db) {
        if (!hasAnyColumn(db, TABLE_STUDIO_SUBSCRIBE, "isReply")) {
            db.execSQL("ALTER TABLE " + TABLE_STUDIO_SUBSCRIBE + " ADD COLUMN isReply INTEGER default 0");
        }
    }

    /**
     * 添加是否主播或嘉宾字段
     * 添加推荐指定房间和列表的两个字段
     *
     * @param db SQLiteDatabase db
     */
    private void addPresenterAndRecommendColumns(SQLiteDatabase db) {
        // The presenter pair and the recommend pair are checked separately, so each pair can be
        // added without the other.
        if (!hasAnyColumn(db, TABLE_STUDIO_SUBSCRIBE, "isPresenter", "isGuest")) {
            db.execSQL("ALTER TABLE " + TABLE_STUDIO_SUBSCRIBE + " ADD COLUMN isPresenter INTEGER default 0");
            db.execSQL("ALTER TABLE " + TABLE_STUDIO_SUBSCRIBE + " ADD COLUMN isGuest INTEGER default 0");
        }
        // 添加推荐指定房间和列表的两个字段
        if (!hasAnyColumn(db, TABLE_STUDIO_SUBSCRIBE, "recommendedKind", "recommendedTitle")) {
            db.execSQL("ALTER TABLE " + TABLE_STUDIO_SUBSCRIBE + " ADD COLUMN recommendedKind VARCHAR(100)");
            db.execSQL("ALTER TABLE " + TABLE_STUDIO_SUBSCRIBE + " ADD COLUMN recommendedTitle VARCHAR(100)");
        }
    }

    /**
     * 添加留言表的用户类型字段
     *
     * @param db SQLiteDatabase db
     */
    private void addLeaveMessageUserType(SQLiteDatabase db) {
        if (!hasAnyColumn(db, TABLE_LEAVE_MESSAGE, "userType")) {
            db.execSQL("ALTER TABLE " + TABLE_LEAVE_MESSAGE + " ADD COLUMN userType VARCHAR(100)");
        }
    }

    public int clearStudioSubscribe() {
        // DELETE keeps the table, so the create call that follows does nothing unless the table is
        // missing. The return value is always 0, not a row count.
        getWritableDatabase().execSQL("DELETE FROM studio_subcribe;");
        createStudioSubscribeTable(getWritableDatabase());
        return 0;
    }

    public int clearLeaveMessage() {
        getWritableDatabase().execSQL("DELETE FROM leave_message;");
        // createStudioSubscribeTable also runs createLeaveMessageTable, so leave_message is
        // ensured to exist after its rows are deleted.
        createStudioSubscribeTable(getWritableDatabase());
        return 0;
    }

    public int clearAnswerContent() {
        getWritableDatabase().execSQL("DELETE FROM answer_content;");
        // The return value is always 0; the create call only matters if the table is missing.
        createAnswerContentTable(getWritableDatabase());
        return 0;
    }

}
