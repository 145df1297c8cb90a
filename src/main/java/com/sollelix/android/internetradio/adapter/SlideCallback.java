package com.sollelix.android.internetradio.adapter;

/**
 * isEmpty has no modifier but is public like the rest, as every interface member is.
 */
public interface SlideCallback {
    /** Closes a view extender */
    public void close();

    /** Updates fields of existing view extender */
    public void refresh();

    /**
     * Checks whether search query matches parent view list item's fields.
     * 
     * @param query Search query.
     * @return Whether or not you want the parent view list item to be included
     *         in the filtered ListView.
     */
    public boolean matchesQuery(String query);
    
    /**
     * Checks whether list is empty
     * 
     * @return boolean
     */
    boolean isEmpty();

    /** Redraws the rows after the player started, paused, stopped or failed */
    public void onRadioEvent();
    
}
