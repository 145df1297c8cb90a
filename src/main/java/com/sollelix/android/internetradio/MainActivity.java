/*
 * Home screen activity. Favorites are read from ChannelDatabase into a list shared with the
 * adapter and the click listener, and a StreamReader thread fetches each one's song info. The
 * options menu toggles edit mode: drags mark the order as changed, cancel restores a saved copy,
 * and done writes the new order. Category items open ChannelSearchListTabActivity with extras
 * chosen per category, and a SleepTimerHandler drives the countdown and the volume bar.
 */
package com.sollelix.android.internetradio;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sollelix.android.internetradio.adapter.EditableListView;
import com.sollelix.android.internetradio.adapter.FavoriteListAdapter;
import com.sollelix.android.internetradio.alarm.AlarmHelper;
import com.sollelix.android.internetradio.background.StreamReader;
import com.sollelix.android.internetradio.database.AlarmEntity;
import com.sollelix.android.internetradio.database.ChannelDatabase;
import com.sollelix.android.internetradio.database.Favorite;
import com.sollelix.android.internetradio.net.ServiceStateManager;
import com.sollelix.android.internetradio.net.StationUtils;
import com.sollelix.android.internetradio.play.PlayService;

import java.util.ArrayList;

/**
 * The main screen: the favorites with their song info and edit mode, the ways to the channel
 * lists and the settings, and the sleep timer's countdown.
 */
public class MainActivity extends BaseActivity {

	private ChannelDatabase database;
	/**
	 * The same list the adapter shows and FavoriteClickListener indexes by row position. It is
	 * refilled in place, so the adapter's reference stays valid.
	 */
	final ArrayList<Favorite> favorites = new ArrayList<Favorite>();
	/**
	 * The order edit mode started with; cancel puts it back.
	 */
	private ArrayList<Favorite> savedOrder;
	/**
	 * Set by OrderChangeListener on a drag and reset when edit mode starts; done writes the order
	 * to the database only when it is true.
	 */
	boolean orderChanged;
	FavoriteListAdapter adapter;
	EditableListView listView;
	private TextView countdown;
	private Handler handler;

	/**
	 * The sleep timer's messages (see SleepTimerHandler).
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * After a reboot the stored alarms that are on are armed again.
	 */
	public static void handleBoot(Context context) {
		AlarmHelper alarmHelper = new AlarmHelper(context);
		for (AlarmEntity alarm : new ChannelDatabase(context).getAlarms()) {
			if (alarm.enabled) {
				alarmHelper.setAlarm(context, alarm);
			}
		}
	}

	@Override
	protected void setUpActionBar() {
		// the top screen: no Up
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);

		database = new ChannelDatabase(getApplicationContext());
		adapter = new FavoriteListAdapter(this, favorites);
		listView = (EditableListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FavoriteClickListener(this));
		listView.setDragListener(new OrderChangeListener(this));

