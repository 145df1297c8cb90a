/*
 * Shows a downloaded channel list and can lay a search result list over it. onActivityCreated
 * starts a ChannelListTask whose list reaches onChannelsLoaded and then showResults; a query goes
 * from submitQuery through SearchRequestHandler to startSearch, whose SearchTask answers in
 * onSearchResult. startSearch saves listType, dataType and the current adapter so that refresh()
 * or an empty result can put them back, and searchMode marks that a result list is on screen.
 * onPause and onResume detach and attach both tasks, and setListLoading swaps the progress bar and
 * the list.
 */
package com.sollelix.android.internetradio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import analytics.tracker.AnalyticsTracker;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.sollelix.android.internetradio.adapter.ChannelListAdapter;
import com.sollelix.android.internetradio.adapter.StationListAdapter;
import com.sollelix.android.internetradio.adapter.SlideCallback;
import com.sollelix.android.internetradio.background.ChannelListCallback;
import com.sollelix.android.internetradio.background.ChannelListTask;
import com.sollelix.android.internetradio.background.SearchResultCallback;
import com.sollelix.android.internetradio.background.SearchTask;
import com.sollelix.android.internetradio.database.ChannelDatabase;
import com.sollelix.android.internetradio.logging.DebugLog;
import com.sollelix.android.internetradio.net.CountryUtil;
import com.sollelix.android.internetradio.net.PreferenceStore;

import java.util.LinkedList;
import java.util.List;

/**
 * Lists channels (listType 0 with ChannelListAdapter, 1 with StationListAdapter) and runs
 * searches that swap in a result list. previousListType and previousDataType keep the state to
 * return to.
 */
