/*
 * Empty bodies for all three animation callbacks, so a subclass passed as an AnimationListener
 * overrides only the callback it uses, such as onAnimationEnd.
 */
package com.example.xindaoshopping.util;

import android.view.animation.Animation;

/**
 * An AnimationListener that does nothing, so callers override only what they need.
 */
public class BaseAnimationLister implements Animation.AnimationListener {
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
