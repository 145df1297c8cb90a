/*
 * Group click handler for the FAQ screen's expandable list. It returns true, so the list's own
 * group handling is skipped and only this toggle runs.
 */
package com.sollelix.android.internetradio;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickListener implements ExpandableListView.OnGroupClickListener {

	final FAQActivity activity;

	GroupClickListener(final FAQActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onGroupClick(final ExpandableListView parent, final View v,
			final int groupPosition, final long id) {
		// A tapped question opens its answer, or closes it when open.
		if (parent.isGroupExpanded(groupPosition)) {
			parent.collapseGroup(groupPosition);
		} else {
			parent.expandGroup(groupPosition);
		}
		return true;
	}

}
