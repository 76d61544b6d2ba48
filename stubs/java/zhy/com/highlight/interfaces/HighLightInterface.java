// Stand-in for HighLightInterface (zhy.com.highlight), which no registry serves: the callbacks of the guide overlay
// (where to put a tip, when the anchor is laid out, when the next step shows, when it is removed).
package zhy.com.highlight.interfaces;

import android.graphics.RectF;
import android.view.View;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.view.HightLightView;

public interface HighLightInterface {

    interface OnPosCallback {
        /** Fills marginInfo with where the tip goes, given the highlighted rect and the space to its right/bottom. */
        void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo);
    }

    interface OnLayoutCallback {
        void onLayouted();
    }

    interface OnNextCallback {
        void onNext(HightLightView hightLightView, View targetView, View tipView);
    }

    interface OnRemoveCallback {
        void onRemove();
    }

    interface OnShowCallback {
        void onShow(HightLightView hightLightView);
    }
}
