/*
 * Stores one answer draft per question through the content provider at CONTENT_URI, matching rows
 * by the questionId column. Reads run a query and fillFromCursor maps its first row onto an
 * AnswerContentInReply. Writes build ContentValues with toContentValues and then either update or
 * insert. saveAnswerContent is the method that chooses between update and insert, while the update
 * and delete methods act on every row whose questionId matches. The image map is stored in one
 * text column as key=value pairs joined by ", ".
 */
package com.jalrevo.moerfinance.core.ask;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.jalrevo.moerfinance.ask.questiondetail.AnswerContentInReply;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;

import java.util.HashMap;

public class AnswerContentDao {
    private static final String TAG = "AnswerContentOperationHelper";

    public static final Uri CONTENT_URI = Uri.parse("content://com.caibuluo.app.provider/answerContent");
    private static final String EQUALS_PLACEHOLDER = "questionId = ?";

    /**
     * Returns null when the query gives no cursor or no rows; when several rows share the id, only
     * the first is read. The cursor is closed by try-with-resources.
     */
    public static AnswerContentInReply findByQuestionId(Context context, String questionId) {
        AnswerContentInReply holder = null;
        try (Cursor cursor = context.getContentResolver().query(CONTENT_URI, null, EQUALS_PLACEHOLDER, new String[]{questionId}, null)) {
            if (cursor != null && cursor.moveToNext()) {
                holder = fillFromCursor(cursor, null);
            }
        }
        return holder;
    }

    /**
     * Creates a new holder when none is passed. The column names here must match those written by
     * toContentValues, because getColumnIndex returns -1 for an unknown name and reading index -1
     * fails.
     */
    private static AnswerContentInReply fillFromCursor(Cursor cursor, AnswerContentInReply holder) {
        if (holder == null) {
            holder = new AnswerContentInReply();
        }
        holder.setQuestionId(cursor.getString(cursor.getColumnIndex("questionId")));
        holder.setAnswerContentDetail(cursor.getString(cursor.getColumnIndex("answerContentDetail")));
        // The flag is read as a number, and any nonzero value counts as true.
        holder.setShareToStudio(cursor.getShort(cursor.getColumnIndex("isShareToStudio")) != 0);
        holder.setAnswerContentTextSize(cursor.getInt(cursor.getColumnIndex("answerContentTextSize")));
        String imageFiles = cursor.getString(cursor.getColumnIndex("answerImageFile"));
        try {
            if (!TextUtils.isEmpty(imageFiles)) {
                HashMap<String, String> t = new HashMap<>();
                // Parses the text written by toContentValues: "a=/x.jpg, b=/y.jpg" splits on ", "
                // into two pairs, and each pair splits on "=" into key and value, giving
                // {a=/x.jpg, b=/y.jpg}. A pair without "=" throws, the catch below absorbs it, and
                // the image map on the holder stays unset.
                String[] s = imageFiles.split(", ");
                for (String str : s) {
                    String[] s1 = str.split("=");
                    t.put(s1[0], s1[1]);
                }
                holder.setAnswerImageFiles(t);
            }

        } catch (Exception e) {
        }
        return holder;
    }

    /**
     * Returns the number of rows updated, which is 0 when no row has the holder's questionId.
     */
    public static int updateAnswerContent(Context context, AnswerContentInReply holder) {
        return updateRow(context, toContentValues(holder), holder.getQuestionId());
    }

    private static int updateRow(Context context, ContentValues values, String id) {
        return context.getContentResolver().update(CONTENT_URI, values, EQUALS_PLACEHOLDER, new String[]{id});
    }

    /**
     * Returns the update count when a row already exists and 0 after an insert, so a result of 0
     * alone does not tell the caller whether anything was written. Locking on the class keeps the
     * existence check and the write that follows together for every caller of this method in the
     * process; the update and delete methods take no lock.
     */
    public static int saveAnswerContent(Context context, AnswerContentInReply holder) {
        int i = 0;
        synchronized (AnswerContentDao.class) {
            if (existsByQuestionId(context, holder.getQuestionId())) {
                i = updateAnswerContent(context, holder);
            } else {
                ContentValues values = toContentValues(holder);
                context.getContentResolver().insert(CONTENT_URI, values);
            }
            return i;
        }
    }

    public static void deleteAnswerContent(Context context, AnswerContentInReply holder) {
        deleteByQuestionId(context, holder.getQuestionId());
    }

    public static void deleteByQuestionId(Context context, String questionId) {
        context.getContentResolver().delete(CONTENT_URI, EQUALS_PLACEHOLDER, new String[]{questionId});
    }

    /**
     * Maps the holder to the same column names that fillFromCursor reads back.
     */
    private static ContentValues toContentValues(AnswerContentInReply holder) {
        ContentValues values = new ContentValues();
        values.put("questionId", holder.getQuestionId());
        values.put("answerContentDetail", holder.getAnswerContentDetail());
        values.put("isShareToStudio", holder.isShareToStudio());
        values.put("answerContentTextSize", holder.getAnswerContentTextSize());
        HashMap<String, String> stringStringHashMap = holder.getAnswerImageFiles();
        String str = stringStringHashMap.toString();
        // strip the surrounding braces of the map's text form
        StringBuilder strBuilder = new StringBuilder(str);
        // HashMap.toString gives "{a=/x.jpg, b=/y.jpg}", and deleting the last and then the first
        // character leaves "a=/x.jpg, b=/y.jpg". An empty map gives "{}" and so an empty string,
        // which fillFromCursor skips.
        strBuilder.deleteCharAt(strBuilder.length() - 1);
        strBuilder.deleteCharAt(0);
        String[] s = strBuilder.toString().split(", ");
        for (String s1 : s) {
            Logger.debug(TAG, "toValuesContentValue() called with: s = [" + s1 + "]");
        }
        values.put("answerImageFile", strBuilder.toString());
        return values;
    }

    /**
     * Runs the same query as findByQuestionId but only checks for a first row; a null cursor
     * counts as absent.
     */
    public static boolean existsByQuestionId(Context context, String questionId) {
        boolean exist = false;
        try (Cursor cursor = context.getContentResolver().query(CONTENT_URI, null, EQUALS_PLACEHOLDER, new String[]{questionId}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                exist = true;
            }
        }
        return exist;
    }

    private static boolean parseBoolean(String str, boolean defaultValue) {
        return StringUtils.isEmpty(str) ? defaultValue : Boolean.valueOf(str).booleanValue();
    }
}
