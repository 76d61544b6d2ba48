// Stand-in for HighLight (zhy.com.highlight), which no registry serves: a first-use guide. It lays a dimmed
// overlay over the activity's content, clears the highlighted views and places a tip layout next to each
// (placed by its position callback). With enableNext() the highlights show one at a time (next()); remove()
// takes the overlay away. autoRemove(true) removes it on any tap; intercept(true) keeps taps from the screen.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.util.ViewUtils;
import zhy.com.highlight.view.HightLightView;

public class HighLight {

    public interface LightShape {
        void shape(Canvas canvas, RectF rectF, Paint clearPaint);
    }

    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    private static class ViewPosInfo {
        View target;
        int targetId;
        int layoutId;
        HighLightInterface.OnPosCallback posCallback;
        LightShape lightShape;
    }

    private final Context context;
    private View anchor;
    private final List<ViewPosInfo> infos = new ArrayList<>();
    private HightLightView hightLightView;
    private boolean autoRemove = true;
    private boolean intercept = true;
    private boolean next;
    private int current = -1;
    private boolean showing;
    private HighLightInterface.OnNextCallback onNextCallback;
    private HighLightInterface.OnRemoveCallback onRemoveCallback;
    private HighLightInterface.OnShowCallback onShowCallback;

    public HighLight(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            anchor = ((Activity) context).findViewById(android.R.id.content);
        }
    }

    public HighLight anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public ViewGroup getAnchor() {
        return (ViewGroup) anchor;
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    public HighLight enableNext() {
        this.next = true;
        return this;
    }

    public boolean isNext() {
        return next && current + 1 < infos.size();
    }

    public boolean isShowing() {
        return showing;
    }

    public View getHightLightView() {
        return hightLightView;
    }

    /** Calls back once the anchor (the activity's content) has been laid out. */
    public HighLight setOnLayoutCallback(final HighLightInterface.OnLayoutCallback callback) {
        if (anchor == null) {
            return this;
        }
        // The library instead waits on a global-layout listener of the anchor's view tree and
        // removes it after one call; here a posted runnable runs on the anchor's message queue,
        // and with no anchor the callback never runs.
        anchor.post(callback::onLayouted);
        return this;
    }

    public HighLight setOnNextCallback(HighLightInterface.OnNextCallback callback) {
        this.onNextCallback = callback;
        return this;
    }

    public HighLight setOnRemoveCallback(HighLightInterface.OnRemoveCallback callback) {
        this.onRemoveCallback = callback;
        return this;
    }

    public HighLight setOnShowCallback(HighLightInterface.OnShowCallback callback) {
        this.onShowCallback = callback;
        return this;
    }

    /**
     * The library measures the highlighted view when it is added, so highlights must be added
     * after layout; this stub looks up the id and measures the view again on each refresh.
     */
    public HighLight addHighLight(int viewId, int decorLayoutId, HighLightInterface.OnPosCallback posCallback, LightShape lightShape) {
        ViewPosInfo info = new ViewPosInfo();
        info.targetId = viewId;
        info.layoutId = decorLayoutId;
        info.posCallback = posCallback;
        info.lightShape = lightShape;
        infos.add(info);
        if (showing) {
            refresh();
        }
        return this;
    }

    public HighLight addHighLight(View view, int decorLayoutId, HighLightInterface.OnPosCallback posCallback, LightShape lightShape) {
        ViewPosInfo info = new ViewPosInfo();
        info.target = view;
        info.layoutId = decorLayoutId;
        info.posCallback = posCallback;
        info.lightShape = lightShape;
        infos.add(info);
        if (showing) {
            refresh();
        }
        return this;
    }

    public HighLight show() {
        if (anchor == null) {
            return this;
        }
        if (hightLightView == null) {
            hightLightView = new HightLightView(context);
            hightLightView.setOnClickListener(v -> {
                if (autoRemove) {
                    remove();
                }
            });
            hightLightView.setClickable(intercept);
            ((ViewGroup) anchor).addView(hightLightView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        showing = true;
        current = next ? 0 : infos.size() - 1;
        refresh();
        if (onShowCallback != null) {
            onShowCallback.onShow(hightLightView);
        }
        return this;
    }

    /** Shows the next highlight when enableNext() is on, else removes the overlay. */
    public HighLight next() {
        if (!isNext()) {
            remove();
            return this;
        }
        current++;
        refresh();
        return this;
    }

    public HighLight remove() {
        if (hightLightView != null && hightLightView.getParent() instanceof ViewGroup) {
            ((ViewGroup) hightLightView.getParent()).removeView(hightLightView);
        }
        hightLightView = null;
        showing = false;
        if (onRemoveCallback != null) {
            onRemoveCallback.onRemove();
        }
        return this;
    }

    private void refresh() {
        if (hightLightView == null) {
            return;
        }
        hightLightView.removeAllViews();
        List<RectF> rects = new ArrayList<>();
        List<LightShape> shapes = new ArrayList<>();
        int from = next ? Math.max(current, 0) : 0;
        int to = next ? Math.min(current, infos.size() - 1) : infos.size() - 1;
        View lastTarget = null;
        View lastTip = null;
        for (int i = from; i <= to; i++) {
            ViewPosInfo info = infos.get(i);
            View target = info.target != null ? info.target : anchor.findViewById(info.targetId);
            if (target == null) {
                continue;
            }
            Rect r = ViewUtils.getLocationInView(anchor, target);
            RectF rect = new RectF(r);
            rects.add(rect);
            shapes.add(info.lightShape);
            View tip = LayoutInflater.from(context).inflate(info.layoutId, hightLightView, false);
            MarginInfo margin = new MarginInfo();
            float rightSpace = anchor.getWidth() - rect.right;
            float bottomSpace = anchor.getHeight() - rect.bottom;
            if (info.posCallback != null) {
                info.posCallback.getPos(rightSpace, bottomSpace, rect, margin);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) margin.leftMargin;
            lp.topMargin = (int) margin.topMargin;
            lp.rightMargin = (int) margin.rightMargin;
            lp.bottomMargin = (int) margin.bottomMargin;
            // The library's overlay also sets right gravity when rightMargin is nonzero; here only
            // bottomMargin changes gravity, so a tip stays at the left and rightMargin alone does
            // not move it.
            if (margin.bottomMargin != 0) {
                lp.gravity = android.view.Gravity.BOTTOM;
            }
            hightLightView.addView(tip, lp);
            lastTarget = target;
            lastTip = tip;
        }
        hightLightView.setLights(rects, shapes);
        if (onNextCallback != null) {
            onNextCallback.onNext(hightLightView, lastTarget, lastTip);
        }
    }
}
