/*
 * Passes stream title tags to the reader's TitleCallback. IcyInputStream uses the tag key as the
 * event source, so any key containing "title" in any case, such as StreamTitle, matches. The
 * entry's toString then yields the value.
 */
package com.sollelix.android.internetradio.play.icy;

final class StreamTitleListener implements MetadataListener {
    final IcyStreamReader reader;

    StreamTitleListener(final IcyStreamReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onMetadata(final MetadataEvent e) {
        if (e.getSource().toString().toLowerCase().contains("title")) {
            // A RuntimeException thrown by the callback is ignored, so it cannot propagate into
            // the stream read loop.
            try {
                if (this.reader.listener != null) {
                    this.reader.listener.onTitleChanged(e.getEntry().toString());
                }
            } catch (final RuntimeException ex) {
            }
        }
    }
}
