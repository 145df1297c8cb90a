package com.sollelix.android.internetradio.net;

/**
 * Told by ThemeDownloadTask whether the theme archive was downloaded and extracted.
 */
public interface ThemeDownloadListener {
    void onThemeDownloaded(boolean success);
}
