/*
 * Listens to an IcyInputStream's metadata. For an event whose source text mentions "title", it
 * stores the entry text as the StreamReader's title and stops the reader's loop.
 */
package com.sollelix.android.internetradio.background;

import com.sollelix.android.internetradio.play.icy.MetadataEvent;
import com.sollelix.android.internetradio.play.icy.MetadataListener;

final class TitleChangeListener implements MetadataListener {

	final StreamReader reader;

	TitleChangeListener(StreamReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onMetadata(MetadataEvent event) {
		if (event.getSource().toString().toLowerCase().contains("title")) {
			// A runtime failure, such as a null entry, leaves both title and running unchanged, so
			// reading continues.
			try {
				reader.title = event.getEntry().toString();
				reader.running = false;
			} catch (RuntimeException e) {
			}
		}
	}
}
