/*
 * Callback through which ChannelListTask hands over its loaded list, which is null when loading
 * failed.
 */
package com.sollelix.android.internetradio.background;

import java.util.List;

public interface ChannelListCallback {
	void onChannelsLoaded(List<?> list);
}
