/*
 * Hosts one ChannelSearchFragment in the content area and adds a collapsible search field to the
 * action bar. onCreate passes the launching intent's extras to the fragment as its arguments and
 * keeps a reference to it. Every radio state callback (stop, pause, play, coded message) goes to
 * that fragment first and then to BaseActivity. Back presses also go to the fragment first. Dialog
 * 65536 is built here and rebuilt after a configuration change whenever dialogShowing is set.
 */
package com.sollelix.android.internetradio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SearchViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SearchView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnActionExpandListener;

@SuppressWarnings("deprecation")
public class ChannelSearchListActivity extends BaseActivity implements OnActionExpandListener {

	/**
	 * Set in onCreate on both the fresh-start and restored paths; the radio callbacks and
	 * onBackPressed dereference it.
	 */
	ChannelSearchFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getIntent().getExtras();

		// getInt returns 0 when "title" is missing or holds a String, so a positive value is used
		// as a string resource id and anything else is read back from the same key as text.
		int title = b.getInt("title");
		if (title > 0) {
			setTitle(title);
		} else {
			setTitle(b.getString("title"));
		}

		FragmentManager fm = getSupportFragmentManager();

		// Only a fresh start adds the fragment; after recreation the manager has already restored
		// it into android.R.id.content, and adding it again would stack a second copy.
		if (fm.findFragmentById(android.R.id.content) == null) {
			// Fragment.instantiate creates the fragment by class name and uses the extras bundle
			// as its arguments.
			fragment = (ChannelSearchFragment) ChannelSearchFragment
					.instantiate(this,
							ChannelSearchFragment.class.getName(), b);
			fm.beginTransaction().add(android.R.id.content, fragment).commit();
		} else {
			// 사용 : 오리엔테이션 바뀌면 이곳이 실행
			Fragment findFragment = fm
					.findFragmentById(android.R.id.content);

			if (findFragment instanceof ChannelSearchFragment) {
				fragment = (ChannelSearchFragment) findFragment;
				// a restored fragment is active and keeps its arguments: they are updated in place
				fragment.getArguments().putAll(b);
			}

		}
	}
	
	
	/**
	 * Each radio callback lets the fragment update its list before BaseActivity handles the event.
	 */
	@Override
    public final void onRadioStop() {
        fragment.onRadioEvent();
        super.onRadioStop();
    }

	@Override
	public final void showCodedMessage(String body, int errorCode) {
		fragment.onRadioEvent();
		super.showCodedMessage(body, errorCode);
	}
	
	@Override
	public final void onPlay() {
		fragment.onRadioEvent();
		super.onPlay();
	}
	
	@Override
	public final void onRadioPause() {
		fragment.onRadioEvent();
		super.onRadioPause();
	}
	
	@Override
	public void onBackPressed() {
		
		// While results are showing, Back refreshes the fragment instead of closing the screen;
		// only a second press leaves.
		if ( fragment.isShowingResults() )
			fragment.refresh();
		else 
		  super.onBackPressed();
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle b) {
		Dialog dialog;
		switch (id) {
		// Records dialogId and dialogShowing so that onConfigurationChanged can rebuild this
		// dialog, then builds the alert with its message formatted with 3.
		case 65536:
			dialogShowing = true;
			dialogId = id;
			String searchText = getString(R.string.pop_search_keyword);
			searchText = String.format(searchText,
					3);

			AlertDialog.Builder builder;
			// The dark holo builder is used only from ICE_CREAM_SANDWICH on; older platforms get
			// the default dialog theme.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
			} else {
				builder = new AlertDialog.Builder(this);
			}
			builder.setMessage(searchText)
					.setPositiveButton(R.string.com_ok,
							new PositiveClickListener(this, id)).setOnCancelListener(new CancelClickListener(this, id));
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id, b);
		}
		return dialog;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (dialogShowing){
			// removeDialog discards the cached dialog, so the following showDialog runs
			// onCreateDialog again with resources for the new configuration.
			removeDialog(dialogId);
			showDialog(dialogId);
        }
	}
	
	private int dialogId;
	/**
	 * Set to true when dialog 65536 is created; while it is true, each configuration change
	 * recreates that dialog.
	 */
	boolean dialogShowing; 


	/**
	 * Tracks whether the search action view is open; the expand and collapse callbacks below
	 * update it.
	 */
	boolean searchExpanded = false;
    View searchView;
    
    
	 @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	com.actionbarsherlock.view.MenuItem searchItem = menu.add(0, R.id.search_option_menu, 1, R.string.com_search);
    	searchItem.setIcon(android.R.drawable.ic_menu_search);
    	searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    	
    	// The action bar's themed context makes the created or inflated view match the action bar
    	// theme rather than the activity theme.
    	Context context = getSupportActionBar().getThemedContext();
    	
    	searchView = SearchViewCompat.newSearchView(context);
    	// SearchViewCompat returns non-null only where a platform SearchView exists; in that case
    	// a platform SearchView is built with a query listener, and otherwise the EditText from
    	// search_layout is used.
    	if (searchView != null)
    	{
    		searchView = new SearchView(this);
    		SearchView view = (SearchView)searchView;
    		view.setOnQueryTextListener(new QueryTextListener(this));
    		view.setQueryHint(getString(R.string.body_search_hint));
    	}
    	else
    	{
    		searchView = LayoutInflater.from(context).inflate(R.layout.search_layout, null);
    		com.actionbarsherlock.app.ActionBar.LayoutParams layout = new com.actionbarsherlock.app.ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    		searchView.setLayoutParams(layout);
    		
    		// The cast requires the root element of search_layout to be an EditText.
    		final EditText editText = (EditText)searchView;
    		editText.setHint(R.string.body_search_hint);
    		// The search IME action makes the keyboard show a search key, and EditorActionListener
    		// receives that key press.
    		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    		editText.setImeActionLabel("Search", EditorInfo.IME_NULL);
    		editText.setOnEditorActionListener(new EditorActionListener(this) );
    	}

    	
    	// Because of SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW, this view appears only while the item is
    	// expanded, and both expand and collapse are reported to this activity.
    	searchItem.setActionView(searchView);
    	searchItem.setOnActionExpandListener(this);
    	
		return true;
    }

	

	@Override
	public boolean onMenuItemActionCollapse(MenuItem arg0) {
		// Returning true lets the collapse go ahead; tuning noise is stopped when the search
		// closes, as it is when it opens.
		stopTuningNoise();
		
		searchExpanded=false;
		 return true;
	}



	@Override
	public boolean onMenuItemActionExpand(MenuItem arg0) {
		stopTuningNoise();
		
		searchExpanded=true;
		return true;
	}

}
