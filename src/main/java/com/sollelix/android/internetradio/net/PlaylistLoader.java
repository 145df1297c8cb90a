package com.sollelix.android.internetradio.net;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads the online lists: a directory (a JSON array of {"name", "url"} entries, each url a station
 * list) and SHOUTcast-style station lists (stationlist with a tunein base and station elements).
 */
public final class PlaylistLoader {

    public static List<JSONObject> loadJson(String url) throws IOException, JSONException {
        JSONArray entries = new JSONArray(new HttpFetcher().fetch(url));
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < entries.length(); i++) {
            list.add(entries.getJSONObject(i));
        }
        return list;
    }

    /**
     * Station rows: "name", "url" (the station's tune-in playlist: the tunein base, resolved
     * against the list's url, with "?id="), "genre" and "songInfo" (empty until StreamReader reads it).
     */
    public static ArrayList<HashMap<String, String>> loadXml(String url) throws IOException,
            XmlPullParserException {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(new HttpFetcher().fetch(url)));
        String tuneIn = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("tunein")) {
                tuneIn = new URL(new URL(url), parser.getAttributeValue(null, "base")).toString();
            } else if (parser.getName().equals("station") && tuneIn != null) {
                HashMap<String, String> station = new HashMap<String, String>();
                station.put("name", parser.getAttributeValue(null, "name"));
                station.put("url", tuneIn + "?id=" + parser.getAttributeValue(null, "id"));
                String genre = parser.getAttributeValue(null, "genre");
                station.put("genre", genre == null ? "" : genre);
                station.put("songInfo", "");
                list.add(station);
            }
        }
        return list;
    }

    /**
     * The stations of the list whose name holds the query (spaces may come as %20).
     */
    public static ArrayList<HashMap<String, String>> searchXml(String url, String query) throws IOException,
            XmlPullParserException {
        String wanted = query.replace("%20", " ").trim().toLowerCase(Locale.US);
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (HashMap<String, String> station : loadXml(url)) {
            if (station.get("name").toLowerCase(Locale.US).contains(wanted)) {
                list.add(station);
            }
        }
        return list;
    }
}
