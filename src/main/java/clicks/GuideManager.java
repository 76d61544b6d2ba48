package clicks;

import android.view.View;

<<<<<<< HEAD
// 把 ClickHandler 的点击回调挂到目标视图上，取代视图原有的点击处理
=======
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 给视图挂上 ClickHandler：原有的点击监听留作后备，交给 ClickDelegate 统一分发。
 */
>>>>>>> starthome
public class GuideManager {

    private static final GuideManager INSTANCE = new GuideManager();

    private GuideManager() {
    }

    public static GuideManager getInstance() {
        return INSTANCE;
    }

<<<<<<< HEAD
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
=======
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
>>>>>>> starthome
    }
}
