/*
 * Detects the soft keyboard showing or hiding by watching each registered activity's visible
 * window height through a global layout listener. A shared singleton keeps, per activity, the
 * listener it added and the last visible height seen. Each layout compares the new height with the
 * stored one and reports only changes above 200 pixels, then stores the new height. For example,
 * stored 1800 and now 1000 calls onKeyboardShow(800), and a later return to 1800 calls
 * onKeyboardHide(800). unregisterListener removes the listener and both stored entries.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

import androidx.collection.ArrayMap;

public class SoftKeyboardHelper {
	
	/**
	 * Callbacks receive the change in visible height in pixels, not a measured keyboard size.
	 */
	public interface KeyboardChangeListener {
		public void onKeyboardShow(int keyBoardHeight);
		public void onKeyboardHide(int keyBoardHeight);
	}
	
	/**
	 * Double-checked locking; the volatile field makes the created instance visible to other
	 * threads.
	 */
	public static SoftKeyboardHelper getInstance() {
		if (instance == null) {
			synchronized (SoftKeyboardHelper.class) {
				if (instance == null) {
					instance = new SoftKeyboardHelper();
				}
			}
		}
		return instance;
	}
	
	private SoftKeyboardHelper() {}
	
	private static volatile SoftKeyboardHelper instance;

	/**
	 * Keeps the exact listener object added per activity so unregisterListener can remove that
	 * same object.
	 */
	private 	ArrayMap<Activity, OnGlobalLayoutListener> 
					layoutListeners = new ArrayMap<Activity, OnGlobalLayoutListener>();
	
	/**
	 * Last visible window height per activity, used as the baseline for the next comparison.
	 */
	private 	ArrayMap<Activity, Integer>
					visibleHeights = new ArrayMap<Activity, Integer>();

	public void registerListener(final Activity activity, final KeyboardChangeListener onSoftKeyboardChangeListener){
		if(activity == null)
			return;

		final View rootView = activity.getWindow().getDecorView();
		OnGlobalLayoutListener onGlobalLayoutListener = new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				// 获取当前窗口实际的可见区域
				rootView.getWindowVisibleDisplayFrame(r);
				int rootViewVisibleHeight = r.height();
				// The first layout pass only records a baseline and reports nothing.
				if(!visibleHeights.containsKey(activity)){
					visibleHeights.put(activity, rootViewVisibleHeight);
					return;
				}
				// 获取上次记录的可见高度
				Integer rootViewVisibleHeightStored = visibleHeights.get(activity);
				// The stored Integer is unboxed here, so this compares values rather than
				// references.
				if(rootViewVisibleHeightStored == rootViewVisibleHeight){
					return;
				}
				// 可见高度变化超过200时视为键盘弹起或收起
				if(rootViewVisibleHeightStored - rootViewVisibleHeight > 200){
					if(onSoftKeyboardChangeListener != null)
						onSoftKeyboardChangeListener.onKeyboardShow(rootViewVisibleHeightStored - rootViewVisibleHeight);
					visibleHeights.put(activity, rootViewVisibleHeight);
					return;
				}
				if(rootViewVisibleHeight - rootViewVisibleHeightStored > 200){
					if(onSoftKeyboardChangeListener != null)
						onSoftKeyboardChangeListener.onKeyboardHide(rootViewVisibleHeight - rootViewVisibleHeightStored);
					visibleHeights.put(activity, rootViewVisibleHeight);
					return;
				}
			}
		};
		
		layoutListeners.put(activity, onGlobalLayoutListener);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
	}
	
	/**
	 * Removes the layout listener and both map entries; until this runs, the maps keep the
	 * activity referenced as a key.
	 */
	public void unregisterListener(Activity activity){
		if(layoutListeners == null || layoutListeners.isEmpty())
			return;
		if(activity == null)
			return;
		if(!layoutListeners.containsKey(activity))
			return;
		View rootView = activity.getWindow().getDecorView();
		OnGlobalLayoutListener listener = layoutListeners.get(activity);
		if(rootView != null)rootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		layoutListeners.remove(activity);
		visibleHeights.remove(activity);
	}
}
