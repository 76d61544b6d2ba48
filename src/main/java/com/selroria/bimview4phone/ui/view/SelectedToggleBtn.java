/*
 * A ToggleButton that can ask for confirmation before switching into one chosen state.
 * prepareDialog builds the dialog and picks that state, and setShowDialog turns the check on. When
 * a finger lifts on a tap that would move the button into the chosen state, the release is
 * swallowed and the dialog is shown; pressing the positive button flips the state.
 */
package com.selroria.bimview4phone.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ToggleButton;

public class SelectedToggleBtn extends ToggleButton
{
    //点击后将切换到该选中状态时才弹出确认对话框
    private boolean selectedMode;

    private boolean showDialog;
    private AlertDialog dialog;
    private Context context;
    /**
     * These are stored only so the dialog can be built; changing them later does not change an
     * existing dialog.
     */
    private String title, message;

    public SelectedToggleBtn(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        this.context = context;
    }

    public SelectedToggleBtn(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;
    }

    public void prepareDialog(boolean selectedMode, String title, String message)
    {
        this.selectedMode = selectedMode;
        this.title = title;
        this.message = message;

        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // setChecked notifies checked-change listeners, so a confirmed change
                        // looks the same to listeners as a normal toggle.
                        setChecked(!isChecked());
                    }
                })
                .setNegativeButton("取消", null)
                .create();

        // A tap outside the dialog dismisses it, which leaves the button's state unchanged, just
        // like cancel.
        dialog.setCanceledOnTouchOutside(true);
    }

    public void setShowDialog(boolean showDialog)
    {
        this.showDialog = showDialog;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
            {
                // The check is true when the tap would move the button into selectedMode; for
                // example, with selectedMode true and the button unchecked, the dialog is shown.
                if(showDialog && selectedMode == (!isChecked()))
                {
                    // A second release while the dialog is open is swallowed, so taps cannot stack
                    // or toggle behind the dialog.
                    if(null != dialog && dialog.isShowing())
                    {
                        return true;
                    }

                    if(null != dialog)
                    {
                        dialog.show();
                    }

                    // The release is consumed even when prepareDialog was never called, so with
                    // showDialog on and no dialog, the button cannot switch into the chosen state.
                    return true;
                }

                // Releases that move away from the chosen state are handled normally and toggle at
                // once.
                return super.dispatchTouchEvent(event);
            }
        }

        return super.dispatchTouchEvent(event);
    }
}
