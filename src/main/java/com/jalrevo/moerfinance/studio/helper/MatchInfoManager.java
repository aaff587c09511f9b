/*
 * Finds dictionary words in a text and returns a JSON item with the word, id and name for each
 * found word that has a relation entry. Two JSON files in the app files directory are involved: a
 * character trie and a word-to-relation map. They are downloaded through HomeFeedManager at most
 * once per day of month, from 9 o'clock onwards, and read lazily into string caches. init must run
 * first, because it sets the context used for all file access and starts the sync. matchText then
 * walks the text through the trie and collects results into the result field.
 */
package com.jalrevo.moerfinance.studio.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.home.HomeFeedManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.studio.StudioItem;
import com.jalrevo.moerfinance.core.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 用本地词典从文本中匹配关键词。
 */
public class MatchInfoManager {

    private static final String TAG = "MatchUtils";

    private static final String DICTIONARY_FILE = "dictionaries.txt";

    private static final String RELATION_FILE = "relation.txt";

    private static final String UPDATE_TIME_KEY = "matchInfoUpdateTime";

    /**
     * Hour of day from which a sync is allowed.
     */
    private static final int START_HOUR = 9;

    private static MatchInfoManager instance;

    private Context context;

    /**
     * Reset at the start of each matchText call and filled by addMatchedItems through matchWords
     * and loadRelations.
     */
    private JSONArray result;

    /**
     * File contents read once. Nothing in this class clears the two caches, so a later download
     * does not replace them.
     */
    private String dictionaryCache;

    private String relationCache;

    private MatchInfoManager() {
    }

