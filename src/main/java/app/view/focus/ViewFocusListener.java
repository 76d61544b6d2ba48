/*
 * Adapts Android focus changes to a callback that also receives a fixed source id, so one callback
 * can tell apart the views it listens to; the callback must be non-null because onFocusChange
 * calls it directly.
 */
package app.view.focus;

import android.view.View;

public final class ViewFocusListener implements View.OnFocusChangeListener {

    public interface FocusCallback {
        void _internalCallbackOnFocusChange(int sourceId, View v, boolean hasFocus);
    }

    final FocusCallback listener;
    final int sourceId;

    public ViewFocusListener(final FocusCallback listener, final int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        listener._internalCallbackOnFocusChange(sourceId, v, hasFocus);
    }
}
