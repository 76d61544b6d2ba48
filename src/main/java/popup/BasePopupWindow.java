package popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A popup over a list of items: the subclass builds its views from {@link #datas} in
 * {@link #initViews()} and wires its listeners in {@link #initEvents()}.
 */
public abstract class BasePopupWindow<T> extends PopupWindow {

    protected Context context;
    protected List<T> datas;

    public BasePopupWindow(View contentView, int width, int height, boolean focusable, List<T> datas,
                           Object... params) {
        super(contentView, width, height, focusable);
        this.context = contentView.getContext();
        this.datas = datas;
        // Without a background an outside touch does not dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        initParams(params);
        init();
        initViews();
        initEvents();
    }

    public View findViewById(int id) {
        return getContentView().findViewById(id);
    }

    protected abstract void initParams(Object... params);

    public abstract void init();

    public abstract void initViews();

    public abstract void initEvents();
}