    public static MatchInfoManager getInstance() {
        if (instance == null) {
            synchronized (MatchInfoManager.class) {
                if (instance == null) {
                    instance = new MatchInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * True only when every character is a digit. An empty string also returns true because the
     * loop never runs.
     */
    private static boolean isNumeric(String cs) {

        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isDigit(cs.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Each trie node maps a single character to its child node, and an "isEnd" entry marks that
     * the path so far is a whole word.
     */
    private static Map<String, Map<String, Object>> parseDictionary(String data) {
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        Type type = new TypeToken<Map<String, Object>>() {
        }.getType();
        return gson.fromJson(data, type);
    }

    // 按字符逐个走字典树，收集匹配到的完整词
    private void matchWords(String text, Map<String, Map<String, Object>> dictionary) {
        if(dictionary != null) {
            List<String> matchedKeys = new ArrayList<String>();
            // On a match, i advances. On a miss inside a partial word, i stays put so the same
            // character is tried again from the root; on a miss at the root, i advances.
            // Digit-only words go to the front of the list and others to the end.
            Map node = dictionary;
            StringBuffer word = new StringBuffer();
            int count = 0;
            for (int i = 0; i < text.length(); ) {
                String key = String.valueOf(text.charAt(i));
                node = (Map<String, Object>) node.get(key);
                if (node != null) {
                    word.append(key);
                    if (Boolean.parseBoolean(String.valueOf(node.get("isEnd")))) {
                        count = count + 1;
                        if(isNumeric(word.toString())){
                            matchedKeys.add(0, word.toString());
                        }else {
                            matchedKeys.add(word.toString());
                        }

                        // A node whose only entry is "isEnd" is a leaf, so the longest match has
                        // been found. The count-1 shorter prefixes found on the way are removed.
                        // Example with words "ab" and "abc" in text "abc": the list is
                        // ["ab","abc"] with count 2, so remove(0) leaves ["abc"]. For "12" and
                        // "123" the list is ["123","12"], so remove(1) leaves ["123"].
                        if (node.size() == 1) {
                            if(count > 1){
                                int size = matchedKeys.size();
                                for(int j = 1; j < count; j++){
                                    if(isNumeric(word.toString())){
                                        matchedKeys.remove(1);
                                    }else {
                                        matchedKeys.remove(size - j - 1);
                                    }

                                }
                            }

                            node = dictionary;
                            word = new StringBuffer();
                            count = 0;
                        }
                    }
                    i++;
                } else {
                    node = dictionary;
                    if (word.length() > 0) {
                        word = new StringBuffer();
                        count = 0;
                    } else {
                        i++;
                    }
                }
            }
            loadRelations(matchedKeys);
        }
    }

    private void addMatchedItems(String data, List<String> keys) throws Exception {
        Map<String, Map<String, Object>> relations = parseDictionary(data);
        for (String key : keys) {
            // Keys with no relation, or with no "i" or "n" value, are skipped. A word found twice
            // produces two items.
            if (relations.get(key) != null) {
                Map<String, Object> matchedValues = relations.get(key);
                Object id = matchedValues.get("i");
                Object name = matchedValues.get("n");
                if (id != null && name != null) {
                    result.put(createInfo(key, id.toString(), name.toString()).toJson());
                }
            }
        }
    }

    public JSONArray matchText(String text) {

        result = new JSONArray();

        // Without the dictionary file, the stored day is cleared so shouldUpdate can pass, a
        // download starts, and null is returned. An empty array means nothing matched.
        if (!new File(context.getFilesDir(), DICTIONARY_FILE).exists()) {
            SpManager.getInstance().getDefault().remove(UPDATE_TIME_KEY);
            syncFromServer();
            return null;
        }
        try {
            if (dictionaryCache == null) {
                dictionaryCache = readFile(DICTIONARY_FILE);
            }
            Map<String, Map<String, Object>> dictionary = parseDictionary(dictionaryCache);
            matchWords(text, dictionary);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Returns null in every case. Any exception while reading or parsing relations is printed, and
     * result keeps whatever was added before it.
     */
    private Map<String, Object> loadRelations(List<String> keys) {
        try {
            if (relationCache == null) {
                relationCache = readFile(RELATION_FILE);
            }
            addMatchedItems(this.relationCache, keys);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private StudioItem createInfo(String type, String id, String name) {
        StudioItem item = new StudioItem();
        item.setType(type);
        item.setId(id);
        item.setName(name);
        return item;
    }

    public void init(Context context) {
        this.context = context;
        syncFromServer();
    }

    private void syncFromServer() {
        if (shouldUpdate()) {

            HomeFeedManager.getInstance().fetchLabels(new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, "onSuccess:" + response.data.toString());
                    try {
                        Map<String, String> datas = HomeFeedManager.getInstance().parseLabels(response.data.toString());
                        // The day is stored before the files are written. writeFile swallows its
                        // own errors, so the day counts as synced even if a write fails.
                        SpManager.getInstance().getDefault().putInt(UPDATE_TIME_KEY, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                        writeFile(datas.get("dictionary"), DICTIONARY_FILE);
                        writeFile(datas.get("relations"), RELATION_FILE);
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(e);
                    }
                }

                @Override
                public void onFailure(HttpException e, String errorMsg) {
                    Logger.exception(TAG, "onFailure: " + errorMsg, e);
                }
            });
        }
    }

    private boolean shouldUpdate() {
        int storedDay = SpManager.getInstance().getDefault().getInt(UPDATE_TIME_KEY, 0);
        // Example: the stored value is 0 when no sync has happened yet. At 10:00 on the 5th this
        // returns true; after a successful sync it stores 5 and returns false for the rest of that
        // day. On the 6th it stays false until 9:00.
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) != storedDay &&
                Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= START_HOUR;
    }

    private void writeFile(String content, String file) {
        try {
            FileWriter writer = new FileWriter(new File(context.getFilesDir(), file));
            writer.write(content);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lines are joined without separators. Any error is printed and the content read so far,
     * possibly empty, is returned.
     */
    private String readFile(String file) throws IOException {
        StringBuilder content = new StringBuilder();
        BufferedReader reader;
        String line;
        try {

            reader = new BufferedReader(new FileReader(new File(context.getFilesDir(), file)));
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
            reader.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return content.toString();
    }

}
