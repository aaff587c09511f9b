/*
 * Serves the studio subscription, leave message, answer content and message tables of a SQLite
 * database through the ContentProvider interface. A static UriMatcher turns each URI into a code,
 * and each public operation switches on that code to a private helper for one table. Every helper
 * first fetches its MoerDbHelper from getDbHelper, which opens a new one whenever the current
 * UserDataManager token is not in the open database's name. The call method lets clients ask for
 * the helper to be created for a given name, or closed, with that work done on the main thread.
 */
package com.jalrevo.moerfinance.core.db;

import static com.jalrevo.moerfinance.core.db.ProviderColumns.ANSWER_CONTENT;
import static com.jalrevo.moerfinance.core.db.ProviderColumns.AUTHORITY;
import static com.jalrevo.moerfinance.core.db.ProviderColumns.CLOSE;
import static com.jalrevo.moerfinance.core.db.ProviderColumns.CREATE;
import static com.jalrevo.moerfinance.core.db.ProviderColumns.LEAVE_MESSAGE;
import static com.jalrevo.moerfinance.core.db.ProviderColumns.MESSAGE;
import static com.jalrevo.moerfinance.core.db.ProviderColumns.NOT_DISTURB;
import static com.jalrevo.moerfinance.core.db.ProviderColumns.STUDIO;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jalrevo.moerfinance.core.ai.UserDataManager;

public class MoerContentProvider extends ContentProvider {

    /**
     * Volatile because call replaces it on the main thread, while query and write paths, which a
     * ContentProvider may run on binder threads, read and replace it through getDbHelper.
     */
    private volatile MoerDbHelper dbHelper;
    private ContentResolver contentResolver;
    /**
     * Holds whichever database the last operation opened; closeDatabase closes that one.
     */
    private SQLiteDatabase database;
    private static final String TAG = "MoerContentProvider";

