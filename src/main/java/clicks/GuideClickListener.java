package clicks;

import android.view.View;

<<<<<<< HEAD
// 由 ClickHandler 挂到视图上的点击回调
public interface GuideClickListener {

    void onGuideClick(View v);
=======
/**
 * 引导/权限拦截用的点击回调：ClickDelegate 以 onClick 调用，转给子类的 onGuideClick。
 */
public abstract class GuideClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onGuideClick(v);
    }

    public abstract void onGuideClick(View v);
>>>>>>> starthome
}
