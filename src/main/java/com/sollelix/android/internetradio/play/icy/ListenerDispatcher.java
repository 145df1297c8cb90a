/*
 * Keeps MetadataListeners in the order they were added and calls each with an event.
 * IcyInputStream fills it through addListener and dispatches once per parsed tag.
 */
package com.sollelix.android.internetradio.play.icy;

import java.util.ArrayList;

final class ListenerDispatcher {
    ArrayList<MetadataListener> listeners;

    public ListenerDispatcher() {
        this.listeners = new ArrayList<MetadataListener>();
    }

    public final void dispatch(final MetadataEvent e) {
        // The size is read once, so a listener added during dispatch is not called for that event.
        for (int j = this.listeners.size(), i = 0; i < j; ++i) {
            this.listeners.get(i).onMetadata(e);
        }
    }
}
