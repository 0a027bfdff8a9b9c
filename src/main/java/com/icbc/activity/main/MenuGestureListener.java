/*
 * Turns horizontal flings on the main menu into page flips of MainMenuView.menuFlipper. It keeps
 * clickEnabled in step so a swipe does not also open the item under the finger. Only onDown and
 * onFling act, and every callback returns false.
 */
package com.icbc.activity.main;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.icbc.R;

final class MenuGestureListener implements GestureDetector.OnGestureListener {

	final MainMenuView owner;

	MenuGestureListener(MainMenuView view) {
		owner = view;
	}

	public final boolean onDown(MotionEvent e) {
		owner.clickEnabled = true;
		return false;
	}

	/**
	 * A flip needs more than 80 px of horizontal travel and a horizontal speed above 200; for
	 * example, 120 px leftward at 300 px/s shows the next page with slide-left animations.
	 */
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Animation aEnterNext = AnimationUtils.loadAnimation(owner, R.anim.view_in_from_right);
		Animation aOutNext = AnimationUtils.loadAnimation(owner, R.anim.view_out_to_left);
		Animation aEnterPrevious = AnimationUtils.loadAnimation(owner, R.anim.view_in_from_left);
		Animation aOutPrevious = AnimationUtils.loadAnimation(owner, R.anim.view_out_to_right);
		// With a single page nothing flips, but the indicator is still refreshed below.
		if (owner.menuFlipper.getChildCount() > 1) {
			if (e1.getX() - e2.getX() > 80 && Math.abs(velocityX) > 200) {// 判断是否切换到下一页
				owner.menuFlipper.setInAnimation(aEnterNext);
				owner.menuFlipper.setOutAnimation(aOutNext);
				owner.menuFlipper.showNext();
				owner.clickEnabled = false;
			} else if (e2.getX() - e1.getX() > 80 && Math.abs(velocityX) > 200) {// 判断是否切换到上一页
				owner.menuFlipper.setInAnimation(aEnterPrevious);
				owner.menuFlipper.setOutAnimation(aOutPrevious);	
				owner.menuFlipper.showPrevious();
				owner.clickEnabled = false;
			} else {
				owner.clickEnabled = true;
			}
		}
		owner.updatePageIndicator(owner.menuFlipper.getDisplayedChild());
		return false;
	}

	public final void onLongPress(MotionEvent e) {
	}

	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public final void onShowPress(MotionEvent e) {
	}

	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