    /**
     * Handler on the main looper, used by call to move CREATE and CLOSE work onto the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final UriMatcher URI_MATCHER;
    /**
     * Odd codes name a whole table and even codes the same table with a numeric id appended
     * ("/#"); the message table has only the plain path.
     */
    private static final int STUDIO_CODE = 1;
    private static final int STUDIO_ID_CODE = 2;
    private static final int LEAVE_MESSAGE_CODE = 3;
    private static final int LEAVE_MESSAGE_ID_CODE = 4;
    private static final int ANSWER_CONTENT_CODE = 5;
    private static final int ANSWER_CONTENT_ID_CODE = 6;
    private static final int MESSAGE_CODE = 7;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, STUDIO, STUDIO_CODE);
        URI_MATCHER.addURI(AUTHORITY, STUDIO + "/#", STUDIO_ID_CODE);
        URI_MATCHER.addURI(AUTHORITY, LEAVE_MESSAGE, LEAVE_MESSAGE_CODE);
        URI_MATCHER.addURI(AUTHORITY, LEAVE_MESSAGE + "/#", LEAVE_MESSAGE_ID_CODE);
        URI_MATCHER.addURI(AUTHORITY, ANSWER_CONTENT, ANSWER_CONTENT_CODE);
        URI_MATCHER.addURI(AUTHORITY, ANSWER_CONTENT + "/#", ANSWER_CONTENT_ID_CODE);
        URI_MATCHER.addURI(AUTHORITY, MESSAGE, MESSAGE_CODE);
    }

    /**
     * Only caches the ContentResolver; no database is opened until the first operation or a CREATE
     * call.
     */
    @Override
    public boolean onCreate() {
        contentResolver = getContext().getContentResolver();
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Off the main thread the same call is posted to the main handler, and this invocation
        // goes straight on to super.call, so the caller returns before the helper is created or
        // closed.
        if (Thread.currentThread().equals(mainHandler.getLooper().getThread())) {
            if (CLOSE.equals(method)) {
                closeDbHelper();
            } else if (CREATE.equals(method)
                    && (dbHelper == null
                    || !dbHelper.getDatabaseName().contains(arg))) {
                // CREATE rebuilds only when no helper is open or the open database's name does not
                // contain arg; otherwise the existing helper is kept. contains is a substring
                // test, so arg found anywhere in the current name counts as a match.
                closeDbHelper();
                    dbHelper = new MoerDbHelper(getContext(), arg);
            }
        } else {
            mainHandler.post(() -> call(method, arg, extras));
        }
        // ContentProvider's default call returns null, so clients get no result back from CREATE
        // or CLOSE.
        return super.call(method, arg, extras);
    }

    /**
     * Closes and drops the helper so that the next getDbHelper or CREATE builds a fresh one; does
     * nothing when none is open.
     */
    private void closeDbHelper() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int rowCount = 0;
        int match = URI_MATCHER.match(uri);
        // Only the three table paths insert; id paths, the message path and unknown URIs return 0
        // without touching the database.
        switch (match) {
            case STUDIO_CODE: {
                rowCount = bulkInsertStudio(uri, values);
                break;
            }
            case LEAVE_MESSAGE_CODE: {
                rowCount = bulkInsertLeaveMessage(uri, values);
                break;
            }
            case ANSWER_CONTENT_CODE: {
                rowCount = bulkInsertAnswerContent(uri, values);
                break;
            }
        }
        return rowCount;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        int match = URI_MATCHER.match(uri);
        // Id paths and unknown URIs fall through and return a null cursor. The message case has no
        // break, but it is the last case, so nothing else runs after it.
        switch (match) {
            case STUDIO_CODE: {
                cursor = queryStudio(projection, selection, selectionArgs,
                        sortOrder);
                break;
            }
            case LEAVE_MESSAGE_CODE: {
                cursor = queryLeaveMessage(projection, selection, selectionArgs,
                        sortOrder);
                break;
            }
            case ANSWER_CONTENT_CODE: {
                cursor = queryAnswerContent(projection, selection, selectionArgs,
                        sortOrder);
                break;
            }
            case MESSAGE_CODE: {
                cursor = queryMessage(projection, selection, selectionArgs, sortOrder);
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = URI_MATCHER.match(uri);
        // Each case returns the URI it was given, not one carrying the new row id, so callers
        // cannot learn the id from the result.
        switch (match) {
            case STUDIO_CODE: {
                return insertStudio(uri, values);
            }
            case LEAVE_MESSAGE_CODE: {
                return insertLeaveMessage(uri, values);
            }
            case ANSWER_CONTENT_CODE: {
                return insertAnswerContent(uri, values);
            }
            case MESSAGE_CODE: {
                return insertMessage(uri, values);
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowNum = 0;
        int match = URI_MATCHER.match(uri);
        switch (match) {
            case STUDIO_CODE: {
                rowNum = deleteStudio(uri, selection, selectionArgs);
                break;
            }
            case LEAVE_MESSAGE_CODE: {
                rowNum = deleteLeaveMessage(uri, selection, selectionArgs);
                break;
            }
            case ANSWER_CONTENT_CODE: {
                rowNum = deleteAnswerContent(uri, selection, selectionArgs);
                break;
            }
            // The "/#" paths empty a whole table through the helper's clear methods; the number in
            // the URI is not passed on, and these deletes send no change notification.
            case STUDIO_ID_CODE: {
                rowNum = clearStudios(uri);
                break;
            }
            case LEAVE_MESSAGE_ID_CODE: {
                rowNum = clearLeaveMessages(uri);
                break;
            }
            case ANSWER_CONTENT_ID_CODE: {
                rowNum = clearAnswerContents(uri);
                break;
            }
        }
        return rowNum;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int rowNum = 0;
        int match = URI_MATCHER.match(uri);
        // Only the three table paths update; the message path and id paths return 0.
        switch (match) {
            case STUDIO_CODE: {
                rowNum = updateStudio(uri, values, selection, selectionArgs);
                break;
            }
            case LEAVE_MESSAGE_CODE: {
                rowNum = updateLeaveMessage(uri, values, selection, selectionArgs);
                break;
            }
            case ANSWER_CONTENT_CODE: {
                rowNum = updateAnswerContent(uri, values, selection, selectionArgs);
                break;
            }
        }
        return rowNum;
    }

    /**
     * Requires that some operation has already run, since database is null until then.
     */
    public void closeDatabase() {
        database.close();
    }

    private Cursor queryStudio(String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // The helper is fetched through getDbHelper on every call, so a token change between calls
        // switches the database before this query runs.
        database = getDbHelper()
                .getReadableDatabase();
        Cursor cursor = database.query("studio_subcribe", projection,
                selection, selectionArgs, null, null, sortOrder);
        return cursor;
    }

    private Cursor queryLeaveMessage(String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        database = getDbHelper().getReadableDatabase();
        Cursor cursor = database.query("leave_message", projection,
                selection, selectionArgs, null, null, sortOrder);
        return cursor;
    }

    private Cursor queryAnswerContent(String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        database = getDbHelper().getReadableDatabase();
        Cursor cursor = database.query("answer_content", projection,
                selection, selectionArgs, null, null, sortOrder);
        return cursor;
    }

    private Cursor queryMessage(String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        database = getDbHelper().getReadableDatabase();
        Cursor cursor = database.query("message_info", projection, selection,
                selectionArgs, null, null, sortOrder);
        return cursor;
    }

    private Uri insertStudio(Uri uri, ContentValues values) {
        database = getDbHelper().getWritableDatabase();
        // NOT_DISTURB is the null-column hack: if values is empty, SQLite inserts a row with that
        // column set to NULL instead of failing.
        long rowId = database.insert("studio_subcribe",
                NOT_DISTURB, values);
        // insert returns -1 on failure and row ids start at 1, so only a newly added row triggers
        // the notification.
        if (rowId > 0) {
            notifyUriChanged(uri, null);
        }
        return uri;
    }

    private Uri insertLeaveMessage(Uri uri, ContentValues values) {
        database = getDbHelper().getWritableDatabase();
        long rowId = database.insert("leave_message", NOT_DISTURB, values);
        if (rowId > 0) {
            notifyUriChanged(uri, null);
        }
        return uri;
    }

    private Uri insertAnswerContent(Uri uri, ContentValues values) {
        database = getDbHelper().getWritableDatabase();
        long rowId = database.insert("answer_content", null, values);
        if (rowId > 0) {
            notifyUriChanged(uri, null);
        }
        return uri;
    }

    private Uri insertMessage(Uri uri, ContentValues values) {
        database = getDbHelper().getWritableDatabase();
        // The row id is not checked, and no observer is notified for message rows.
        database.insert("message_info", null, values);
        return uri;
    }

    private int deleteStudio(Uri uri, String selection, String[] selectionArgs) {
        database = getDbHelper().getWritableDatabase();
        int rowNum = database.delete("studio_subcribe", selection, selectionArgs);
        if (rowNum > 0) {
            notifyUriChanged(uri, null);
        }
        return rowNum;
    }

    private int deleteLeaveMessage(Uri uri, String selection, String[] selectionArgs) {
        database = getDbHelper().getWritableDatabase();
        int rowNum = database.delete("leave_message", selection, selectionArgs);
        if (rowNum > 0) {
            notifyUriChanged(uri, null);
        }
        return rowNum;
    }

    private int deleteAnswerContent(Uri uri, String selection, String[] selectionArgs) {
        database = getDbHelper().getWritableDatabase();
        int rowNum = database.delete("answer_content", selection, selectionArgs);
        if (rowNum > 0) {
            notifyUriChanged(uri, null);
        }
        return rowNum;
    }

    private int updateStudio(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        database = getDbHelper().getWritableDatabase();
        int rowNum = database.update("studio_subcribe", values, selection,
                selectionArgs);
        if (rowNum > 0) {
            notifyUriChanged(uri, null);
        }
        return rowNum;
    }

    private int updateLeaveMessage(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        database = getDbHelper().getWritableDatabase();
        int rowNum = database.update("leave_message", values, selection,
                selectionArgs);
        if (rowNum > 0) {
            notifyUriChanged(uri, null);
        }
        return rowNum;
    }

    private int updateAnswerContent(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        database = getDbHelper().getWritableDatabase();
        int rowNum = database.update("answer_content", values, selection,
                selectionArgs);
        if (rowNum > 0) {
            notifyUriChanged(uri, null);
        }
        return rowNum;
    }

    private int bulkInsertStudio(Uri uri, ContentValues[] values) {
        database = getDbHelper().getWritableDatabase();
        int rowId = 0;
        for (ContentValues value : values) {
            // The summed insert results (row ids, or -1 for a failed row) only decide whether to
            // notify. Example: three rows returning 5, 6 and -1 sum to 10, so observers are told
            // and 3 is returned even though one row failed.
            rowId += database.insert("studio_subcribe", NOT_DISTURB, value);
        }
        if (rowId > 0) {
            notifyUriChanged(uri, null);
        }
        return values.length;
    }

    private int bulkInsertLeaveMessage(Uri uri, ContentValues[] values) {
        database = getDbHelper().getWritableDatabase();
        int rowId = 0;
        for (ContentValues value : values) {
            rowId += database.insert("leave_message", NOT_DISTURB, value);
        }
        if (rowId > 0) {
            notifyUriChanged(uri, null);
        }
        return values.length;
    }

    private int bulkInsertAnswerContent(Uri uri, ContentValues[] values) {
        database = getDbHelper().getWritableDatabase();
        int rowId = 0;
        for (ContentValues value : values) {
            // Unlike insertAnswerContent, which passes null, the bulk path uses NOT_DISTURB as the
            // null-column hack for answer_content.
            rowId += database.insert("answer_content", NOT_DISTURB, value);
        }
        if (rowId > 0) {
            notifyUriChanged(uri, null);
        }
        return values.length;
    }

    private int clearStudios(Uri uri) {
        int rowNum = getDbHelper().clearStudioSubscribe();
        return rowNum;
    }

    private int clearLeaveMessages(Uri uri) {
        int rowNum = getDbHelper().clearLeaveMessage();
        return rowNum;
    }

    private int clearAnswerContents(Uri uri) {
        int rowNum = getDbHelper().clearAnswerContent();
        return rowNum;
    }

    private void notifyUriChanged(Uri uri, ContentObserver observer) {
        // Fetched again here if onCreate has not stored a resolver.
        if (contentResolver == null) {
            contentResolver = getContext().getContentResolver();
        }
        // Observers registered on uri are notified; null is passed as the observer, so no observer
        // is excluded from the notification.
        contentResolver.notifyChange(uri, null);
    }

    public MoerDbHelper getDbHelper() {
        // A helper is reused only while its database name contains the current token from
        // UserDataManager. Otherwise the old helper is closed before the new one is built for that
        // token. initToken is called twice, once for the check and once for the constructor.
        if (dbHelper == null || !dbHelper.getDatabaseName().contains(UserDataManager
                .getInstance().initToken(getContext()))) {
            closeDbHelper();
            dbHelper = new MoerDbHelper(getContext(), UserDataManager
                    .getInstance().initToken(getContext()));
        }
        return dbHelper;
    }
}
