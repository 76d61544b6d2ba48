/*
 * Shows a titleless dialog whose content is the signature layout, and tells a listener which
 * ShowContent value it was created with. newInstance stores that value in the fragment arguments;
 * onCreateView reads it back and passes it straight to the listener, so the callback fires when
 * the fragment's view is created. onCreateDialog inflates the layout, keeps references to its
 * child views and centres the window at full width. Callers reach those views through the getters
 * and wire them themselves, so the getters return null until onCreateDialog has run.
 */
package com.selroria.bimview4phone.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selroria.bimview4phone.R;

public class AddSignatureDialog extends DialogFragment {

    public enum ShowContent {
        SIGNATURE_IAMGE, ADD_SIGNATURE
    }

    private TextView applySignatureView;

    private TextView addSignatureView;

    private ImageView signatureImage;

    private ImageView helpImage;

    private RelativeLayout addSignatureLayout;

    private OnDialogFinishListener dialogFinishListener;

    private static final String ARG_CONTENT = "content";

    /**
     * Per-instance value, read from the fragment arguments so it survives recreation.
     */
    private ShowContent content;

    /**
     * Factory that puts the chosen ShowContent into the argument Bundle, so the framework restores
     * it when it recreates the fragment.
     */
    public static AddSignatureDialog newInstance(ShowContent showContent) {
        AddSignatureDialog fragment = new AddSignatureDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CONTENT, showContent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // content stays null if the arguments lack the key, and the listener then receives
            // null.
            content = (ShowContent) args.getSerializable(ARG_CONTENT);
        }

        // The listener must be registered before the view is created, or this single notification
        // is missed.
        if (null != dialogFinishListener) {
            dialogFinishListener.onDialogFinish(content);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = new Dialog(getActivity(), R.style.CustomDialogStyle);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the view becomes the dialog's whole content through
        // setContentView below.
        View view = inflater.inflate(R.layout.insert_signature_dialog, null);
        applySignatureView = (TextView) view.findViewById(R.id.tv_apply_signature);
        addSignatureView = (TextView) view.findViewById(R.id.tv_add_signature);
        signatureImage = (ImageView) view.findViewById(R.id.iv_signature);
        helpImage = (ImageView) view.findViewById(R.id.iv_help);
        addSignatureLayout = (RelativeLayout) view.findViewById(R.id.rl_add_signature);
        mDialog.setContentView(view);
        // Touching outside cancels the dialog; the window is then set to full width and centred.
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return mDialog;
    }

    /**
     * These getters return the views cached in onCreateDialog and are null before that method
     * runs.
     */
    public TextView getApplySignatureView() {
        return applySignatureView;
    }

    public RelativeLayout getAddSignatureLayout() {
        return addSignatureLayout;
    }

    public ImageView getSignatureImage() {
        return signatureImage;
    }

    public ImageView getHelpImage() {
        return helpImage;
    }

    public void setDialogFinishListener(OnDialogFinishListener dialogFinishListener) {
        this.dialogFinishListener = dialogFinishListener;
    }

    public interface OnDialogFinishListener {
        void onDialogFinish(ShowContent content);
    }

}
