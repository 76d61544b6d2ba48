/*
 * Full-width popup with two action buttons whose taps are forwarded to a SignActionListener along
 * with the tapped button. The constructor's enterType chooses the layout. A value of 1 labels the
 * first button "编辑" (edit) and hides the second; any other value shows both, with the first
 * labeled "签署意见".
 */
package app.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.selroria.bimview4phone.R;

public class EditPdfPopup extends PopupWindow {
    /**
     * Stays null until setListener is called, and taps before then are ignored.
     */
    private SignActionListener listener;

    public EditPdfPopup(Context context, int enterType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popwin_edit_pdf_layout, null);
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup resizes with the soft keyboard rather than being covered by it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final Button signBtn = (Button) view.findViewById(R.id.btn_edit_pdf_sign);
        final Button signatureBtn = (Button) view.findViewById(R.id.btn_edit_pdf_signature);

        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSignClick(signBtn);
                }
            }
        });
        signatureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSignatureClick(signatureBtn);
                }
            }
        });
        signBtn.setText(enterType == 1 ? "编辑" : "签署意见");
        signatureBtn.setVisibility(enterType == 1 ? View.GONE : View.VISIBLE);
    }

    public void setListener(SignActionListener onBtnClickListener) {
        this.listener = onBtnClickListener;
    }

    /**
     * Each callback receives the button that was tapped.
     */
    public interface SignActionListener {
        void onSignClick(Button signBtn);

        void onSignatureClick(Button signatureBtn);
    }
}
