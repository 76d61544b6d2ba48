/*
 * Dialog for label operations chosen by operaType: type 2 only asks for confirmation, while types
 * 1 and 3 show a single-line input of at most 10 characters, and type 3 fills it with the current
 * name. The positive button checks the input for types 1 and 3 and delivers the result to the
 * target fragment's onActivityResult, using operaType as the request code, together with the
 * entered text and the label id.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.util2.DensityUtils;

import com.selroria.bimview4phone.R;

public class OperaLableFragment extends DialogFragment {
    private int operaType;
    private String labelId;
    private String labelName;
    private EditText labelEditText;

    /**
     * onCreate reads these keys back, so instances are expected to come from this factory.
     */
    public static OperaLableFragment createInstance(int type, String lableName , String lableId) {
        Bundle args = new Bundle();
        args.putInt("operaType", type);
        args.putString("lableName", lableName);
        args.putString("lableId", lableId);
        OperaLableFragment fragment = new OperaLableFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        operaType = args.getInt("operaType");
        labelName = args.getString("lableName");
        labelId = args.getString("lableId");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getDialogTitle())
                .setPositiveButton("\u786e\u5b9a", (dialog, which) -> onPositiveClick(dialog, which))
                .setNegativeButton("\u53d6\u6d88", null);

        if (operaType == 2) {
            builder.setMessage("\u662f\u5426\u786e\u5b9a\u8981\u5220\u9664\u8be5\u6807\u7b7e\uff1f");
        } else {
            LinearLayout layout = new LinearLayout(requireActivity());
            labelEditText = new EditText(requireActivity());

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(requireActivity(), 48));
            lp.setMargins(DensityUtils.dp2px(requireActivity(), 16), DensityUtils.dp2px(requireActivity(), 8), DensityUtils.dp2px(requireActivity(), 16), 0);

            labelEditText.setLayoutParams(lp);
            labelEditText.setBackground(getResources().getDrawable(R.drawable.view_rename_bg_shape));
            labelEditText.setGravity(Gravity.CENTER_VERTICAL);

            // The 10-character filter matches the length limit that validateInput checks again.
            labelEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

            labelEditText.setMaxLines(1);
            labelEditText.setSingleLine();
            labelEditText.setHint(requireActivity().getResources().getString(R.string.add_doc_lable_hint));
            labelEditText.setSelectAllOnFocus(true);
            if (operaType == 3) {
                labelEditText.setText(labelName);
            }
            // showKeyboard targets labelEditText, which exists only in the input modes created in
            // this branch.
            labelEditText.postDelayed(() -> showKeyboard(), 500); // keyboard is shown after a delay
            layout.addView(labelEditText);
            builder.setView(layout);
        }

        return builder.show();
    }

    private void onPositiveClick(DialogInterface dialog, int which) {
        if (operaType == 2) {
            sendResult(operaType);
            return;
        }
        if (validateInput())
            sendResult(operaType);
    }

    private void showKeyboard() {
        DensityUtils.showSoftInput(getActivity(), labelEditText);
    }

    private String getDialogTitle() {
        String title = "";
        if (operaType == 2) {
            title = "\u63d0\u793a";
        } else if (operaType == 1) {
            title = "\u521b\u5efa\u6807\u7b7e";
        } else if (operaType == 3) {
            title = "\u7f16\u8f91\u6807\u7b7e";
        }
        return title;
    }


    /**
     * Rejects empty text and text over 10 characters with a toast, and rejects an unchanged name
     * in edit mode (type 3) silently.
     */
    private boolean validateInput() {
        if (labelEditText == null || labelEditText.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "\u6807\u7b7e\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
            return false;
        }

        String lable = labelEditText.getText().toString();

        if (lable.length() > 10) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.add_doc_lable_hint), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (operaType == 3 && lable.equals(labelName)) {
            return false;
        }

        return true;
    }

    /**
     * Without a target fragment the result is dropped; the text extra is added only when an input
     * exists, which excludes type 2, and the id only when it is non-empty.
     */
    protected void sendResult(int requestCode) {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment == null)
            return;

        Intent intent = new Intent();
        if (labelEditText != null) {
            intent.putExtra("extra_lable_value", labelEditText.getText().toString());
        }
        if (!TextUtils.isEmpty(labelId)) {
            intent.putExtra("extra_lable_id", labelId);
        }
        targetFragment.onActivityResult(requestCode, Activity.RESULT_OK, intent);
    }
}
