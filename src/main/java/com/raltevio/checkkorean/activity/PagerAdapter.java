/*
 * Supplies the main screen's three tab pages and their titles, and tracks which page fragments are
 * live. The pager calls instantiateItem and destroyItem as pages come and go, and these two keep
 * registeredFragments in step, so getRegisteredFragment can reach a live page by position.
 */
package com.raltevio.checkkorean.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.raltevio.checkkorean.R;
import com.raltevio.checkkorean.activity.fragments.DictionaryTabFragment;
import com.raltevio.checkkorean.activity.fragments.GrammarTabFragment;
import com.raltevio.checkkorean.activity.fragments.VocabularyTabFragment;

/**
 * The three tab pages: grammar (0), dictionary (1) and vocabulary (2).
 */
public class PagerAdapter extends FragmentPagerAdapter {
	private static final int[] TITLES = { R.string.tab_grammar, R.string.tab_dictionary, R.string.tab_vocabulary };

	private final Context context;
	/**
	 * Maps position to fragment for pages the pager has instantiated and not yet destroyed.
	 */
	private final SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

	public PagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new GrammarTabFragment();
		case 1:
			return new DictionaryTabFragment();
		default:
			// Any position other than 0 or 1 yields the vocabulary page; getCount limits positions
			// to 0 through 2.
			return new VocabularyTabFragment();
		}
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getString(TITLES[position]);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass may return a fragment the FragmentManager already holds instead of a new
		// one from getItem, so the fragment is recorded from here.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		registeredFragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		registeredFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	/**
	 * The live fragment of that page, or null before the pager has made it.
	 */
	public Fragment getRegisteredFragment(int position) {
		return registeredFragments.get(position);
	}
}