public class ChannelSearchFragment extends SherlockFragment implements
        SlideCallback, ChannelListCallback, SearchResultCallback {

    /**
     * Constant false, so the dialog's OK button restores the saved list only when the source is a
     * search.
     */
    private final boolean allowDuplicate = false;

    ChannelDatabase database;
    /**
     * Read from the listTypeFlag argument in onCreateView; startSearch forces it to 1.
     */
    int listType;
    /**
     * From the dataType argument; startSearch maps json and xml to xml, onViewCreated shows the
     * banner only for those two, and onChannelsLoaded reorders only for CHANNEL_TYPE_COUNTRY.
     */
    String dataType;
    BaseAdapter adapter;
    /**
     * The adapter that was shown when a search started; refresh() puts it back and clears this
     * field.
     */
    BaseAdapter pendingAdapter;
    /**
     * Saved by startSearch and written back by refresh(), showResults and the OK button of the
     * message dialog.
     */
    int previousListType;
    String previousDataType;
    /**
     * Set in onCreateView; the footer calls check that it is a ChannelSearchListTabActivity before
     * casting.
     */
    SherlockFragmentActivity activity;
    PreferenceStore store;
    boolean forPlay;
    boolean isSleepTimer;
    ListView listView;
    int radioType;
    private View rootView;
    /**
     * True from a non-empty search result until refresh() restores the earlier list.
     */
    private boolean searchMode;
    private boolean enabled = true;
    /**
     * Set to null once onChannelsLoaded delivers, which lets onResume tell a delivered download
     * from one still owed.
     */
    private ChannelListTask downloadTask;
    SearchTask searchTask;
    private ProgressBar progressBar;
    /**
     * True while the list is shown and false while the progress bar is; it starts false.
     */
    private boolean loading;
    private boolean paused;
    /**
     * Must equal the what value SearchRequestHandler checks; submitQuery removes and posts
     * messages with this id.
     */
    private final int searchMessageId = 1;
    private final long searchDelayMillis = 1500L;
    /**
     * Written by submitQuery and read by SearchRequestHandler; searchRequested gates both the
     * too-short toast and the no-result dialog.
     */
    String query = "";
    boolean searchRequested = false;

    /**
     * A Handler built without a looper binds to the thread that constructs the fragment, so
     * requests run there.
     */
    private Handler searchHandler = new SearchRequestHandler(this);

    public ChannelSearchFragment() {
        super();
    }

    private void showMessageDialog(int message, final String source) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
        builder.setMessage(message);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                if (allowDuplicate
                        || "search".equalsIgnoreCase(source)) {
                    listType = previousListType;
                    dataType = previousDataType;
                }
            }
        };
        builder.setPositiveButton(R.string.com_ok, listener);
        builder.show();
    }

    /**
     * Builds the adapter for listType and applies it only when the result has items. For a search,
     * a null or empty result restores the previous list type and data type and returns before the
     * list changes, showing a dialog if a search was requested; a non-empty one sets searchMode.
     * For the channel list, an empty result leaves the new adapter unapplied, shows the no-station
     * dialog and still sets the footer.
     */
    private void showResults(List<?> result, final String source) {
        if (result == null || result.size() <= 0) {
            if ("search".equalsIgnoreCase(source)) {
                listType = previousListType;
                dataType = previousDataType;
                if (searchRequested) {
                    showMessageDialog(R.string.pop_search_no_result, source);
                }
                return;
            }
        } else {
            if ("search".equalsIgnoreCase(source)) {
                searchMode = true;
            }
        }

        if (listType == 0) {
            ChannelListAdapter listAdapter = new ChannelListAdapter(getSherlockActivity(), result,
                    dataType);
            // Only a non-empty list replaces adapter, so refresh() and close() keep working with
            // the last one applied.
            if (result != null && result.size() > 0) {
                adapter = listAdapter;
                listView.setAdapter(listAdapter);
                listView.invalidate();
                // Each applied adapter gets a fresh ChannelItemClickListener bound to this
                // fragment.
                setItemClickListener();
            } else {
                if ("search".equalsIgnoreCase(source)) {
                    listType = previousListType;
                    dataType = previousDataType;
                } else {
                    showMessageDialog(R.string.body_no_station_info, source);

                }
            }

            // Hides the footer board for the type-0 list and shows it for the type-1 list, as
            // close() does.
            if (activity != null
                    && activity instanceof ChannelSearchListTabActivity) {
                ((ChannelSearchListTabActivity) activity)
                        .setFooterAlertVisibility(View.GONE);
            }

        } else if (listType == 1) {
            // The cast needs the host activity to be a BaseActivity.
            StationListAdapter listAdapter = new StationListAdapter((BaseActivity) getSherlockActivity(), result,
                    dataType, false);

            if (result != null && result.size() > 0) {
                adapter = listAdapter;
                listView.setAdapter(listAdapter);
                listView.invalidate();
                setItemClickListener();
            } else {
                if ("search".equalsIgnoreCase(source)) {
                    listType = previousListType;
                    dataType = previousDataType;
                } else {
                    showMessageDialog(R.string.body_no_station_info, source);
                }
            }

            if (activity != null
                    && activity instanceof ChannelSearchListTabActivity) {
                ((ChannelSearchListTabActivity) activity)
                        .setFooterAlertVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * true shows the list and hides the progress bar, false shows the bar and hides the list,
     * fading both if animate is set. A call matching the current state returns at once; since
     * loading starts false, the first call from onActivityCreated with false returns there and the
     * views keep the visibility the layout gave them.
     */
    private void setListLoading(boolean isLoading, boolean animate) {
        // progressBar stays null until onCreateView finds R.id.progress_large, so a call before
        // that fails here.
        if (progressBar == null) {
            throw new IllegalStateException(
                    "Can't be used with a custom content view");
        }
        if (loading == isLoading)
            return;
        loading = isLoading;
        if (isLoading) {
            if (animate) {
                progressBar.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
                listView.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
            }
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                progressBar.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
                listView.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
            }
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    // Switches to the online list and starts a search task for the query.
    boolean startSearch(String searchQuery) {
        // A search over shown results starts from the list they replaced, so that refresh() can
        // still restore it.
        if (searchMode) {
            refresh();
        }
        // Saved before the switch so that refresh(), an empty result or the dialog's OK button can
        // return to this list.
        previousListType = listType;
        previousDataType = dataType;
        // Search results always show in the type-1 station list.
        listType = 1;
        // Both json and xml sources search as xml; any other data type searches under its own
        // name.
        if (dataType.equals("json")
                || dataType.equals("xml")) {
            dataType = "xml";
        }
        Bundle arguments = getArguments();
        String title;
        // getInt gives 0 when "title" is absent or is not an int, so a string title falls to
        // getString.
        int titleResId = arguments.getInt("title");
        if (titleResId > 0) {
            title = getString(titleResId);
        } else {
            title = arguments.getString("title");
        }
        // Keeps the shown list for refresh() to restore once the result list replaces it.
        pendingAdapter = adapter;
        // false shows the progress bar until onSearchResult hides it.
        setListLoading(false, true);
        if (null != searchTask) {
            // An earlier task loses its listener before a new one replaces it, so only the newest
            // task is set to report here.
            searchTask.setListener(null);
        }

        searchTask = new SearchTask(getSherlockActivity(), searchQuery,
                title, dataType);
        DebugLog.debug("SearchChannel", "query=" + searchQuery
                + " ,title=" + title);
        searchTask.setListener(this);

        // From Honeycomb on, AsyncTask.execute runs tasks one at a time on a single thread; the
        // thread pool lets the search run beside the channel download.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            searchTask.execute("");
        } else {
            searchTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
        // Always true; the query length was already checked by SearchRequestHandler.
        return true;
    }

    private void setItemClickListener() {
        listView.setOnItemClickListener(new ChannelItemClickListener(this));
    }

    /**
     * Redraws the rows and sets the footer by listType: hidden for type 0, shown for type 1.
     * Before any adapter has been applied it does nothing.
     */
    @Override
    public final void close() {
        if (adapter == null)
            return;

        adapter.notifyDataSetChanged();
        if (listType == 0) {
            if (activity != null
                    && activity instanceof ChannelSearchListTabActivity) {
                ((ChannelSearchListTabActivity) activity)
                        .setFooterAlertVisibility(View.GONE);
            }
        } else if (listType == 1) {
            if (activity != null
                    && activity instanceof ChannelSearchListTabActivity) {
                ((ChannelSearchListTabActivity) activity)
                        .setFooterAlertVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Moves the device's country to the front of a country list, then shows the list as a plain
     * list source.
     */
    @Override
    public final void onChannelsLoaded(final List<?> listItems) {
        // delivered: onResume has nothing to attach again
        downloadTask = null;
        // true hides the progress bar that has shown since the download started.
        setListLoading(true, true);

        if ("CHANNEL_TYPE_COUNTRY".equals(dataType)) {
            String country = CountryUtil
                    .getCountry(getSherlockActivity()
                            .getApplicationContext());
            try {
                @SuppressWarnings("unchecked") final
                LinkedList<String> itemList = (LinkedList<String>) listItems;
                // A list that is not a LinkedList throws at the cast and keeps its order. Example:
                // with the device's country at index 2, it is removed there and added at index 0,
                // the items at 0 and 1 moving to 1 and 2.
                final int index = itemList.indexOf(country);
                if (index >= 0) {
                    country = itemList.get(index);
                    itemList.remove(index);
                    itemList.addFirst(country);
                }
            } catch (ClassCastException e) {
                // not a linked list of names; keep the order
            }
        }

        showResults(listItems, "list");
    }

    /**
     * Stores the query and posts a search request with no delay; removing pending messages first
     * means only the latest query is handled. The handler runs after this returns, and returning
     * false lets the caller's default handling go on.
     */
    @Override
    public final boolean submitQuery(String query) {
        this.query = query;
        searchRequested = true;
        searchHandler.removeMessages(searchMessageId);
        searchHandler.sendEmptyMessageDelayed(searchMessageId, 0);
        return false;
    }

    /**
     * In search mode with a saved adapter, puts back the list shown before the search (adapter,
     * listType and dataType) and leaves search mode. Either way the current adapter is set on the
     * list again with a new item listener.
     */
    @Override
    public final void refresh() {
        if (searchMode && pendingAdapter != null) {
            adapter = pendingAdapter;
            pendingAdapter = null;
            listType = previousListType;
            dataType = previousDataType;
            searchMode = false;
        }

        listView.setAdapter(adapter);
        setItemClickListener();
        // the footer board follows the restored list type
        close();
    }

    @Override
    public final void onSearchResult(final List<?> listItems) {
        // true hides the progress bar that startSearch showed, before the results are applied.
        setListLoading(true, true);

        showResults(listItems, "search");
    }

    @Override
    public final boolean isShowingResults() {
        return searchMode;
    }

    @Override
    public final void onRadioEvent() {
        // Player callbacks may come from the service's threads: the rows are redrawn on the UI
        // thread, so the playing station's mark follows the player.
        if (listView != null) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Starts the channel download from the url and dataType arguments; its list arrives in
     * onChannelsLoaded.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setListLoading(false, true);

        Bundle bundle = getArguments();
        String dataType = bundle.getString("dataType");
        String url = bundle.getString("url");
        radioType = bundle.getInt("radioType");

        downloadTask = new ChannelListTask(getSherlockActivity(), url,
                dataType);
        downloadTask.setListener(this);

        // Same executor choice as in startSearch, so the download does not wait behind other
        // tasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            downloadTask.execute("");
        } else {
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1001 answered with RESULT_OK closes the host activity with RESULT_OK as
        // well; any other result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Station rows get their layout redone for the new configuration, and the options menu is
        // rebuilt.
        if (adapter != null
                && adapter instanceof StationListAdapter) {
            ((StationListAdapter) adapter).refreshLayout();
        }
        getSherlockActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        database = new ChannelDatabase(getSherlockActivity());
        store = new PreferenceStore(getSherlockActivity());

        // Without this, onOptionsItemSelected would receive no menu events.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // Reads the arguments that decide the list; onViewCreated and onActivityCreated rely on
        // dataType and listView being set here.
        rootView = inflater.inflate(R.layout.channel_search_list_layout, container, false);

        listView = (ListView) rootView.findViewById(android.R.id.list);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_large);

        Bundle bundle = getArguments();
        dataType = bundle.getString("dataType");
        forPlay = bundle.getBoolean("forPlay");
        isSleepTimer = bundle.getBoolean("isSleepTimer");
        listType = bundle.getInt("listTypeFlag");
        activity = getSherlockActivity();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            // The search item only logs a Flurry event and reports the item as handled.
            case R.id.search_option_menu: {
                FlurryAgent.logEvent("Select Search Button");
            }
            break;
            default: {
                if (item.getItemId() == android.R.id.home) {
                    try {
                        getSherlockActivity();
                        BaseActivity.stopTuningNoise();
                    } catch (ClassCastException e) {
                    }
                    Intent intent = new Intent(getSherlockActivity(),
                            MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity and closes
                    // the activities above it, rather than stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    getSherlockActivity().startActivity(intent);
                    getSherlockActivity().finish();
                } else {
                    result = super.onOptionsItemSelected(item);
                }
            }
        }

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // Detached tasks keep running but have no listener while the fragment is paused.
        if (downloadTask != null) {
            downloadTask.setListener(null);
        }
        if (searchTask != null) {
            searchTask.setListener(null);
        }
        // true shows the list at once, without animation.
        setListLoading(true, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // onPause detached the tasks: a download whose result came meanwhile runs again, and a
        // running one is attached again with the progress bar.
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
            // Built from the arguments again, as in onActivityCreated.
            downloadTask = new ChannelListTask(getSherlockActivity(), getArguments().getString("url"),
                    getArguments().getString("dataType"));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                downloadTask.execute("");
            } else {
                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        }
        if (downloadTask != null) {
            downloadTask.setListener(this);
            // false shows the progress bar while the download is still owed.
            setListLoading(false, false);
        }
        if (searchTask != null) {
            searchTask.setListener(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only json and xml sources show the banner and the action bar shadow.
        if (dataType.equals("json")
                || dataType.equals("xml")) {
            ImageView banner = (ImageView) rootView.findViewById(R.id.banner);
            banner.setOnClickListener(new BannerClickListener(this));
            banner.setVisibility(View.VISIBLE);

            ImageView shadow = (ImageView) rootView
                    .findViewById(R.id.actionbar_shadow);
            shadow.setVisibility(View.VISIBLE);
        }
        listView.setDivider(null);
        AnalyticsTracker.trackActivity(getActivity());
    }
}
