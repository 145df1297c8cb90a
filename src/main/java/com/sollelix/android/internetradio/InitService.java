/*
 * Runs startup synchronization on the IntentService worker thread, in four steps. It checks the
 * latest notice index, syncs channels changed since a stored date into ChannelDatabase, downloads
 * the country list after any channel change, and refreshes the top list once it is due.
 * PreferenceStore keeps the state carried between runs: the last seen notice index, the channel
 * sync date and the next top-list due time. Results go to static fields on RadioAlarmApplication.
 * Each network step catches its own failures, so a failed step does not stop the later ones.
 */
package com.sollelix.android.internetradio;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.sollelix.android.internetradio.database.ChannelDatabase;
import com.sollelix.android.internetradio.net.ChannelParser;
import com.sollelix.android.internetradio.net.HttpFetcher;
import com.sollelix.android.internetradio.net.PreferenceStore;
import com.sollelix.android.internetradio.net.TopListParser;

public class InitService extends IntentService {
	
	public InitService() {
	
		// IntentService uses this name for its worker thread.
		super("InitService");
	}

	/**
	 * Streams the response in 1024-byte chunks into the private file "COUNTRY_LIST", replacing its
	 * earlier contents. The finally block closes both streams and disconnects, and any IOException
	 * is passed to the caller.
	 */
	private void downloadCountryList() throws IOException{
		InputStream is=null;
		FileOutputStream fos=null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL("http://s3-ap-northeast-1.amazonaws.com/sample-bucket/country_code/country_code");
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();

			is = conn.getInputStream();

			fos = openFileOutput("COUNTRY_LIST", MODE_PRIVATE );
			int count;
			byte[] b= new byte[1024];
			
			while( (count = is.read(b)) != -1 ) {
				fos.write(b, 0, count);
			}
			
			
		} finally {
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	PreferenceStore prefs;
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		
		// db infos
		ChannelDatabase cdb = new ChannelDatabase(this);
		
		
		
		prefs = new PreferenceStore(InitService.this);
		// This is the highest notice index already recorded, or 0 on first run.
		int storedNoticeIdx = prefs.getInt("notice_is_new", 0);
		
		// check notice
		try {
			HttpFetcher f = new HttpFetcher();
			String url = String.format(
					"http://api.example/channel/notice/latest/"
					+ "%s" + "?%s",
					Locale.getDefault().toString(), RadioAlarmApplication.queryParams);
			String jdata = f.fetch(url);
			JSONObject jobj = new JSONObject(jdata);
			// If the fetch or the parse fails, latestNoticeIdx keeps whatever value it held
			// before.
			RadioAlarmApplication.latestNoticeIdx = jobj.getInt( "noticeIdx");
		} catch(Exception e ) {
			e.printStackTrace();
		}
		
		// For example, with 3 stored and 5 latest, 5 is saved and the flag is set; on the next
		// run, with 5 and 5, the flag is cleared.
		if ( storedNoticeIdx < RadioAlarmApplication.latestNoticeIdx ) {
			prefs.putInt("notice_is_new", RadioAlarmApplication.latestNoticeIdx);
			RadioAlarmApplication.hasNewNotice = true;
		} 
		else
			RadioAlarmApplication.hasNewNotice = false;
		// the settings list's badge stands for the same new notice
		RadioAlarmApplication.newBadge = RadioAlarmApplication.hasNewNotice;
		
		
		String lastUpdated = "2012-11-27T16:00:00";
		String oldLastUpdated = "";
		String searchUrl = "http://api.example/channel/list";
		try {
			HttpFetcher fetcher = new HttpFetcher();
			List<ContentValues> values = new ArrayList<ContentValues>();
			ChannelParser parser = new ChannelParser(getApplicationContext());

			// The stored sync date is sent to the server, and only channels changed after it are
			// requested.
			lastUpdated = prefs.getString(
					"channel_db_last_updated_date",
					"2012-11-27T16:00:00");
			oldLastUpdated = lastUpdated;

			// The "T" between date and time becomes %20, an encoded space, because the date is
			// placed in the URL path.
			lastUpdated = lastUpdated.replace("T", "%20");
			String url = searchUrl + "/" + lastUpdated+ "?" + RadioAlarmApplication.queryParams;

			String data = fetcher.fetch(url);
			JSONObject dataObj = new JSONObject(data);
			values = parser.parse(dataObj);
			// The parser reports the newest update date found in the response; this becomes the
			// next sync point.
			lastUpdated = parser.getLastUpdated();

			
			// The database and the stored date change only when the server's date differs
			// (ignoring case), so an unchanged list causes no write. After a failure the old date
			// stays, and the same range is requested again on the next run.
			if (!oldLastUpdated.equalsIgnoreCase(lastUpdated)) {
				cdb.saveChannels(values);
				prefs.putString(
						"channel_db_last_updated_date",
						lastUpdated);		
				cdb.notifyChannelsUpdated();
				
				// 리모트 국가정보 download, 파일로 저장한다.
				try {
					// A failed country download is ignored, so the channel update that has already
					// been saved is kept.
					downloadCountryList();
				} catch (Exception e) {
				}
			}
		} catch (IOException e) {
			
		} catch (JSONException e) {
		}
		
		
		//////// top100 db(entries) update check///////////////////
		
		Calendar cal = Calendar.getInstance();
		long now = cal.getTimeInMillis();

		// The default of now makes the very first run due, because now <= now.
		long nextUpdate =  prefs.getLong("TOP100_DB_LAST_UPDATED_DATE", now);

		// the stored value is the next due time; update once it has passed
		if (nextUpdate <= now) {
			Log.e("InitService", "update before : " + String.valueOf(now));
			
			HttpFetcher fetcher = new HttpFetcher();
			try {
				String rawData = fetcher.fetch("http://api.example/channel/top?"+RadioAlarmApplication.queryParams);
				JSONObject json = new JSONObject(rawData);
				List<ContentValues> list = TopListParser.parseTopList(json);

			    // The due time moves forward only after a non-empty list is saved successfully;
			    // otherwise the next service start tries again.
			    if ( list.size() > 0 ) {
			        if( cdb.saveTopList(list) ){

			            // The next update is due one calendar day after this run; for example, a
			            // run at 09:00 is next due at 09:00 the following day.
			            cal.add(Calendar.DATE, 1);
			            
			            long longValue = cal.getTimeInMillis();
			            prefs.putLong("TOP100_DB_LAST_UPDATED_DATE", 
			                    longValue);
			            Log.e("InitService", "update after : " + String.valueOf(longValue));
			        }
			    }
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
		}
		
	}

}
