/*
 * Hosts a tabbed screen where action-bar tabs and a swipeable pager stay in step, with each page a
 * TabFragment kept by the pager adapter. onCreate builds the tabs and pager first, then routes the
 * launch intent, which needs both. An "initTab" extra of "grammar" or "dict" selects that tab and
 * hands the "text" extra to its fragment once the fragment is registered; without it, the tab
 * saved in onDestroy is restored. Key presses go to the exit dialog, then the current fragment,
 * then a double-back-to-exit check, and a delayed task may start FastDicService.
 */
package com.raltevio.checkkorean.activity;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.igaworks.IgawCommon;
import com.raltevio.checkkorean.FastDicService;
import com.raltevio.checkkorean.R;
import com.raltevio.checkkorean.activity.fragments.DictionaryTabFragment;
import com.raltevio.checkkorean.activity.fragments.GrammarTabFragment;
import com.raltevio.checkkorean.activity.fragments.SwipeControlViewPager;
import com.raltevio.checkkorean.activity.fragments.TabFragment;
import com.raltevio.checkkorean.domain.DialogProcessor;
import com.raltevio.checkkorean.util.CtxUtil;
import com.raltevio.checkkorean.util.DialogUtil;
import com.raltevio.checkkorean.util.PreferenceUtil;
import com.raltevio.checkkorean.util.StringUtil;

import java.lang.reflect.Method;

public class MainActivity extends FragmentActivity implements TabListener {
	private static final String TAG = "MainActivity";

	public static final String LAST_TAB_KEY = "LastTabKey";

	ActionBar actionBar;
	PagerAdapter pagerAdapter;
	SwipeControlViewPager viewPager;
	CharSequence mTitle;

	boolean donateInstalled = false;
	/**
	 * Static copy of the intent this activity was created with; onNewIntent routes its intent but
	 * does not update this field.
	 */
	public static Intent createIntent;

	public static String GOTO_DIC_ACTION = "com.raltevio.checkkorean.gotodic";

