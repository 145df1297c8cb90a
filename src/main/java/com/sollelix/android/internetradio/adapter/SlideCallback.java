package com.sollelix.android.internetradio.adapter;

/**
 * A station list that the screen showing it hands the search and the player's events to.
 */
public interface SlideCallback {
    /** Closes a view extender */
    public void close();

    /** Updates fields of existing view extender */
    public void refresh();

    /**
     * Searches for the query and shows the stations found.
     * 
     * @param query Search query.
     * @return false, so that an editor's default action still runs.
     */
    public boolean submitQuery(String query);
    
    /**
     * Checks whether search results are shown
     * 
     * @return boolean
     */
    boolean isShowingResults();

    /** Redraws the rows after the player started, paused, stopped or failed */
    public void onRadioEvent();
    
}
