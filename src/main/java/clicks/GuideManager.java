package clicks;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 给视图挂上 ClickHandler：原有的点击监听留作后备，交给 ClickDelegate 统一分发。
 */
public class GuideManager {

    private static final GuideManager INSTANCE = new GuideManager();

    private GuideManager() {
    }

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    public void attachClickHandler(ClickHandler handler, View target) {
        if (handler == null || target == null) {
            return;
        }
        target.setOnClickListener(new ClickDelegate(currentClickListener(target), handler.onClickListener));
    }

    // View 不公开已设置的点击监听，只能从其 ListenerInfo 中读出
    private static View.OnClickListener currentClickListener(View view) {
        try {
            Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
            getListenerInfo.setAccessible(true);
            Object info = getListenerInfo.invoke(view);
            if (info == null) {
                return null;
            }
            Field field = info.getClass().getDeclaredField("mOnClickListener");
            field.setAccessible(true);
            Object listener = field.get(info);
            return (View.OnClickListener) listener;
        } catch (Exception e) {
            return null;
        }
    }
}
