/*
 * Hooks a tabbed host calls when a tab gains or loses focus, and for key presses.
 */
package com.raltevio.checkkorean.activity.fragments;

import android.view.KeyEvent;

public interface TabFragment {
	public void onFocused();
	
	public void onFocusLost();
	
	boolean onKeyDown(int keyCode, KeyEvent event);
}
