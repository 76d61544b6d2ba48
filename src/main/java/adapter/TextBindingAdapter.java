package adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * The project's TextView binding adapters: those of the data-binding library (setText,
 * getTextString, setTextWatcher, ...) plus the two names the generated bindings also call.
 */
public class TextBindingAdapter extends TextViewBindingAdapter {

    /** The drawable bound to a text view, shown at its end (the up/down arrow of a chooser). */
    public static void setDrawable(TextView view, Drawable drawable) {
        setDrawableEnd(view, drawable);
    }

    public static void setTextString(TextView view, CharSequence text) {
        setText(view, text);
    }
}
