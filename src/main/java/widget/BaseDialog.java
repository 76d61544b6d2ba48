/*
 * A full-screen PopupWindow that takes focus and closes on an outside touch. It reports showing
 * and closing to a single toggle callback. The constructor registers an internal dismiss handler
 * with the superclass and overrides setOnDismissListener to store the caller's listener instead,
 * so every dismissal first sends false to the toggle callback and then calls the caller's
 * listener. The overridden show methods send true after the superclass has shown the window.
 */
package widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 下拉弹窗的基类：铺满锚点下方，点外面收起。弹出时以 true、收起时以 false 通知
 * {@link #setOnPopupToggleListener}，标题栏据此翻转箭头。
 */
public abstract class BaseDialog extends PopupWindow {

    /**
     * Kotlin function type, so Kotlin callers can pass a lambda taking the shown flag.
     */
    private Function1<? super Boolean, Unit> onPopupToggleListener;
    private OnDismissListener onDismissListener;

    public BaseDialog() {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Sets a non-null transparent background so that outside touches can dismiss the popup
        // without drawing anything behind the content.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Goes through super because this class's own setOnDismissListener only stores the
        // caller's listener and would never attach the internal handler.
        super.setOnDismissListener(this::onDismissed);
    }

    public void setOnPopupToggleListener(Function1<? super Boolean, Unit> listener) {
        this.onPopupToggleListener = listener;
    }

    /**
     * Replacing the superclass listener here would drop the toggle notification, so the caller's
     * listener is only kept and invoked from onDismissed.
     */
    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // Notifies after super, so the callback sees the popup already on screen.
        notifyToggle(true);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        notifyToggle(true);
    }

    /**
     * Order: the toggle callback gets false before the caller's dismiss listener runs.
     */
    private void onDismissed() {
        notifyToggle(false);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    private void notifyToggle(boolean show) {
        if (onPopupToggleListener != null) {
            onPopupToggleListener.invoke(show);
        }
    }
}
