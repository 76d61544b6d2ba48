/*
 * Shows a progress dialog for a security-grade upload, with a message, a progress bar and a cancel
 * button, and reports cancellation through OnClickCancelListener. The Builder inflates the layout
 * and wires the cancel button in its constructor. setEntity pushes a message, a progress value and
 * a cancel-enabled flag into the views. It can be called again on the same Builder to refresh them
 * while the dialog is shown. create() makes the dialog cancelable by back press but not by
 * touching outside, and routes that cancel to the same callback as the button.
 */
package com.selroria.libsecurity.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selroria.libsecurity.R;

public class UploadSecurityGradeDialog extends Dialog {

    public UploadSecurityGradeDialog(Context context) {
        super(context);
    }

    public UploadSecurityGradeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected UploadSecurityGradeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private UploadSecurityGradeDialog mDialog;
        private TextView mTvContent;
        private ProgressBar mProgressbar;
        private TextView mTvCancel;

        private UploadSecurityGradeEntity mEntity;
        private OnClickCancelListener mOnClickCancelListener;

        public Builder(Context context) {
            mDialog = new UploadSecurityGradeDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.upload_securitygrade_dialog, null, false);
            mTvContent = view.findViewById(R.id.tv_content);

            mProgressbar = view.findViewById(R.id.progressbar);

            mTvCancel = view.findViewById(R.id.tv_cancel);
            // Dismissing does not fire the dialog's cancel listener, so the callback is invoked
            // here explicitly, and a button tap reports once rather than twice.
            mTvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (null != mOnClickCancelListener) {
                        mOnClickCancelListener.onCancelClick();
                    }
                }
            });

            mDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public Builder setOnClickCancelListener(OnClickCancelListener onClickCancelListener) {
            this.mOnClickCancelListener = onClickCancelListener;
            return this;
        }

        public UploadSecurityGradeDialog create() {
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            // Covers the back-key path, which cancels rather than dismisses, so it reaches the
            // same callback the button uses.
            mDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (null != mOnClickCancelListener) {
                        mOnClickCancelListener.onCancelClick();
                    }
                }
            });

            return mDialog;
        }

        /**
         * A null entity is stored and returns early, leaving the views as they were.
         * setEnabled(false) only stops the button's clicks; the dialog stays cancelable by the
         * back key after create().
         */
        public Builder setEntity(UploadSecurityGradeEntity entity) {
            mEntity = entity;
            if (null == entity) {
                return this;
            }

            mTvContent.setText(entity.content);
            mProgressbar.setProgress(entity.progress);
            mTvCancel.setEnabled(entity.isCancel);

            // mutate() gives this view its own drawable state, so the alpha change does not spread
            // to other views sharing the background; 255 is fully opaque and 122 makes the
            // disabled button look faded.
            if (entity.isCancel) {
                mTvCancel.getBackground().mutate().setAlpha(255);
            } else {
                mTvCancel.getBackground().mutate().setAlpha(122);
            }
            return this;
        }

        public void dismiss() {
            mDialog.dismiss();
        }
    }

    /**
     * 取消按钮点击或Dialog被取消时的回调
     * */
    public interface OnClickCancelListener{
        void onCancelClick();
    }

    /**
     * dialog实体
     * */
    public static class UploadSecurityGradeEntity {
        public String content;
        /**
         * Passed straight to ProgressBar.setProgress, so it is read against the bar's maximum set
         * in the layout.
         */
        public int progress;
        public boolean isCancel;

        public UploadSecurityGradeEntity() {

        }

        public UploadSecurityGradeEntity(String content, int progress, boolean isCancel) {
            this.content = content;
            this.progress = progress;
            this.isCancel = isCancel;
        }
    }
}
