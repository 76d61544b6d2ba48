/*
 * Calls onThrottledClick for a click only when at least delayMillis has passed since the last
 * click it accepted.
 */
package app.util;

import android.view.View;

public abstract  class ThrottledClickListener implements View.OnClickListener {

    private long lastClickTime;

    private int delayMillis;

    /**
     * @param clickDelayTimeMillis 按钮防抖，多少毫秒内的
     */
    public ThrottledClickListener(int clickDelayTimeMillis) {
        delayMillis = clickDelayTimeMillis;
    }

    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click always passes. Ignored clicks do not reset
        // the timer.
        if (curClickTime - lastClickTime >= delayMillis) {
            lastClickTime = curClickTime;
            onThrottledClick(v);
        }
    }
    public abstract void onThrottledClick(View v);
}
