/*
 * Downloads the theme archive from theme2_download_url and shows progress in a horizontal
 * ProgressDialog. It unpacks the archive into private app files and records the theme in
 * PreferenceStore. onPreExecute shows the dialog and sets downloading. The worker then streams the
 * response into tmp.zip in the cache directory, publishing percentages when a length is known, and
 * stops early once downloading is cleared. Each non-directory zip entry is then written under its
 * entry name. The Boolean result goes to the activity's ThemeDownloadListener, and on success
 * is_theme2_downloaded and theme_id 2 are stored.
 */
package com.sollelix.android.internetradio.background;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.sollelix.android.internetradio.R;
import com.sollelix.android.internetradio.net.PreferenceStore;
import com.sollelix.android.internetradio.net.ThemeDownloadListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ThemeDownloadTask extends AsyncTask {

	/**
	 * True from onPreExecute until the task is cancelled or finishes; DownloadCancelListener and
	 * onCancelled clear it too.
	 */
	boolean downloading;
	
	/**
	 * Starts as the activity and is replaced by the application context on the worker thread.
	 * onPostExecute uses whichever it then holds.
	 */
	private Context context;

	private final ThemeDownloadListener callback;

	private ProgressDialog progressDialog;
	
	private final Activity activity;

	public ThemeDownloadTask(Activity activity) {
		this.context = activity;
		this.activity = activity;
		// The activity must implement ThemeDownloadListener, or this cast throws.
		this.callback = (ThemeDownloadListener) activity;
		// The dialog is built when the task is created, and cancelling it cancels the task through
		// DownloadCancelListener.
		progressDialog = new ProgressDialog(this.activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(this.activity.getString(R.string.pop_downloading));
		progressDialog.setOnCancelListener(new DownloadCancelListener(this));
	}

	/**
	 * Any exception from downloading or extracting becomes false; only contexts[0] is used.
	 */
	private Boolean download(Context... contexts) {
		try {
			downloadAndExtract(contexts[0].getApplicationContext());
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Downloads the theme archive into the cache directory and extracts its
	 * files into the application's file storage.
	 * 
	 * @param context context used for the cache directory and the extracted files
	 * @return true once all entries are extracted
	 * @throws IOException
	 */
	private boolean downloadAndExtract(Context context) throws IOException {

		this.context = context;

		File folder = this.context.getCacheDir();
		String absolutePath = folder.getAbsolutePath();
		// The name is fixed, so each run overwrites the previous archive.
		String zipPath = absolutePath + "/" + "tmp.zip";

		int downloaded = 0;
		HttpURLConnection httpConnection = null;
		int totalSize;
		InputStream inputStream = null;

		FileOutputStream outputStream = null;

		try {
			URL urlToDownload = new URL(this.context.getString(R.string.theme2_download_url));

			httpConnection = (HttpURLConnection) urlToDownload.openConnection();
			// Only connecting is limited, to two seconds; no read timeout is set.
			httpConnection.setConnectTimeout(2000);
			httpConnection.connect();

			// Wrapped so that any skip on the response continues until the requested count or end
			// of stream.
			inputStream = new FullSkipInputStream(this, httpConnection.getInputStream());

			// Saving into file
			outputStream = new FileOutputStream(zipPath);

			byte[] buffer = new byte[65536];
			int count;
			// Yields 0 when the header is missing, which turns progress reporting off below.
			totalSize = httpConnection.getHeaderFieldInt("Content-Length", 0);
			
			// read until the stream ends or the download is stopped
			while ((count = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, count);
				downloaded += count;
				// a server may send no length (chunked): no progress is shown then
				if (totalSize > 0) {
					// For example, 3,276,800 of 6,553,600 bytes gives 50. downloaded * 100 is int
					// arithmetic, so the value stays correct only while downloaded is below
					// 21,474,837 bytes.
					publishProgress(new Integer[] { (downloaded * 100) / totalSize });
				}
				// Checked after writing, so the chunk just read is kept. After a stop, the file
				// written so far still goes on to extraction.
				if (!downloading) {
					break;
				}
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (outputStream != null) {
				outputStream.close();
			}
		}
		// Extract
		ZipFile zipFile = new ZipFile(zipPath);
		int BUFFER_SIZE = 65536;
		try {
			for (Enumeration<? extends ZipEntry> items = zipFile.entries(); items.hasMoreElements();) {
				ZipEntry entry = items.nextElement();
				// Entry names must be plain file names, because openFileOutput rejects names that
				// contain a path separator. Such a name ends the task with false.
				if (!entry.isDirectory()) {
					BufferedInputStream is = null;
					BufferedOutputStream dest = null;
					FileOutputStream fos = null;
					try {
						is = new BufferedInputStream(zipFile.getInputStream(entry), BUFFER_SIZE);
						// MODE_PRIVATE replaces any existing file of the same name.
						fos = this.context.openFileOutput(entry.getName(), Context.MODE_PRIVATE);
						dest = new BufferedOutputStream(fos, BUFFER_SIZE);

						int currentByte;
						byte[] data = new byte[BUFFER_SIZE];

						while ((currentByte = is.read(data, 0, BUFFER_SIZE)) != -1) {
							dest.write(data, 0, currentByte);
						}
						dest.flush();
					} finally {
						if (is != null) {
							is.close();
						}
						if (dest != null) {
							dest.close();
						}
						if (fos != null) {
							fos.close();
						}
					}

				}
			}
		} finally {
			zipFile.close();
		}

		return true;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// execute must be given a Context[] array, because the varargs array is cast to that type
		// here.
		return download((Context[]) params);
	}
	
	@Override
	protected final void onCancelled() {
		super.onCancelled();
		// Runs on the UI thread in place of onPostExecute after a cancel; only the flag is reset,
		// and the dialog is left as it is.
		downloading = false;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean status = (Boolean) result;
		if (!isCancelled()) {
			if (callback != null)
				callback.onThemeDownloaded(status);
			// Preferences are written only on success, after the listener has been told.
			if (status) {
				PreferenceStore prefs = new PreferenceStore(context);
				prefs.putBoolean("is_theme2_downloaded", true);
				prefs.putInt("theme_id", 2);
			}
			// Dismissal is skipped when the activity is finishing or the dialog is no longer
			// showing.
			if (!activity.isFinishing() && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		downloading = false;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Must be set before the worker starts; otherwise the copy loop would stop after its first
		// chunk.
		downloading = true;
		progressDialog.show();
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
		// Show Progress
		Integer[] progress = (Integer[]) values;
		// The same guard as on dismissal keeps progress updates off a finishing activity or a
		// closed dialog.
		if (!activity.isFinishing() && progressDialog.isShowing()) {
			progressDialog.setProgress(progress[0]);
		}
	}
			
}
