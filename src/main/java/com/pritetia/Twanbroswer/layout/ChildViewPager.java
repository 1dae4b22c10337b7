/*
 * An inner ViewPager inside scrolling parents that tracks each gesture in dispatchTouchEvent. On
 * down it keeps the start point and stops the parents from intercepting. Once movement passes the
 * touch slop it marks the gesture as a drag, and if that first move is mostly vertical it lets the
 * parents intercept again. A release that never moved past the slop on either axis counts as a tap
 * and calls onSingleTouchListener.
 */
package com.pritetia.Twanbroswer.layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

//嵌套在外层ViewPager中的ViewPager,自己处理横向滑动,点击时回调onSingleTouch

public class ChildViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	public OnSingleTouchListener onSingleTouchListener; //单击监听
	private float downX, downY; //按下的位置
	private boolean isMoved = false; //是否已经拖动
	/**
	 * The distance in pixels a finger may move and still count as a tap, taken from the system's
	 * scaled slop.
	 */
	private int touchSlop;

	public ChildViewPager(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Seen before the pages' buttons get the events, so taps on a page are noticed too. While a
	 * finger is down the parents may not take the events, unless the drag is mainly vertical
	 * (then the scrolling column around the banner gets it).
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ViewParent parent = getParent();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			isMoved = false;
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true); //不让父控件拦截
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			if (dx > touchSlop || dy > touchSlop) {
				// Only the first move past the slop decides this; once isMoved is set, later
				// vertical motion does not hand the gesture back. For example, with a slop of 16,
				// dx 5 and dy 30 releases it to the parent, while dx 30 and dy 5 keeps it here.
				if (!isMoved && dy > dx && parent != null) {
					parent.requestDisallowInterceptTouchEvent(false); //竖向滑动交给父控件
				}
				isMoved = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!isMoved && Math.abs(ev.getX() - downX) <= touchSlop
					&& Math.abs(ev.getY() - downY) <= touchSlop) {
				if (onSingleTouchListener != null) {
					onSingleTouchListener.onSingleTouch(); //单击
				}
			}
			isMoved = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			isMoved = false;
			break;
		default:
			break;
		}
		// Every event still goes on to the normal ViewPager handling, so paging and the page's
		// buttons keep working.
		return super.dispatchTouchEvent(ev);
	}
}
