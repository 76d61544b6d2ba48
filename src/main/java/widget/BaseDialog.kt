package widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A drop-down panel shown under an anchor view (showAsDropDown). It fills the width and the rest of
 * the screen below the anchor, takes focus, and closes on a touch outside or the back key.
 */
abstract class BaseDialog : PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
    init {
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
