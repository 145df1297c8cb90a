/*
 * Shows the FAQ as an expandable list without group indicators, with GroupClickListener handling
 * group taps. The adapter is rebuilt after each configuration change. The Home action returns to
 * MainActivity.
 */
package com.sollelix.android.internetradio;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ExpandableListView;

import analytics.tracker.AnalyticsTracker;

import com.actionbarsherlock.view.MenuItem;
import com.sollelix.android.internetradio.adapter.FaqAdapter;

public class FAQActivity extends BaseActivity {
	
	private ExpandableListView listView;
	private FaqAdapter adapter;

	private void showFaqList() {
		adapter = new FaqAdapter(this);
		listView.setAdapter(adapter);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A new FaqAdapter reloads its content for the new configuration, such as a locale change.
		showFaqList();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_layout);
		
		setTitle(R.string.com_faq);
		
		listView = (ExpandableListView) findViewById(R.id.faq_list);
		showFaqList();
		
		// A null indicator removes the expand/collapse arrow drawn beside each group.
		listView.setGroupIndicator(null);
		listView.setOnGroupClickListener(new GroupClickListener(this) );
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The screen is tracked on every resume, not just when it is first created.
		AnalyticsTracker.trackActivity(this);
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch ( item.getItemId() ) {
		
		case android.R.id.home:
			stopTuningNoise();
			Intent intent = new Intent(FAQActivity.this, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity and drops the
			// activities above it, instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
						    Intent.FLAG_ACTIVITY_NEW_TASK|
						    Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			handled =true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
}
