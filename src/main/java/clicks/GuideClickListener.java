package clicks;

import android.view.View;

// 由 ClickHandler 挂到视图上的点击回调
public interface GuideClickListener {

    void onGuideClick(View v);
}
