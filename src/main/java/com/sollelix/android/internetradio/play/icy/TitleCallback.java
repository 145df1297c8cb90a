package com.sollelix.android.internetradio.play.icy;

/*
* A listener interface which is notified when a ShoutCast or IceCast stream changes its title
*/
public interface TitleCallback {
    /*
     * This callback is triggered when the StreamTitle tag changes in a stream
     * being listened to.
     * @param title A String representation of the stream title tag contents
     */
    public void onTitleChanged(String title);
}
