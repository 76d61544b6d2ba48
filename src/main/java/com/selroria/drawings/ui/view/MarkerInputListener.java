/*
 * Callbacks from MarkerInputDialog: a confirmed marker, or cancellation.
 */
package com.selroria.drawings.ui.view;

import com.selroria.drawings.common.DrawingDefine.MakerText;

public interface MarkerInputListener {

    void onConfirm(MakerText marker);
    void onCancelClick();
}
