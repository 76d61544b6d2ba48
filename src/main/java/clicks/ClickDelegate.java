/*
 * Sends a click to the GuideClickListener when one is set, otherwise to the fallback listener.
 * Only one of them is called, and with both null the click is dropped.
 */
package clicks;

import android.view.View;

public class ClickDelegate implements View.OnClickListener {

    private View.OnClickListener fallbackListener;
    private GuideClickListener action;

    public ClickDelegate(View.OnClickListener fl, GuideClickListener ac) {
        this.fallbackListener = fl;
        this.action = ac;
    }

    @Override
    public void onClick(View view) {
        if (this.action != null) {
            this.action.onGuideClick(view);
        } else if (this.fallbackListener != null) {
            this.fallbackListener.onClick(view);
        }
    }
}
