/*
 * A ViewPager whose swiping can be turned off by two independent flags, one for dictionary input
 * and one global. Touches go to the normal pager handling only while both flags are true.
 * Otherwise the pager neither intercepts nor consumes touches, so its child views get them.
 */
package com.raltevio.checkkorean.activity.fragments;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwipeControlViewPager extends ViewPager {
	
	/**
	 * 	사전검색 글을 쓸때는 스와이프를 제어하기 위한 클래스
	 */
	
	private boolean swipableForDictionary = true;
	/**
	 * The "enable_swipe" setting; the pager swipes only while both flags allow it.
	 */
	private boolean swipableGlobal = true;

	
    public SwipeControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipableForDictionary = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Exceptions from the pager's own touch handling are caught and reported as not handled.
    	try {
	        if (this.swipableForDictionary && swipableGlobal) {
	            return super.onTouchEvent(event);
	        }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return (swipableForDictionary && swipableGlobal) ? super.onInterceptTouchEvent(event) : false;
    }

    public boolean isSwipableGlobal() {
		return swipableGlobal;
	}

	public void setSwipableGlobal(boolean swipableGlobal) {
		this.swipableGlobal = swipableGlobal;
	}

	/**
	 * Reports only the dictionary flag, not the combined state.
	 */
	public boolean isSwipable() {
		return swipableForDictionary;
	}
    
    public void setSwipableForDictionary(boolean swipable) {
    	this.swipableForDictionary = swipable;
    }
}
