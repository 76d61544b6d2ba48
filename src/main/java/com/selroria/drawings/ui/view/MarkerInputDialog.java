/*
 * Builds the text-marker input dialog used for both adding and editing. showForMarker with null
 * opens an empty field for a new marker; with an existing marker it pre-fills and selects the text
 * and raises the keyboard. The OK button validates the trimmed text and, unless an edit left it
 * unchanged, hands a fresh MakerText to the MarkerInputListener; cancelling reports onCancelClick.
 * setListener must be called, and one of the show methods must have run so that dialog is set,
 * before the user presses a button.
 */
package com.selroria.drawings.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selroria.drawings.R;
import com.selroria.drawings.common.DrawingDefine.MakerText;

/**
 * 文字标注的输入框
 */

public class MarkerInputDialog extends AlertDialog.Builder {

    private Context context;
    private AlertDialog dialog;
    private EditText inputField;
    private MarkerInputListener listener;
    /**
     * The marker being edited, or null when adding a new one.
     */
    private MakerText marker;

    public MarkerInputDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    @Override
    public AlertDialog show() {
        // Keeps the created dialog so the button handlers in initView can cancel or dismiss it.
        dialog = super.show();
        return dialog;
    }

    public AlertDialog showForMarker(MakerText marker) {
        this.marker = marker;
        // 修改标注时是回显字
        if (marker != null) {
            inputField.setText(marker.text);
            // Moves the cursor to the end first, then selects all so that typing replaces the old
            // text.
            inputField.setSelection(marker.text.length());
            Selection.selectAll(inputField.getText());
            // Delayed 200 ms so the dialog is showing before focus and the soft keyboard are
            // requested.
            inputField.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager manager = (InputMethodManager) context.getSystemService(Context
                            .INPUT_METHOD_SERVICE);

                    if (manager != null) {
                        inputField.requestFocus();
                        manager.showSoftInput(inputField, 0);
                    }
                }
            }, 200);
        }

        dialog = super.show();
        return dialog;
    }

    private void initView() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_dwg_marker, null);
        inputField = (EditText) view.findViewById(R.id.et_marker);
        TextView cancelBtn = (TextView) view.findViewById(R.id.tv_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel, unlike dismiss, fires the OnCancelListener below, so this path reports
                // onCancelClick.
                dialog.cancel();
            }
        });
        TextView okBtn = (TextView) view.findViewById(R.id.tv_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MakerText marker = new MakerText();
                marker.text = inputField.getText().toString().trim();
                // 标注为空
                if (TextUtils.isEmpty(marker.text)) {
                    Toast.makeText(context, "标注不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 标注超过50个字
                if (marker.text.length() > 50) {
                    Toast.makeText(context, "标注不能超过50个字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 修改标注文字没有变化
                if (MarkerInputDialog.this.marker != null && !TextUtils.isEmpty(MarkerInputDialog.this.marker.text)
                        && MarkerInputDialog.this.marker.text.equals(marker.text)) {
                    dialog.dismiss();
                    return;
                }
                marker.type = 1;
                // 添加标注
                if (MarkerInputDialog.this.marker == null) {
                    // skip
                } else { // 修改标注
                    // Copying the id ties the result to the marker being edited; new markers leave
                    // id at its default.
                    marker.id = MarkerInputDialog.this.marker.id;
                }
                // The text colour is always white, whatever the old marker had.
                marker.textRgb = new int[]{255, 255, 255};
                listener.onConfirm(marker);
                // dismiss does not fire the cancel listener, so a confirm is never followed by
                // onCancelClick.
                dialog.dismiss();
            }
        });

        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancelClick();
            }
        });

        this.setView(view);
    }

    public MarkerInputDialog setListener(MarkerInputListener listener) {
        this.listener = listener;
        return this;
    }

}
