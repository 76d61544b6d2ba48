/*
 * Eager singleton whose one job is attaching a ClickHandler's callback to a view.
 */
package clicks;

import android.view.View;

// 把 ClickHandler 的点击回调挂到目标视图上，取代视图原有的点击处理
public class GuideManager {

    private static final GuideManager INSTANCE = new GuideManager();

    private GuideManager() {
    }

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    /**
     * A null handler or target does nothing. The listener field is read on each click, not at
     * attach time, so setting or clearing handler.onClickListener later changes what a click does;
     * when it is null, a click does nothing.
     */
    public void attachClickHandler(final ClickHandler handler, View target) {
        if (handler == null || target == null) {
            return;
        }
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler.onClickListener != null) {
                    handler.onClickListener.onGuideClick(v);
                }
            }
        });
    }
}
