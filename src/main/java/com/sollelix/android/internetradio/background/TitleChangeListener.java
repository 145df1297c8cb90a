package com.sollelix.android.internetradio.background;

import com.sollelix.android.internetradio.play.icy.MetadataEvent;
import com.sollelix.android.internetradio.play.icy.MetadataListener;

final class TitleChangeListener implements MetadataListener {

	final StreamReader reader;

	TitleChangeListener(StreamReader streamreader) {
		reader = streamreader;
	}

	@Override
	public final void onMetadata(MetadataEvent event) {
		if (event.getSource().toString().toLowerCase().contains("title")) {
			String.format("onTitleChanged() tag = %s", new Object[] { event.getEntry() });
			try {
				reader.title = event.getEntry().toString();
				reader.running = false;
			} catch (RuntimeException e) {
			}
		}
	}
}