		countdown = (TextView) findViewById(R.id.main_sleep_countdown);
		SeekBar volume = (SeekBar) findViewById(R.id.main_volume);
		volume.setOnSeekBarChangeListener(new VolumeSeekListener(this));
		handler = new SleepTimerHandler(this, countdown, volume);
	}

	@Override
	protected void onStart() {
		super.onStart();
		showThemeBackground();
		// The countdown is hidden only when no sleep timer runs; otherwise its visibility is left
		// to the handler, which is sent message 1003 on every start.
		if (!ServiceStateManager.getInstance().isSleepTimerRunning()) {
			countdown.setVisibility(View.GONE);
		}
		handler.sendEmptyMessage(1003);
		// Favorites may have been added on another screen.
		if (!listView.isEditable()) {
			// Skipped while editing, because a reload would drop the unsaved drag order and
			// savedOrder would no longer match the list.
			loadFavorites();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// theme 2 has a landscape background of its own
		showThemeBackground();
	}

	private void showThemeBackground() {
		Drawable background = null;
		// Any other theme clears the background by passing null.
		if (getThemeId() == 2) {
			background = StationUtils.loadCachedDrawable("theme2_bg.png", this);
		}
		findViewById(R.id.main_root).setBackgroundDrawable(background);
	}

	/**
	 * Lists the stored favorites and has a StreamReader fetch each one's song info.
	 */
	private void loadFavorites() {
		favorites.clear();
		favorites.addAll(database.getFavorites());
		adapter.notifyDataSetChanged();

		// The readers get a list of their own, so that a reorder does not move their results.
		ArrayList<Favorite> readerList = new ArrayList<Favorite>(favorites);
		for (int i = 0; i < readerList.size(); i++) {
			// Each reader gets the whole snapshot plus its own index i, so n favorites start n
			// threads, one per station.
			StreamReader reader = new StreamReader(this, readerList, null, i);
			reader.setListener(new SongInfoCallback(this));
			new Thread(reader).start();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Edit is shown outside edit mode, and cancel and done inside it; the category and
		// settings items are hidden while editing.
		getSupportMenuInflater().inflate(R.menu.edit_list, menu);
		boolean editing = listView.isEditable();
		menu.findItem(R.id.item_edit).setVisible(!editing);
		menu.findItem(R.id.item_cancel).setVisible(editing);
		menu.findItem(R.id.item_done).setVisible(editing);

		String[] categories = getResources().getStringArray(R.array.radio_select_array);
		for (int i = 0; i < categories.length; i++) {
			// Category items get ids Menu.FIRST + i so that onOptionsItemSelected can recover the
			// array index; for example, the third category has id Menu.FIRST + 2 and opens index
			// 2.
			menu.add(R.id.main_category, Menu.FIRST + i, i, categories[i]).setVisible(!editing);
		}
		menu.add(Menu.NONE, R.id.main_settings, categories.length, R.string.main_settings)
				.setVisible(!editing);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getGroupId() == R.id.main_category) {
			openCategory(item.getItemId() - Menu.FIRST);
			return true;
		}
		switch (item.getItemId()) {
		case R.id.item_edit:
			// A copy of the current order, so that cancel can restore it even after the shared
			// list is changed in place.
			savedOrder = new ArrayList<Favorite>(favorites);
			orderChanged = false;
			listView.setEditable(true);
			break;
		case R.id.item_cancel:
			favorites.clear();
			favorites.addAll(savedOrder);
			listView.setEditable(false);
			break;
		case R.id.item_done:
			if (orderChanged) {
				database.saveFavoriteOrder(favorites);
			}
			listView.setEditable(false);
			break;
		case R.id.main_settings:
			startActivity(new Intent(this, SettingsTabActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
		// Edit, cancel and done all fall through to here, so the menu is rebuilt with the other
		// items' visibility.
		invalidateOptionsMenu();
		return true;
	}

	/**
	 * Opens the channel lists of the index-th radio_select_array category.
	 */
	private void openCategory(int index) {
		String[] categories = getResources().getStringArray(R.array.radio_select_array);
		Intent intent = new Intent(this, ChannelSearchListTabActivity.class);
		// Index 0 lists countries from the database, 1 lists genres, and 2 lists stations fetched
		// as xml at once (listTypeFlag 1). Any other index loads a json directory; for example,
		// index 3 gets the directory url with dataType json.
		switch (index) {
		case 0:
			intent.putExtra("url", "CHANNEL_TYPE_COUNTRY");
			intent.putExtra("dataType", "CHANNEL_TYPE_COUNTRY");
			// Here the title is passed as a string resource id, while the other cases pass the
			// category text.
			intent.putExtra("title", R.string.main_countries);
			break;
		case 1:
			intent.putExtra("dataType", "CHANNEL_TYPE_GENRE");
			intent.putExtra("title", categories[index]);
			break;
		case 2:
			// SHOUTcast's own top list, stations at once
			intent.putExtra("url",
					StationUtils.withApiKey("http://api.shoutcast.com/legacy/Top500?"));
			intent.putExtra("dataType", "xml");
			intent.putExtra("title", categories[index]);
			intent.putExtra("listTypeFlag", 1);
			break;
		default:
			intent.putExtra("url", "http://api.example/directory");
			intent.putExtra("dataType", "json");
			intent.putExtra("title", categories[index]);
		}
		// Every category opens for playing a stream, never for the sleep timer.
		intent.putExtra("radioType", PlayService.TYPE_STREAM);
		intent.putExtra("forPlay", true);
		intent.putExtra("isSleepTimer", false);
		startActivity(intent);
	}
}
