/*
 * Turns a top-list JSON reply into a list of ContentValues, one per channel id, ranked in array
 * order. Any parse failure ends parsing quietly, and whatever was collected so far is returned.
 */
package com.sollelix.android.internetradio.net;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TopList Parser class
 */
public final class TopListParser {

    /**
     * New Top List Parser
     * 
     * @param data JSONObject data for Parsing
     * @return topList List<ContentValues> of parsing JSONData
     */
    public static List<ContentValues> parseTopList(final JSONObject data) {
        List<ContentValues> topList = new ArrayList<ContentValues>();

        try {
            int success = data.getInt("success");
            ContentValues cv = null;
            // Any success value other than 1 yields an empty list. A missing or non-integer field
            // throws a JSONException that is swallowed, so entries added before the error stay in
            // the list.
            if (success == 1) {
                JSONArray channelArray = data.getJSONArray("topList");
                if (channelArray != null) {
                    for (int i = 0; i < channelArray.length(); i++) {
                        cv = new ContentValues();
                        // uid is the one-based rank and cid is the array entry's integer value.
                        // For example, the first entry 42 gives uid 1 and cid 42.
                        cv.put("uid", i + 1);
                        cv.put("cid", channelArray.getInt(i));
                        topList.add(cv);
                    }
                }
            }
        } catch (JSONException e) {
        }

        return topList;
    }

}
