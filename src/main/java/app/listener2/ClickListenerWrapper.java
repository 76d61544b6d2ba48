/*
 * Forwards a view click to a shared callback together with a fixed integer source id, so one
 * callback can serve several views and tell them apart by that id.
 */
package app.listener2;

import android.view.View;

public final class ClickListenerWrapper implements android.view.View.OnClickListener {

    final InternalClickCallback listener;

    final int sourceId;

    public ClickListenerWrapper(InternalClickCallback listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener._internalCallbackOnClick(sourceId, view);
    }

    public interface InternalClickCallback {
        void _internalCallbackOnClick(int originalSource, View view);
    }
}
