package com.sollelix.android.internetradio.adapter;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sollelix.android.internetradio.BaseActivity;
import com.sollelix.android.internetradio.R;
import com.sollelix.android.internetradio.database.ChannelDatabase;

/**
 * Base of the station lists whose rows slide a drawer open under them. A row tap
 * (ItemClickListener) opens the drawer; a tap on another row closes it first and opens that row
 * when the close animation ends. The animation listeners move viewState through SlideState and
 * block touches while they run; ScrollListener tracks whether the open row is on screen.
 */
public abstract class SlideViewAdapter extends BaseAdapter {
    final BaseActivity activity;
    boolean acceptTouch = true;
    SlideState viewState = SlideState.SV_CLOSED;
    boolean insideView;
    int openedPosition = -1;
    int pendingPosition = -1;
    /** The drawer opened under the last visible row: the list scrolls to it after the animation. */
    boolean pendingOpen;
    int firstVisibleItem;
    /** Each bound row's drawer frame, by position. */
    final SparseArray<FrameLayout> frames = new SparseArray<FrameLayout>();
    final StationDrawerView drawerView;
    ListView listView;
    /** The free build's full-version offer while it is showing. */
    AlertDialog dialog;

    SlideViewAdapter(BaseActivity activity) {
        this.activity = activity;
        drawerView = new StationDrawerView(this);
    }

    /** Slides the drawer open under the row at position, or closes it. */
    final void setOpened(int position, boolean open) {
        Animation animation;
        Animation.AnimationListener listener;
        boolean onScreen;
        if (open) {
            openedPosition = position;
            pendingOpen = listView != null && position >= listView.getLastVisiblePosition();
            if (drawerView.getParent() != null) {
                ((ViewGroup) drawerView.getParent()).removeView(drawerView);
            }
            FrameLayout frame = frames.get(position);
            if (frame != null) {
                frame.addView(drawerView);
            }
            onScreen = frame != null;
            animation = new ScaleAnimation(1f, 1f, 0f, 1f);
            listener = new ExpandAnimationListener(this);
        } else {
            onScreen = insideView;
            animation = new ScaleAnimation(1f, 1f, 1f, 0f);
            listener = new CollapseAnimationListener(this);
        }
        animation.setDuration(200);
        animation.setAnimationListener(listener);
        if (!onScreen) {
            // The row is off screen, where no animation runs: its steps are taken at once.
            listener.onAnimationStart(animation);
            listener.onAnimationEnd(animation);
        } else {
            drawerView.startAnimation(animation);
        }
    }

    // Scrolls the list so that the drawer just opened under the last visible row shows.
    static void finishOpening(SlideViewAdapter adapter) {
        adapter.pendingOpen = false;
        if (adapter.listView != null) {
            adapter.listView.smoothScrollToPosition(adapter.openedPosition);
        }
    }

    // Marks no row open once the closed drawer has been detached.
    static void finishClosing(SlideViewAdapter adapter) {
        adapter.openedPosition = -1;
    }

    // Forgets the answered full-version offer.
    static void clearDialog(SlideViewAdapter adapter) {
        if (adapter.dialog != null) {
            adapter.dialog.dismiss();
            adapter.dialog = null;
        }
    }

    /** Stores the station as a favorite; past the free build's limit the full version is offered. */
    final void addFavorite(String url, String name) {
        Resources res = activity.getResources();
        ChannelDatabase database = new ChannelDatabase(activity);
        if (res.getInteger(R.integer.is_free) == 1
                && database.getFavoriteCount() >= res.getInteger(R.integer.free_favorites_limit)) {
            showFullVersionDialog();
            return;
        }
        boolean added = database.addFavorite(url, name);
        Toast.makeText(activity, added ? R.string.lists_favorite_added : R.string.lists_favorite_exists,
                Toast.LENGTH_SHORT).show();
    }

    final void showFullVersionDialog() {
        String message = activity.getString(R.string.lists_full_version_offer,
                activity.getResources().getInteger(R.integer.free_favorites_limit));
        dialog = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(R.string.com_ok, new ConfirmDialogClickListener(this))
                .setNegativeButton(R.string.lists_get_full_version, new MarketDialogClickListener(this))
                .setOnCancelListener(new DialogCancelListener(this)).create();
        dialog.show();
    }
}
