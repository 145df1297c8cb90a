/*
 * Callback through which SearchTask hands over its result list, which is null when the search
 * failed.
 */
package com.sollelix.android.internetradio.background;

import java.util.List;

public interface SearchResultCallback {
	void onSearchResult(List<?> list);
}
