/*
 * Shows a two-tab screen, managed by TabPagerAdapter over a TabHost and ViewPager. The first tab
 * is a ChannelSearchFragment and the second is a ChannelListFragment of top channels, and both
 * receive the launching intent's extras. Radio callbacks and Back presses go only to the fragment
 * of the currently visible page, which currentTabFragment looks up by pager position. Titles come
 * either from a resource id (for the "CHANNEL_TYPE_COUNTRY" url) or from a string. The search menu
 * and dialog 65536 follow the same pattern as the single-list search screen, including rebuilding
 * the dialog after configuration changes.
 */
package com.sollelix.android.internetradio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SearchViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnActionExpandListener;
import com.sollelix.android.internetradio.adapter.SlideCallback;

@SuppressWarnings("deprecation")
public class ChannelSearchListTabActivity extends BaseActivity implements
OnActionExpandListener {

	private TabHost tabHost;
	private ViewPager viewPager;
	private TabPagerAdapter tabsAdapter;
	/**
	 * "url" extra; the value "CHANNEL_TYPE_COUNTRY" switches both the title source and the
	 * top-list size.
	 */
	private String url;
	/**
	 * String title from the extras; it stays null on the country path, where titleRes is used
	 * instead.
	 */
	private String title;
	private int titleRes;
	private TextView tabIndicator;
	private RelativeLayout footerAlert;

	// fragment of the currently selected tab
	final SlideCallback currentTabFragment() {
		return (SlideCallback) tabsAdapter
				.getItem(viewPager.getCurrentItem());
	}
	@Override
	public final void onRadioStop() {
		// Only the visible tab's fragment hears about the radio event; the other tab is not
		// notified.
		currentTabFragment().onRadioEvent();
		super.onRadioStop();
	}

	@Override
	public final void showCodedMessage(String body, int errorCode) {
		currentTabFragment().onRadioEvent();
		super.showCodedMessage(body, errorCode);
	}

	@Override
	public final void onPlay() {
		currentTabFragment().onRadioEvent();
		super.onPlay();
	}

	/**
	 * Lets a tab fragment show or hide the footer board; the argument is a View visibility
	 * constant.
	 */
	public final void setFooterAlertVisibility(int visibility) {
		footerAlert.setVisibility(visibility);
	}

	@Override
	public final void onRadioPause() {
		currentTabFragment().onRadioEvent();
		super.onRadioPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any child activity that returns RESULT_OK closes this screen too, whatever the request
		// code.
		if( resultCode == RESULT_OK) {
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		SlideCallback fragment = currentTabFragment();

		// Back first takes the visible tab out of its results view, and only leaves the screen
		// when it is not showing results.
		if (fragment.isShowingResults()) {
			fragment.refresh();
		} else
			super.onBackPressed();
	}

	boolean dialogShowing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		url = b.getString("url");
		// For a country list, "title" holds a string resource id; otherwise it holds literal text.
		if ( url != null && url.equals( "CHANNEL_TYPE_COUNTRY") ) {
			titleRes = b.getInt("title");
			setTitle(titleRes);
		} else {
			title = b.getString("title");
			setTitle(title);
		}

		setContentView(R.layout.radio_channels_tab);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// The TabHost must be set up before TabPagerAdapter adds tabs to it.
		tabHost.setup();

		viewPager = (ViewPager) findViewById(R.id.pager);

		tabsAdapter = new TabPagerAdapter(this, tabHost, viewPager);
		
		footerAlert = (RelativeLayout)findViewById(R.id.list_footer_alert_board);
		((TextView) findViewById(R.id.board_text)).setText(R.string.body_add_favorite);

		LayoutInflater inflater = LayoutInflater.from(this);
		tabIndicator = (TextView) inflater.inflate(R.layout.tab_indicator, null);
		// A non-null title means the string path was taken; otherwise the resource id from the
		// country path is shown.
		if ( title != null) {
			tabIndicator.setText(title);
		} else {
			tabIndicator.setText(titleRes);
		}

		String dataType = getIntent().getExtras().getString("dataType");
		// For genre and channel-list data, the first tab gets the generic stations header instead
		// of the screen title.
		if ( "CHANNEL_TYPE_GENRE_LIST".equals(dataType) 
				|| "CHANNEL_TYPE_CHANNEL_LIST".equals(dataType) ){
			tabIndicator.setText(R.string.header_radio_stations);
		}
		tabIndicator.setTextColor(Color.WHITE);
		tabsAdapter.addTab(
				tabHost.newTabSpec("channelList").setIndicator(tabIndicator),
				ChannelSearchFragment.class, getIntent().getExtras());
		
		TextView topTabIndicator = (TextView) inflater.inflate(
				R.layout.tab_indicator, null);
		// The top tab's label is formatted with the list size: a country list gives "100" and any
		// other list gives "30".
		int limitCount = 30;
		if ( url != null && url.equals("CHANNEL_TYPE_COUNTRY") )
			limitCount = 100; 
			
		topTabIndicator.setText(getResources().getString(R.string.header_top_100, limitCount));
		topTabIndicator.setTextColor(Color.GRAY);
		tabsAdapter.addTab(tabHost.newTabSpec("Top100")
				.setIndicator(topTabIndicator), ChannelListFragment.class,
				getIntent().getExtras());
		// Rebuilds the options menu now that the tabs exist, so onCreateOptionsMenu runs again.
		invalidateOptionsMenu();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle b) {
		Dialog dialog;
		switch (id) {
		// Records dialogId and dialogShowing so that onConfigurationChanged can recreate this
		// keyword dialog.
		case 65536:
			dialogShowing = true;
			dialogId = id;

			String searchText = getString(R.string.pop_search_keyword);
			searchText = String.format(searchText,
					3);

			AlertDialog.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
			} else {
				builder = new AlertDialog.Builder(this);
			}
			builder.setMessage(searchText)
			.setPositiveButton(R.string.com_ok,
					new PositiveDialogListener(this, id)).setOnCancelListener(new CancelDialogListener(this, id));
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
		// Only the resource-based tab label is reapplied, so it and the footer text are reloaded
		// from resources for the new configuration; a literal title keeps its text.
		if (title == null) {
			tabIndicator.setText(titleRes);
		}
		((TextView) findViewById(R.id.board_text)).setText(R.string.body_add_favorite);
		if (dialogShowing) {
			// removeDialog drops the cached dialog, so showDialog calls onCreateDialog again with
			// the new resources.
			removeDialog(dialogId);
			showDialog(dialogId);
		}
	}



	private int dialogId;
	/**
	 * Whether the search action view is expanded; the expand and collapse callbacks keep it up to
	 * date.
	 */
	boolean searchExpanded = false;
	View searchView;


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		com.actionbarsherlock.view.MenuItem searchItem = menu.add(0, R.id.search_option_menu, 1, R.string.com_search);
		searchItem.setIcon(android.R.drawable.ic_menu_search);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		
		Context context = getSupportActionBar().getThemedContext();
		searchView = SearchViewCompat.newSearchView(context);
		// A non-null compat view means a platform SearchView is available; otherwise the EditText
		// layout with a search IME action is used.
		if (searchView != null)
		{
			searchView = new SearchView(this);
			SearchView view = (SearchView)searchView;
			view.setOnQueryTextListener( new TabQueryTextListener(this));
			view.setQueryHint(getString(R.string.body_search_hint));
		}
		else
		{
			searchView = LayoutInflater.from(context).inflate(R.layout.search_layout, null);
			com.actionbarsherlock.app.ActionBar.LayoutParams layout = new com.actionbarsherlock.app.ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			searchView.setLayoutParams(layout);
			
			// This cast requires search_layout's root element to be an EditText.
			final EditText editText = (EditText)searchView;
			editText.setHint(R.string.body_search_hint);
			editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			editText.setImeActionLabel("Search", EditorInfo.IME_NULL);
			editText.setOnEditorActionListener(new TabEditorActionListener(this) );
		}

		searchItem.setActionView(searchView);
		searchItem.setOnActionExpandListener(this);
		return true;

	}


	@Override
	public boolean onMenuItemActionCollapse(MenuItem arg0) {
		// Tuning noise is stopped whenever the search view opens or closes; returning true lets
		// the action go ahead.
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