	/**
	 * One handler serves every delayed post here: the start-up task and the fragment lookups that
	 * are retried until the page is registered.
	 */
	private static Handler sHandler = new Handler(); 

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_main);

		// ctx must be set before checkDonateInstalled, which passes it to CtxUtil.
		ctx = this;
		createIntent = getIntent();

		checkDonateInstalled();
		// Fills actionBar and pagerAdapter, which startConditionProcess reads on the next line;
		// swapping these two calls would dereference null fields.
		setupActionBarAndPager();

		startConditionProcess(getIntent());

		// delayedTask runs 1500 ms after onCreate through sHandler, repeating the donate check and
		// possibly starting FastDicService.
		sHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				delayedTask();
			}
		}, 1500);

		// The banner ad loads whatever the donate check found, since that check only decides
		// whether the view is made visible; the emulator is registered as a test device.
		AdView mAdView = (AdView) findViewById(R.id.ad_view);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		mAdView.loadAd(adRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
		CtxUtil.setKeepScreenOn(this);

		// Re-read on every resume, default true, so a change made while this activity was in the
		// background applies on return.
		boolean swipableForGlobal = PreferenceUtil.getBoolean(
				"enable_swipe", true);
		viewPager.setSwipableGlobal(swipableForGlobal);

		IgawCommon.startSession(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		IgawCommon.endSession();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Saves the current page index; startConditionProcess reads it back to reselect that tab
		// when no initTab extra is given.
		PreferenceUtil.setLong(LAST_TAB_KEY, viewPager.getCurrentItem());
	}

	/**
	 * Makes the banner visible only when CtxUtil reports no donate install; any exception leaves
	 * the visibility as the layout set it.
	 */
	private void checkDonateInstalled() {
		try {
			donateInstalled = CtxUtil.donateInstalled(ctx);

			if (!donateInstalled) {
				findViewById(R.id.ad_view).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// nothing to do
		}
	}

	private Context ctx;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.xml.menu, menu);
		return true;

	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		Intent intent = new Intent(getApplicationContext(),
				SettingsActivity.class);
		startActivity(intent);
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		startConditionProcess(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (handleMenuKey(keyCode)) {
		} else {

			TabFragment frag = (TabFragment) pagerAdapter
					.getRegisteredFragment(viewPager.getCurrentItem());
			if (frag == null || !frag.onKeyDown(keyCode, event)) {
				if (keydownHandle(keyCode, event)) {

				} else {
					return super.onKeyDown(keyCode, event);
				}
			}
		}

		return true;
	}
 
	/**
	 * Asks for confirmation before finishing, and cancel does nothing; returns true only for the
	 * menu key.
	 */
	private boolean handleMenuKey(int keyCode) {
		boolean rt = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			DialogUtil.createProcessDialog(this, "", "종료하시겠습니까?",
					new DialogProcessor() {

						@Override
						public void doOk() {
							finish();
						}

						@Override
						public void doCancel() {
						}
					});
			rt = true;
		}
		return rt;
	}

	/**
	 * backKeyClick is written both by the reset thread and by the UI thread, hence volatile.
	 */
	long backKeyClickTime;
	volatile long backKeyClick = 0;

	/**
	 * The first back press records the time, shows a hint and starts a thread that zeroes the
	 * counter after 2000 ms; a second press within 2000 ms finishes. Example: presses at 0 ms and
	 * 1200 ms exit, while presses at 0 ms and 2500 ms do not, because the counter was reset near
	 * 2000 ms and the later press counts as a new first press. Back is always consumed.
	 */
	private boolean keydownHandle(int keyCode, KeyEvent event) {
		boolean rt = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			backKeyClick += 1;
			if (backKeyClick == 1) {
				backKeyClickTime = System.currentTimeMillis();
				Toast t = Toast.makeText(getApplicationContext(),
						R.string.backbutton_to_exit, Toast.LENGTH_SHORT);
				t.setDuration(2000); // 표시 시간 지정
				t.show();

				Thread th = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						backKeyClick = 0;
					}
				});
				th.start();
			} else if (backKeyClick == 2) {
				backKeyClick = 0;
				if ((currentTime - backKeyClickTime) <= 2000) {
					finishApp();
				}
			}
			rt = true;
		}
		return rt;
	}

	private void finishApp() {
		finish();
	}

	protected boolean tabInitialized = false;

	/**
	 * "grammar" selects tab 0, "dict" selects tab 1, and anything else restores the saved tab. The
	 * intent is final so the retried runnables can read its extras later.
	 */
	private void startConditionProcess(final Intent intent) {

		final String initTab = intent.getStringExtra("initTab");
		if ("grammar".equals(initTab)) {
			actionBar.getTabAt(0).select();
			// A 1000 ms delay gives the selected page's fragment time to register before it is
			// looked up; while it is still missing, the lookup is tried again a second later.
			sHandler.postDelayed(new Runnable() { 
				@Override
				public void run() {
					GrammarTabFragment grammarFrag = (GrammarTabFragment) pagerAdapter
							.getRegisteredFragment(0);
					if (grammarFrag == null) {
						if (!isFinishing()) {
							sHandler.postDelayed(this, 1000);
						}
						return;
					}
					grammarFrag.processGrammarIntent(intent
							.getStringExtra("text"));
				}

			}, 1000);

		} else if ("dict".equals(initTab)) {
			actionBar.getTabAt(1).select();
			sHandler.postDelayed(new Runnable() {
				@Override
				public void run() {

					DictionaryTabFragment dicFrag = (DictionaryTabFragment) pagerAdapter
							.getRegisteredFragment(1);
					if (dicFrag == null) {
						if (!isFinishing()) {
							sHandler.postDelayed(this, 1000);
						}
						return;
					}
					String text = intent.getStringExtra("text");
					// A missing "dicId" gives -1, which jumpToDicSearch treats as a text-only
					// search.
					int dicId = intent.getIntExtra("dicId", -1);
					jumpToDicSearch(dicFrag, text, dicId);
				}
			}, 1000);

		} else {
			// Only a non-negative stored index is applied; otherwise the action bar keeps its
			// current tab.
			long tabId = PreferenceUtil.getLong(LAST_TAB_KEY);
			if (tabId >= 0) {
				actionBar.getTabAt((int) tabId).select();
			}
		}
	}

	/**
	 * Picks the overload: dicId >= 0 with non-empty text passes both, dicId >= 0 with empty text
	 * passes only the id, and a negative dicId passes only the text.
	 */
	private void jumpToDicSearch(DictionaryTabFragment dicFrag, String text,
			int dicId) {
		if (dicId >= 0) {
			if (!StringUtil.isEmpty(text)) {
				dicFrag.processSearchIntent(dicId, text);
			} else {
				dicFrag.processSearchIntent(dicId);
			}
		} else {
			dicFrag.processSearchIntent(text);
		}
	}

	public void delayedTask() {
		checkDonateInstalled();

		// Starts the service only when "fast_dic_enabled" is set and the platform is API 14 or
		// later; SettingsActivity starts and stops it on the same key.
		if (PreferenceUtil.getBoolean("fast_dic_enabled")
				&& VersionUtil.isNewerThanICS()) {
			startService(new Intent(this, FastDicService.class));
		}
	}

	private void setupActionBarAndPager() {
		// Embedded tabs are forced by reflection before any tab is built.
		setActionBarHasEmbeddedTabs(true);

		pagerAdapter = new PagerAdapter(getSupportFragmentManager(),
				this.getApplicationContext());

		actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// One tab per adapter page, in page order, so a tab's position equals its page index;
		// addTab may fire onTabSelected while viewPager is still null.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			Tab tab = actionBar.newTab();
			actionBar.addTab(tab.setText(pagerAdapter.getPageTitle(i))
					.setTabListener(this));
		}

		viewPager = (SwipeControlViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(pagerAdapter);

		// A swipe selects the matching tab, which calls onTabSelected and so notifies the
		// fragment; a tab click moves the pager the other way.
		viewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						actionBar.setSelectedNavigationItem(position);
					}
				});
	}

	public SwipeControlViewPager getViewPager() {
		return viewPager;
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) { 
		if (viewPager != null) {
			viewPager.setCurrentItem(tab.getPosition());

			TabFragment frag = (TabFragment) pagerAdapter
					.getRegisteredFragment(viewPager.getCurrentItem());
			if (frag != null) {
				frag.onFocused();
			}
		}
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		if (viewPager != null) {
			TabFragment frag = (TabFragment) pagerAdapter
					.getRegisteredFragment(viewPager.getCurrentItem());
			if (frag != null) {
				frag.onFocusLost();
			}
		}
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {

	}

	/**
	 * getDeclaredMethod finds only methods declared on the action bar's exact class, so when the
	 * method is absent the exception is logged and the tabs keep their default layout.
	 */
	public void setActionBarHasEmbeddedTabs(boolean hasEmbeddedTabs) {
		final ActionBar actionBar = getActionBar();
		try {
			final Method setHasEmbeddedTabsMethod = actionBar.getClass()
					.getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
			setHasEmbeddedTabsMethod.setAccessible(true);
			setHasEmbeddedTabsMethod.invoke(actionBar, hasEmbeddedTabs);
		} catch (final Exception e) {
			Log.e(TAG, "Error ActionBar setHasEmbeddedTabs", e);
		}
	}

	/**
	 * Same reflection approach for setShowHideAnimationEnabled; any failure is only logged.
	 */
	public void setActionBarShowHideAnimationEnabled(boolean enable) {
		final ActionBar actionBar = getActionBar();
		try {
			final Method setShowHideAnimationEnabledMethod = actionBar
					.getClass().getDeclaredMethod(
							"setShowHideAnimationEnabled", boolean.class);
			setShowHideAnimationEnabledMethod.setAccessible(true);
			setShowHideAnimationEnabledMethod.invoke(actionBar, enable);
		} catch (final Exception e) {
			Log.e(TAG, "Error ActionBar setShowHideAnimationEnabled", e);
		}
	}

}
