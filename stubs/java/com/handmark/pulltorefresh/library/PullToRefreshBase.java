// Stand-in for PullToRefreshBase (com.handmark.pulltorefresh.library, with the project's error-view additions),
// which no registry serves: a vertical layout around one refreshable view. Pulling it down from its top (or
// setRefreshing()) shows a spinner and calls the refresh listener; onRefreshComplete() hides it. An error view
// (icon, message, tap to retry) can stand in place of the refreshable view (setErrorMsg / clearErrorMsg).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRetryListener {
        void onNetRetry();
    }

    public interface OnHeaderInitCompleteListener {
        void onFinish();
    }

    private final ProgressBar headerSpinner;
    private final FrameLayout contentWrapper;
    private final LinearLayout errorView;
    private final ImageView errorIcon;
    private final TextView errorText;
    protected T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnHeaderInitCompleteListener headerInitCompleteListener;
    private boolean headerInitDone;
    private final int touchSlop;
    private final float pullThreshold;
    private float downY;
    private float dragY;
    private boolean dragging;
    private boolean fromStart;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, (AttributeSet) null);
        setMode(mode);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = 70 * density;
        headerSpinner = new ProgressBar(context);
        headerSpinner.setVisibility(GONE);
        LayoutParams spinnerParams = new LayoutParams((int) (36 * density), (int) (36 * density));
        spinnerParams.gravity = Gravity.CENTER_HORIZONTAL;
        addViewInternal(headerSpinner, spinnerParams);

        contentWrapper = new FrameLayout(context);
        addViewInternal(contentWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mRefreshableView = createRefreshableView(context, attrs);
        contentWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        errorView = new LinearLayout(context);
        errorView.setOrientation(VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorIcon = new ImageView(context);
        errorText = new TextView(context);
        errorText.setGravity(Gravity.CENTER);
        errorText.setTextColor(Color.GRAY);
        errorView.addView(errorIcon);
        errorView.addView(errorText);
        errorView.setVisibility(GONE);
        contentWrapper.addView(errorView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private void addViewInternal(View child, LayoutParams params) {
        super.addView(child, -1, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public View getErrorView() {
        return errorView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public void setHeaderInitCompleteListener(OnHeaderInitCompleteListener listener) {
        headerInitCompleteListener = listener;
        if (headerInitDone && listener != null) {
            listener.onFinish();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(() -> {
            if (!headerInitDone) {
                headerInitDone = true;
                if (headerInitCompleteListener != null) {
                    headerInitCompleteListener.onFinish();
                }
            }
        });
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Shows the spinner and calls the listener as a pull from the top would. */
    public final void setRefreshing(boolean doScroll) {
        if (refreshing) {
            return;
        }
        startRefresh(true);
    }

    public final void onRefreshComplete() {
        refreshing = false;
        headerSpinner.setVisibility(GONE);
        mRefreshableView.setTranslationY(0);
    }

    private void startRefresh(boolean start) {
        refreshing = true;
        // Only a header spinner exists in this stub, so a pull from the end refreshes with nothing
        // shown, whereas the library shows its footer loading layout for that pull.
        headerSpinner.setVisibility(start ? VISIBLE : GONE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (start) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** Shows the error view with its icon and message instead of the list; a tap calls retry when given. */
    public void setErrorMsg(int iconRes, String msg, final OnRetryListener retry) {
        if (iconRes != 0) {
            errorIcon.setImageResource(iconRes);
            errorIcon.setVisibility(VISIBLE);
        } else {
            errorIcon.setVisibility(GONE);
        }
        errorText.setText(msg);
        errorView.setOnClickListener(retry == null ? null : v -> retry.onNetRetry());
        errorView.setVisibility(VISIBLE);
        errorView.bringToFront();
    }

    public void clearErrorMsg() {
        errorView.setVisibility(GONE);
        errorView.setOnClickListener(null);
    }

    protected boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    protected boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || !mMode.permitsPullToRefresh()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (mMode.showHeader() && dy > touchSlop && isReadyForPullStart()) {
                    dragging = true;
                    fromStart = true;
                } else if (mMode.showFooter() && dy < -touchSlop && isReadyForPullEnd()) {
                    dragging = true;
                    fromStart = false;
                }
                return dragging;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The pull is halved as in the library, but the stub shifts only the refreshable
                // view by translation, where the library scrolls the whole layout, header
                // included.
                dragY = (ev.getY() - downY) / 2;
                dragY = fromStart ? Math.max(0, Math.min(dragY, pullThreshold * 1.5f))
                        : Math.min(0, Math.max(dragY, -pullThreshold * 1.5f));
                mRefreshableView.setTranslationY(dragY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The view snaps back at once in this stub; the library animates the scroll back.
                mRefreshableView.setTranslationY(0);
                // The library refreshes on release only when a refresh listener is set and the
                // pull passed the loading layout's size, while this stub enters the refreshing
                // state even with no listener, using its fixed 70 dp threshold.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dragY) >= pullThreshold) {
                    startRefresh(fromStart);
                }
                dragY = 0;
                return true;
            default:
                return true;
        }
    }
}
