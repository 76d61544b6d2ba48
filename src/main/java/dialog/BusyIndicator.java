package dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A modal "please wait" dialog with a message. It can be cancelled (back key) only when a cancel
 * listener is given; a touch outside never closes it.
 */
public class BusyIndicator {

    private final Context context;
    private ProgressDialog dialog;

    public BusyIndicator(Context context) {
        this.context = context;
    }

    public void show(String message, DialogInterface.OnCancelListener cancelListener) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setMessage(message);
        dialog.setCancelable(cancelListener != null);
        dialog.setOnCancelListener(cancelListener);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void show(String message) {
        show(message, null);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
