package app.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils2 {

    private static Toast toast = null;

    public static void showToast(Context context,String message) {

        // One toast is reused. It holds the application context statically.
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        toast.setText(message);
        toast.show();
    }
}
