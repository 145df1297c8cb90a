package com.sollelix.android.internetradio.play.icy;

import java.util.EventListener;

/*
* A listener which is notified when a metadata entry is added to a metadata block in an audio stream
*/
public interface MetadataListener extends EventListener {

    /*
    * This callback is triggered when a new metadata entry is added to a metadata block in the
    * audio stream.
    * @param e A metadata event containing information about which key was added
    * to the metadata block and what the associated value is
    */
    public void onMetadata(MetadataEvent e);
}
