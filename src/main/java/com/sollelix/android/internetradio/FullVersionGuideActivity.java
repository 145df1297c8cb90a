/*
 * Hosts a FullVersionFragment in the content area, adding it only on a fresh start so that a
 * fragment restored after recreation is reused. The Home action returns to MainActivity.
 */
package com.sollelix.android.internetradio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.view.MenuItem;

public class FullVersionGuideActivity extends BaseActivity {	
	private Fragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.setting_full_version_guide);
		
		FragmentManager fm = getSupportFragmentManager();

		// After recreation, the fragment manager has already restored the fragment, so adding one
		// again would stack a duplicate.
		if (fm.findFragmentById(android.R.id.content) == null) {
			fragment = new FullVersionFragment();
			fm.beginTransaction().add(android.R.id.content, fragment).commit();
		} else {
			Fragment findFragment = fm.findFragmentById(android.R.id.content);

			if (findFragment instanceof FullVersionFragment) {
				fragment = findFragment;
			}
		}

	
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled;
		switch (item.getItemId()) {
		case android.R.id.home:
			stopTuningNoise();
			Intent intent = new Intent(FullVersionGuideActivity.this, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity and clears the screens
			// above it; finish also removes this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
						Intent.FLAG_ACTIVITY_NEW_TASK|
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			handled=true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		
		return handled;
	}
}
