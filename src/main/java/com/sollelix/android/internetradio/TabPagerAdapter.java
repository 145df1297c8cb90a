package com.sollelix.android.internetradio;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.sollelix.android.internetradio.adapter.SlideCallback;

import java.util.ArrayList;

/**
 * Joins the tab host's tabs to the view pager's pages, one fragment each. getItem gives a page's
 * live fragment; a page that comes into view gets its list's footer state (SlideCallback.close).
 */
final class TabPagerAdapter extends FragmentPagerAdapter implements
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, TabHost.TabContentFactory {

	private final FragmentActivity activity;
	private final TabHost tabHost;
	private final ViewPager viewPager;
	private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	TabPagerAdapter(final FragmentActivity activity, final TabHost tabHost,
			final ViewPager viewPager) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
		this.tabHost = tabHost;
		this.viewPager = viewPager;
		tabHost.setOnTabChangedListener(this);
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
	}

	void addTab(final TabHost.TabSpec spec, final Class<?> fragmentClass, final Bundle args) {
		// The pager shows the content; the tab host gets an empty view.
		spec.setContent(this);
		fragments.add(Fragment.instantiate(activity, fragmentClass.getName(), args));
		notifyDataSetChanged();
		tabHost.addTab(spec);
	}

	@Override
	public Fragment getItem(final int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public View createTabContent(final String tag) {
		return new View(activity);
	}

	@Override
	public void onTabChanged(final String tabId) {
		final int current = tabHost.getCurrentTab();
		// The selected tab's title is white, the others gray.
		final TabWidget tabs = tabHost.getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			((TextView) tabs.getChildTabViewAt(i)).setTextColor(i == current ? Color.WHITE
					: Color.GRAY);
		}
		viewPager.setCurrentItem(current);
	}

	@Override
	public void onPageSelected(final int position) {
		tabHost.setCurrentTab(position);
		((SlideCallback) getItem(position)).close();
	}

	@Override
	public void onPageScrolled(final int position, final float offset, final int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(final int state) {
	}

}
