/*
 * A ListView whose rows can be dragged sideways and then either slid out or snapped back.
 * dispatchTouchEvent finds the row under the finger, feeds a VelocityTracker and decides when a
 * sideways drag starts. onInterceptTouchEvent then takes the events away from the row's children,
 * and onTouchEvent moves the row with scrollTo. On release, a fast fling or a drag of a third of
 * the row width slides the row out; otherwise it returns to 0. A Scroller steps the slide on
 * posted runnables, and RemoveListener gets the direction and position only when the slide ends.
 */
package com.pritetia.Twanbroswer.multiple_widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.Scroller;

//可以左右滑动删除item的ListView
//横向滑动超过宽度的1/3或快速滑动时删除,否则弹回

public class SlideCutListView extends ListView {

	public interface RemoveListener {
		void removeItem(RemoveDirection direction, int position);
	}

	public enum RemoveDirection {
		RIGHT, LEFT;
	}

	/**
	 * Converted to pixels per second in the constructor; at density 2, for example, a fling must
	 * exceed 1200 px/s.
	 */
	private static final int SNAP_VELOCITY = 600; //快速滑动的速度(dp/秒)
	private static final int FRAME_DELAY = 16; //动画每帧间隔(毫秒)

	private RemoveListener mRemoveListener;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int snapVelocity;
	private float downX, downY;
	private int slidePosition = INVALID_POSITION; //滑动的item位置
	private View itemView; //滑动的item
	private boolean isSlide = false; //是否在横向滑动item
	private boolean isAnimating = false;
	private RemoveDirection removeDirection; //为null时弹回

	public SlideCutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		snapVelocity = (int) (SNAP_VELOCITY * context.getResources().getDisplayMetrics().density);
	}

	public void setRemoveListener(RemoveListener removeListener) {
		mRemoveListener = removeListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// 动画进行中不接受新的触摸
			if (isAnimating) {
				// Touches are swallowed while a row animates, so itemView and slidePosition stay
				// fixed until the listener has been called.
				return true;
			}
			isSlide = false;
			downX = event.getX();
			downY = event.getY();
			// This is an adapter position; getChildAt needs the index among the visible children,
			// hence the subtraction of the first visible position.
			slidePosition = pointToPosition((int) downX, (int) downY);
			if (slidePosition == INVALID_POSITION) {
				itemView = null;
				return super.dispatchTouchEvent(event);
			}
			itemView = getChildAt(slidePosition - getFirstVisiblePosition());
			// A tracker left over from an earlier gesture is recycled before a new one is
			// obtained.
			if (velocityTracker != null) {
				velocityTracker.recycle();
			}
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (isAnimating) {
				return true;
			}
			if (velocityTracker != null) {
				velocityTracker.addMovement(event);
			}
			// 横向移动超过touchSlop且列表还没有竖向滚动时开始横向滑动
			if (!isSlide && itemView != null) {
				float dx = Math.abs(event.getX() - downX);
				float dy = Math.abs(event.getY() - downY);
				// For example, with a slop of 16, dx 20 and dy 10 starts a slide, while dx 20 and
				// dy 18 leaves the gesture to list scrolling.
				if (dx > touchSlop && dy < touchSlop) {
					isSlide = true;
				}
			}
			break;
		default:
			// This covers up, cancel and pointer events, which only feed the tracker here;
			// onTouchEvent reads the velocity from it.
			if (isAnimating) {
				return true;
			}
			if (velocityTracker != null) {
				velocityTracker.addMovement(event);
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 横向滑动时从item里的按钮手中拿走事件
		if (isSlide) {
			// Once the list intercepts, its children get ACTION_CANCEL and the later events come
			// to onTouchEvent.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a sideways slide, touches get the normal list scrolling and click handling.
		if (!isSlide || itemView == null) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// 取消列表自己的按下、点击和长按
			MotionEvent cancelEvent = MotionEvent.obtain(ev);
			cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancelEvent);
			cancelEvent.recycle();
			// The row content follows the finger: moving 50 px left gives scrollX 50, and moving
			// right gives a negative scrollX.
			itemView.scrollTo((int) (downX - ev.getX()), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float velocityX = 0;
			if (velocityTracker != null) {
				// A unit of 1000 gives pixels per second, the same unit as snapVelocity.
				velocityTracker.computeCurrentVelocity(1000);
				velocityX = velocityTracker.getXVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
			}
			isSlide = false;
			// A positive velocity means the finger moved right. A cancel skips both fling checks
			// and passes false, so the row always snaps back.
			if (action == MotionEvent.ACTION_UP && velocityX > snapVelocity) {
				scrollRight();
			} else if (action == MotionEvent.ACTION_UP && velocityX < -snapVelocity) {
				scrollLeft();
			} else {
				scrollByDistanceX(action == MotionEvent.ACTION_UP);
			}
			return true;
		default:
			return true;
		}
	}

	//向右滑出
	private void scrollRight() {
		removeDirection = RemoveDirection.RIGHT;
		// The target scrollX is -width. From scrollX -100 on a 600 px row, delta is 600 + (-100) =
		// 500, and scrolling by -500 ends at -600.
		int delta = itemView.getWidth() + itemView.getScrollX();
		startScroll(-delta);
	}

	//向左滑出
	private void scrollLeft() {
		removeDirection = RemoveDirection.LEFT;
		// The target scrollX is width. From scrollX 100 on a 600 px row, delta is 500, which ends
		// at 600.
		int delta = itemView.getWidth() - itemView.getScrollX();
		startScroll(delta);
	}

	//按滑动距离决定删除还是弹回
	private void scrollByDistanceX(boolean canRemove) {
		int scrollX = itemView.getScrollX();
		// For example, a width of 600 gives 200: a release at scrollX 250 slides left, one at -200
		// slides right, and one at 150 snaps back to 0.
		int third = itemView.getWidth() / 3;
		if (canRemove && scrollX >= third) {
			scrollLeft();
		} else if (canRemove && scrollX <= -third) {
			scrollRight();
		} else {
			removeDirection = null;
			startScroll(-scrollX);
		}
	}

	/**
	 * Moves the row by dx in steps posted every FRAME_DELAY ms, then removes it (or, when
	 * snapping back, just stops).
	 */
	private void startScroll(int dx) {
		isAnimating = true;
		// The duration in ms equals the distance in pixels, so a 500 px slide takes 500 ms.
		scroller.startScroll(itemView.getScrollX(), 0, dx, 0, Math.abs(dx));
		post(scrollStep);
	}

	private Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset returns false once the duration has passed, which ends the
			// posted loop.
			if (scroller.computeScrollOffset()) {
				itemView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
				postDelayed(this, FRAME_DELAY);
				return;
			}
			isAnimating = false;
			// 复位,item的view会被列表复用
			itemView.scrollTo(0, 0);
			// The direction is cleared before the callback, so a later snap-back cannot reuse it.
			// slidePosition is the adapter position captured on down.
			if (removeDirection != null && mRemoveListener != null) {
				RemoveDirection direction = removeDirection;
				removeDirection = null;
				mRemoveListener.removeItem(direction, slidePosition);
			}
		}
	};
}
