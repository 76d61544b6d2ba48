/*
 * Turns the vertical offsets reported by an AppBarLayout into three states. It calls
 * onStateChanged only when the state differs from the last one seen. An offset of 0 means
 * expanded, a magnitude reaching the total scroll range means collapsed, and anything between
 * means idle.
 */
package com.selroria.mylubancommon.ui.view;

import com.google.android.material.appbar.AppBarLayout;

/**
 * app bar 状态变化监听
 */

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
	/**
	 * 标识 app bar 的状态
	 */

	public enum State {
		EXPANDED, COLLAPSED, IDLE
	}
	/**
	 * Starts as IDLE, so a first partial offset fires no callback, but a first offset of 0 or of
	 * the full range does.
	 */
	private State currentState = State.IDLE;

	@Override
	public final void onOffsetChanged(final AppBarLayout appBarLayout, final int i) {
		if (i == 0) {
			if (currentState != State.EXPANDED) {
				onStateChanged(appBarLayout, i, State.EXPANDED);
			}
			currentState = State.EXPANDED;
		} else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
			if (currentState != State.COLLAPSED) {
				onStateChanged(appBarLayout, i, State.COLLAPSED);
			}
			currentState = State.COLLAPSED;
		} else {
			if (currentState != State.IDLE) {
				onStateChanged(appBarLayout, i, State.IDLE);
			}
			currentState = State.IDLE;
		}
	}

	/**
	 * 状态变化监听回调
	 *
	 * @param appBarLayout {@link AppBarLayout}
	 * @param offset offset
	 * @param state 当前状态
	 */

	public abstract void onStateChanged (AppBarLayout appBarLayout, int offset, State state);
}
