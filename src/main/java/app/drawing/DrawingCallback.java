/*
 * Listener contract for drawing events: point selection and removal, clearing, text editing and
 * adding, label input, and measurement changes.
 */
package app.drawing;

import android.graphics.Point;

import com.selroria.drawings.common.DrawingDefine;

public interface DrawingCallback {
    void onPointSelected(DrawingDefine.DwgPoint dwgPoint);

    void onCleared();

    void onTextEdited(DrawingDefine.MakerText makerText, boolean showRichText, Point point);

    void onLabelInput(String originText, boolean showRichText, Point point);

    void onTextAdded(DrawingDefine.MakerText makerText);

    void onPointRemoved(DrawingDefine.DwgPoint dwg);

    void onMeasureChanged(DrawingDefine.MeasureInfo m);
}
