package com.sollelix.android.internetradio.play.icy;

import java.util.EventObject;

/*
* An event object for representing the insertion of a metadata entry into a metadata
* sequence in an audio stream
*/
public final class MetadataEvent extends EventObject {

    private static final long serialVersionUID = 6762511614064581608L;
    protected MetadataEntry entry;

    /*
     * @param source The source of the metadata event
     * @param entry The metadata entry which was added to the stream
     */
    public MetadataEvent(final Object source, final MetadataEntry entry) {
        // IcyInputStream passes the tag key string as the source, and StreamTitleListener matches
        // on that.
        super(source);
        this.entry = entry;
    }

    /*
     * @return The metadata entry which was added to the stream
     */
    public final MetadataEntry getEntry() {
        // The entry's toString gives the tag's value, which is what listeners forward as the
        // title.
        return this.entry;
    }
}
